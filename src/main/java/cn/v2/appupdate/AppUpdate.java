/*
 * Gives the update package static access to the shared Gson instance held by Util and to the
 * Application from MyApplication, next to static entry points that take an application or an
 * activity with update info text.
 */
package cn.v2.appupdate;

import android.app.Activity;
import android.app.Application;

import cn.application.MyApplication;
import cn.v2.utils.Util;

import com.google.gson.Gson;

public class AppUpdate {


    public static Gson getGson() {
        return Util.GSON;
    }


    public static Application getApplication() {
        return MyApplication.getApplication();
    }


    public static void initUpdate(Application application) {
    }


    public static void checkUpdate(Activity activity, String checkUpdateInfo) {
    }


}
