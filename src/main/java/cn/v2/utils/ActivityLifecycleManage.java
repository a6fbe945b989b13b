/*
 * Tracks the app's activities by receiving every Activity lifecycle callback and doing three jobs
 * with them. It keeps a list of created, not yet destroyed activities for finishAll, counts
 * started but not stopped activities to tell whether the app is in the foreground, and passes each
 * callback on to the registered LifeCycleListeners. Foreground and background listeners hear only
 * the transitions of that count. Every listener call is wrapped in its own try/catch, so a
 * throwing listener neither stops the others nor breaks the callback. On creation it also sets
 * keep-screen-on when two stored booleans are both true.
 */
package cn.v2.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.application.MyApplication;
import cn.v2.sp.SP;
import cn.v2.sp.SpManage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifecycleManage implements Application.ActivityLifecycleCallbacks {

    /**
     * Set true on every start and set false only when the count falls to zero outside a
     * configuration change.
     */
    private boolean foreground = false;
    /**
     * Number of activities started and not yet stopped; it is clamped back to zero whenever more
     * stops than starts would drive it negative.
     */
    private int count;
    /**
     * Whether the last stop was for a configuration change, after which the activity starts again
     * at once; the app stays in the foreground across it.
     */
    private boolean changingConfigurations;
    /**
     * Single shared instance, built on the first getInstance call; the private constructor stops
     * other code from making more.
     */
    private static ActivityLifecycleManage instance;
    public static final String TAG = "cn.v2.utils.ActivityLifecycleManage";

    /**
     * Copy-on-write lists let a listener add or remove listeners while a dispatch loop runs,
     * because each loop walks a snapshot.
     */
    private List<LifeCycleListeners> lifeCycleListeners = new CopyOnWriteArrayList<>();
    private List<FrontAndBackPlatformListeners> frontAndBackPlatformListeners = new CopyOnWriteArrayList<>();
    /**
     * Activities in creation order, added in onActivityCreated and removed in onActivityDestroyed.
     */
    public List<Activity> activities;

    private ActivityLifecycleManage() {
        count = 0;
        activities = new ArrayList<>();
    }

    public static ActivityLifecycleManage getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleManage();
        }
        return instance;
    }

    /**
     * Only requests finishing. Each activity leaves the list later, in onActivityDestroyed, so
     * this loop does not change the list while walking it.
     */
    public void finishAll(){
        for (Activity activity : activities) {
            if (!activity.isFinishing()){
                activity.finish();
            }
        }
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isBackground() {
        return !foreground;
    }

    /**
     * The overloads pick a list by argument type. Adding the same listener twice makes it fire
     * twice, and remove drops one occurrence.
     */
    public void addListener(FrontAndBackPlatformListeners frontAndBackPlatformListeners) {
        this.frontAndBackPlatformListeners.add(frontAndBackPlatformListeners);
    }

    public void removeListener(FrontAndBackPlatformListeners frontAndBackPlatformListeners) {
        this.frontAndBackPlatformListeners.remove(frontAndBackPlatformListeners);
    }

    public void addListener(LifeCycleListeners lifeCycleListeners) {
        this.lifeCycleListeners.add(lifeCycleListeners);
    }

    public void removeListener(LifeCycleListeners lifeCycleListeners) {
        this.lifeCycleListeners.remove(lifeCycleListeners);
    }

    private void addActivity(Activity activity) {
        activities.add(activity);
    }

    private void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (LifeCycleListeners lifeListener : lifeCycleListeners) {
            try {
                lifeListener.onCreated(activity);
            } catch (Exception e) {
            }
        }
        // Checked only at creation, so activities created before both flags became true keep their
        // window as it was.
        SP oldSp = SpManage.getOldSp(MyApplication.getApplication());
        if (oldSp.getBoolean("im_is_kefu") && oldSp.getBoolean("isLogin")) {
            // keep the screen on for logged-in customer service accounts
            try {
                activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception e) {
            }

        }

        // Added after the onCreated listeners run, so those listeners do not yet find this
        // activity in the list.
        addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        foreground = true;
        // Only the step from zero visible activities to one fires onBecameForeground, and not when
        // it follows a stop for a configuration change. For example,
        // when A opens B, B starts (count 2) before A stops (count 1), so no background event
        // fires in between.
        if (count <= 0 && !changingConfigurations) {
            if(count<0){
                count = 0;
            }
            for (FrontAndBackPlatformListeners frontAndBackPlatformListener : frontAndBackPlatformListeners) {
                try {
                    frontAndBackPlatformListener.onBecameForeground(activity);
                } catch (Exception e) {
                }
            }
        }
        // Incremented after the transition check, so the check sees the count from before this
        // start.
        count++;
        for (LifeCycleListeners lifeCycleListener : lifeCycleListeners) {
            try {
                lifeCycleListener.onStarted(activity);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (LifeCycleListeners lifeCycleListener : lifeCycleListeners) {
            try {
                lifeCycleListener.onResumed(activity);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (LifeCycleListeners lifeCycleListener : lifeCycleListeners) {
            try {
                lifeCycleListener.onPaused(activity);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decrement first. Reaching 0 means the last visible activity has stopped, unless it is
        // only being recreated for a configuration change.
        --count;
        // Stored for the next onActivityStarted. On rotation the stop leaves count 0 with the flag
        // true, so no background event fires. The new instance then starts with count 0 and the
        // flag still true, so no foreground event fires, and count becomes 1.
        changingConfigurations = activity.isChangingConfigurations();
        if (count <= 0 && !changingConfigurations) {
            if(count<0){
                count = 0;
            }
            foreground = false;
            for (FrontAndBackPlatformListeners frontAndBackPlatformListener : frontAndBackPlatformListeners) {
                try {
                    frontAndBackPlatformListener.onBecameBackground(activity);
                } catch (Exception e) {
                }
            }
        }
        // Stop listeners run after any background event for the same stop.
        for (LifeCycleListeners lifeCycleListener : lifeCycleListeners) {
            try {
                lifeCycleListener.onStopped(activity);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (LifeCycleListeners lifeCycleListener : lifeCycleListeners) {
            try {
                lifeCycleListener.onSaveInstanceState(activity, outState);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (LifeCycleListeners lifeCycleListener : lifeCycleListeners) {
            try {
                lifeCycleListener.onDestroyed(activity);
            } catch (Exception e) {
            }
        }
        // Removed only after the onDestroyed listeners have run, so they still see the activity in
        // the list.
        removeActivity(activity);
    }

    /**
     * Receives only the zero-to-one and one-to-zero transitions of the started-activity count.
     */
    public interface FrontAndBackPlatformListeners {
        void onBecameForeground(Activity activity);

        void onBecameBackground(Activity activity);
    }

    /**
     * Mirrors each lifecycle callback one to one; every method is abstract, so an implementor must
     * supply all seven.
     */
    public interface LifeCycleListeners {

        void onCreated(Activity activity);

        void onResumed(Activity activity);

        void onPaused(Activity activity);

        void onStarted(Activity activity);

        void onStopped(Activity activity);

        void onDestroyed(Activity activity);

        void onSaveInstanceState(Activity activity, Bundle outState);
    }
}
