package cn.v2.notification;

import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.IBinder;

import cn.v2.ui.WebActivity;

/**
 * Started by a tap on the IM notification: brings the app forward to its IM page and stops.
 */
public class NotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && Notifications.ACTION_IM_NEW_MSG.equals(intent.getAction())) {
            // a service starts the page in a new task
            WebActivity.startIM(new ContextWrapper(this) {
                @Override
                public void startActivity(Intent intent) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    super.startActivity(intent);
                }
            });
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
