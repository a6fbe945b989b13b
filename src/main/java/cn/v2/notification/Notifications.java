/*
 * Creates the high-importance "im" notification channel, posts a message notification on that
 * channel under one fixed ID, and clears all of the app's notifications. On Android O and later,
 * createAllNotificationChannels must have run before a post is shown, because the builder names
 * the channel only by the IM id.
 */
package cn.v2.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cn.qxtec.xrmz2.R;

import java.util.Arrays;

public class Notifications {

    /**
     * The ID is fixed, so each new message replaces the notification still showing instead of
     * stacking a second one.
     */
    public static final int ID_IM_NEW_MSG = 100001;
    public static final String ACTION_IM_NEW_MSG = "cn.pelveno.mystore.notificaiton.ACTION_SIMPLE";

    public static final String IM = "im";


    public static void createAllNotificationChannels(Context context) {
        NotificationManager mNotificationManager = ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE));
        // Channels exist only from Android O (API 26); older versions skip this, and
        // NotificationCompat ignores the channel id there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannels(Arrays.asList(
                    new NotificationChannel(IM, "Im new msg", NotificationManager.IMPORTANCE_HIGH)
            ));

        }

    }


    public static void sendImNewMsgNtification(Context context, String title, String desc) {
        NotificationManager mNotificationManager = ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE));

        Intent simpleIntent = new Intent(context, NotificationService.class);
        simpleIntent.setAction(ACTION_IM_NEW_MSG);
        // Tapping starts NotificationService with ACTION_IM_NEW_MSG; with request code 0 and flags
        // 0, later calls get back the same matching PendingIntent.
        PendingIntent pendIntent = PendingIntent.getService(context, 0,
                simpleIntent, 0);


        // Auto-cancel removes the notification once it is tapped, and DEFAULT_SOUND plays the
        // system notification sound.
        Notification mNotification = new NotificationCompat.Builder(context, IM)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(desc)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setContentIntent(pendIntent)
                .setDefaults(Notification.DEFAULT_SOUND).build();

        mNotificationManager.notify(ID_IM_NEW_MSG, mNotification);
    }


    /**
     * Cancels every notification this app has posted, not only the IM one.
     */
    public static void clearAllNotification(Context context) {
        NotificationManager mNotificationManager = ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE));
        mNotificationManager.cancelAll();
    }
}
