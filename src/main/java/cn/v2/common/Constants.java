/*
 * Holds app-wide constants: login and analytics app keys, SharedPreferences key names for
 * recording privacy, agreement and permission consent, a privacy statement version number, and the
 * storage permission group.
 */
package cn.v2.common;

import android.Manifest;

/**
 * Every member is public static final, so callers read them through the class name without
 * creating an instance.
 */
public class Constants {


    //微信登录需要的app_id和app_key
    public static final String WEIXIN_APPID = "YOUR_WEIXIN_APPID";
    public static final String WEIXIN_APPKEY = "YOUR_WEIXIN_APPKEY";

    //QQ登录需要的app_id和app_key
    public static final String QQ_APPID = "YOUR_QQ_APPID";
    public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";

    //友盟的app_key
    public static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";

    //用户隐私政策弹窗的存储键
    public static final String SP_STR_PRIVACY_AGREEMENT = "PrivacyAgreement";

    //用户隐私政策弹窗的版本
    public static final int PERMISSION_PRIVACY_STATEMENT_VERSION = 1;



    //用户权限说明隐私政策弹窗的存储键
    public static final String SP_STR_PERMISSION_PRIVACY_STATEMENT = "PermissionPrivacyStatement";

    //用户协议的存储键
    public static final String SP_STR_USER_AGREEMENT = "UserAgreement";

    //用户隐私协议的存储键
    public static final String SP_STR_USER_POLICY = "UserPolicy";

    //摄像头权限的存储键
    public static final String SP_STR_PERM_CAMERA = "PermissionCamera";

    //存储权限的存储键
    public static final String SP_STR_PERM_STORAGE = "PermissionStorage";

    //存储权限
    public static final String[] PERM_GROUP_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};





}
