package cn.application;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import cn.v2.notification.Notifications;
import cn.v2.utils.ActivityLifecycleManage;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: set before any Activity is created, it tracks the screens through
 * ActivityLifecycleManage and starts the push, notification and image-loader services.
 */
public class MyApplication extends Application {

    private static MyApplication application;

    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        registerActivityLifecycleCallbacks(ActivityLifecycleManage.getInstance());
        JPushInterface.init(this);
        Notifications.createAllNotificationChannels(this);
        // RequestBossActivity loads the picked images with loadImageSync
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
