/*
 * Robolectric tests for the IM new-message notification and the NotificationService that handles
 * its tap. Sending a notification puts it on the "im" channel under ID_IM_NEW_MSG. Its content
 * intent is a service PendingIntent, not an activity one. The tests replay that saved intent
 * through run, which creates the service and delivers one start command as the system would. They
 * then check that the service starts WebActivity's IM page, clears every notification and stops
 * itself. Other actions or a null intent only stop the service.
 */
package cn.v2.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import cn.qxtec.xrmz2.AppTest;
import cn.v2.ui.WebActivity;
import stubs.server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends AppTest {

    /**
     * JUnit builds a new test instance for each test method, so these three fields always refer to
     * the application of the test that is running.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager shadow = shadowOf(manager);

    /** Runs the service the way the system starts it for the intent. */
    private static ServiceController<NotificationService> run(Intent intent) {
        // startCommand(0, 1) delivers the intent with no flags and start id 1, after create() has
        // run onCreate.
        return Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void tappingAnImNotificationOpensTheImPage() {
        loginAs("13800000103", "abc12345");
        Notifications.sendImNewMsgNtification(app, "新消息", "顾客：在吗");

        Notification posted = shadow.getNotification(Notifications.ID_IM_NEW_MSG);
        assertEquals("im", posted.getChannelId());
        assertEquals("新消息", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("顾客：在吗", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap is routed through the service rather than straight to an activity, so the
        // service must handle the action itself.
        assertTrue(shadowOf(posted.contentIntent).isServiceIntent());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NotificationService.class.getName(), tap.getComponent().getClassName());
        assertEquals("cn.pelveno.mystore.notificaiton.ACTION_SIMPLE", tap.getAction());

        // Replaying the saved intent is what a tap on the notification would do.
        ServiceController<NotificationService> service = run(tap);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra(WebActivity.IS_IM, false));
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The trailing "&" makes sure the whole account id is matched, not just a prefix of a
        // longer id.
        assertTrue(page.getStringExtra(WebActivity.WEB_URL).contains("/kefu?userCode="
                + ShopServer.store().account("13800000103").id + "&"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Opening the page clears the notification, so nothing is left in the shade.
        assertEquals(0, shadow.size());
        // Starting WebActivity with that intent shows it really enters IM mode.
        assertTrue(start(WebActivity.class, page).isIm());
    }

    @Test
    public void theImChannelPostsOneNotificationAtATime() {
        // The channel is read before anything is posted, so the test expects it to exist already.
        NotificationChannel channel = manager.getNotificationChannel("im");
        assertEquals("Im new msg", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());

        Notifications.sendImNewMsgNtification(app, "新消息", "一");
        Notifications.sendImNewMsgNtification(app, "新消息", "二");
        // Both posts use the same id, so the second replaces the first and only one notification
        // remains, showing the newer text.
        assertEquals(1, shadow.size());
        assertEquals("二", shadow.getNotification(Notifications.ID_IM_NEW_MSG).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString());
        Notifications.clearAllNotification(app);
        assertEquals(0, shadow.size());
    }

    @Test
    public void theServiceOpensTheImPageOnlyForItsAction() {
        // restarted without an intent, or sent another action: it only stops
        assertTrue(shadowOf(run(null).get()).isStoppedBySelf());
        assertTrue(shadowOf(run(new Intent(app, NotificationService.class)).get()).isStoppedBySelf());
        // Neither of the two runs above may start any activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // a customer-service account gets the service desk's page
        ShopServer.store().account("13800000101").kefu = true;
        loginAs("13800000101", "abc12345");
        // An action-only intent made explicit with setClass reaches the service like the tap
        // intent does.
        run(new Intent(Notifications.ACTION_IM_NEW_MSG).setClass(app, NotificationService.class));
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(WebActivity.WEB_URL).contains("/kefuMobile?"));
    }
}
