/*
 * Names of the preference files; SpManage opens one SP for each of the first five, while
 * IM_AUTO_REPLY is not opened there.
 */
package cn.v2.sp;

/**
 * @Description shared的键值
 */

public class SPConstants {
    public static final String SP_APP = "SpApp";
    public static final String SP_USER_INFO = "SpUserInfo";
    public static final String SP_WEB_COOKIE = "SpWebCookie";
    public static final String SP_USER_CONFIG = "SpUserConfig";
    public static final String SP_OLD = "shared";
    public static final String IM_AUTO_REPLY = "ImAutoReply";

}
