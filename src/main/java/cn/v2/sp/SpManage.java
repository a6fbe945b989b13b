/*
 * Lazily creates one shared holder of five SP stores, each bound to its own named preference file,
 * and exposes them through static getters. Every getter goes through getInstance, so the first
 * call with any Context builds all five stores at once.
 */
package cn.v2.sp;

import android.content.Context;

/**
 * @Description 多个存储文件的管理类
 */

public class SpManage {

    private SP appSp = null;
    private SP userInfoSp = null;
    private SP webCookieSp = null;
    private SP userConfigSp = null;
    private SP oldSp = null;

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance, not a partly built one.
     */
    private static volatile SpManage instance;

    private SpManage(Context context) {
        appSp = new SP(context, SPConstants.SP_APP);
        userInfoSp = new SP(context, SPConstants.SP_USER_INFO);
        webCookieSp = new SP(context, SPConstants.SP_WEB_COOKIE);
        userConfigSp = new SP(context, SPConstants.SP_USER_CONFIG);
        oldSp = new SP(context, SPConstants.SP_OLD);
    }

    /**
     * Only the Context of the very first call is used to build the stores; the arguments of later
     * calls are ignored.
     */
    public static SpManage getInstance(Context context) {
        if (null == instance) {
            synchronized (SpManage.class) {
                if (null == instance) {
                    instance = new SpManage(context);
                }
            }
        }
        return instance;
    }

    public static SP getAppSp(Context context) {
        return getInstance(context).appSp;
    }

    public static SP getUserInfoSp(Context context) {
        return getInstance(context).userInfoSp;
    }

    public static SP getWebCookieSp(Context context) {
        return getInstance(context).webCookieSp;
    }

    public static SP getUserConfigSp(Context context) {
        return getInstance(context).userConfigSp;
    }

    public static SP getOldSp(Context context){
        return getInstance(context).oldSp;
    }
}
