/*
 * Drives the app's push receiver as the push service would, by broadcasting intents that carry the
 * app's category, an alert text and a JSON extra whose type field picks the behaviour. pushIntent
 * builds the intent, push fills in a typed payload, and deliver sends it and idles the main looper
 * so the receiver's work has run before any check. Each test puts the app in a given state first,
 * using loginAs and Robolectric activity controllers: logged out or in, a screen resumed, stopped
 * or destroyed. It then checks the effect in the ConfirmDialog shown, the launcher-badge
 * broadcasts, the stored unread count, and the screens started.
 */
package cn.v2.Network;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.pelveno.mystore.GzwLoginActivity;
import cn.pelveno.mystore.GzwStartActivity;
import cn.pelveno.mystore.MainActivity;
import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.sp.SpManage;
import cn.v2.ui.WebActivity;
import cn.v2.utils.BadgeUtil;
import cn.v2.view.ConfirmDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes arrive as the broadcasts the push service sends to the app's JpushReceiver.
 */
public class JpushReceiverTest extends AppTest {

    /**
     * These are the two actions the tests send: one for a notification that has arrived, one for a
     * notification the user opened. One test first checks that the manifest routes both to
     * JpushReceiver.
     */
    private static final String RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    private static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /**
     * This application receives the broadcasts. Its recorded sent broadcasts and its stored
     * preferences are what the checks read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the broadcast with the app's package as its category, the shown text under the alert
     * key and the payload under the extra key. A null extra puts the key in with no value, which
     * one case uses as missing extras.
     */
    private static Intent pushIntent(String action, String alert, String extra) {
        Intent intent = new Intent(action).addCategory("cn.qxtec.xrmz2");
        intent.putExtra("cn.jpush.android.ALERT", alert);
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        return intent;
    }

    /**
     * The payload has the type the receiver reacts to and a fixed msg. For example, type im gives
     * {"type":"im","msg":"m"}. The type is spliced in as it is, so it must contain no double
     * quote.
     */
    private void push(String action, String alert, String type) {
        deliver(pushIntent(action, alert, "{\"type\":\"" + type + "\",\"msg\":\"m\"}"));
    }

    /**
     * Sending only queues the delivery. Idling the main looper runs the receiver and anything it
     * posts, so the dialog, badge and counts are in place before the next line checks them.
     */
    private void deliver(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in before the home screen is created, so MainActivity starts logged in. setup leaves it
     * resumed and in front.
     */
    private MainActivity home() {
        loginAs("13800000103", "abc12345");
        return start(MainActivity.class, null);
    }

    /**
     * Looks the view up on the dialog, because AppTest's text helper searches an activity's views.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The counts of the launcher-badge broadcasts the app sent. */
    private List<Integer> badges() {
        // Keeps, oldest first, only the badge updates among all broadcasts the app has sent. A -1
        // marks an update with no count extra. The tests read the last element as the badge now
        // shown.
        List<Integer> counts = new ArrayList<Integer>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (BadgeUtil.ACTION_BADGE_COUNT_UPDATE.equals(intent.getAction())) {
                counts.add(intent.getIntExtra("badge_count", -1));
            }
        }
        return counts;
    }

    /**
     * This is the unread IM count as the app stores it in its old preferences. It reads 0 if the
     * key was never written.
     */
    private int imNewMsgNum() {
        return SpManage.getOldSp(app).getInt("imNewMsgNum", 0);
    }

    @Test
    public void aNoticeOnTheHomeScreenShowsItsText() {
        // A notice pushed while the logged-in home screen is in front raises a ConfirmDialog at
        // once, with the alert text as its content.
        home();
        push(RECEIVED, "今晚十点系统维护", "notity");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertTrue(dialog.isShowing());
        assertEquals("通知", text(dialog, R.id.tv_title));
        assertEquals("今晚十点系统维护", text(dialog, R.id.tv_content));
        assertEquals("确定", text(dialog, R.id.tv_confirm));
        // The confirm button dismisses the dialog. Idling runs the dismissal before the check.
        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theReceiverIsTheManifestsAndNoticesShowOnlyInALoggedInAppInFront() {
        // Without this manifest check, a broadcast that reached no receiver would also leave every
        // null check below passing.
        for (String action : new String[]{RECEIVED, OPENED}) {
            Intent intent = pushIntent(action, "a", "{\"type\":\"notity\"}");
            assertTrue(action, shadowOf(app).getReceiversForIntent(intent).get(0) instanceof JpushReceiver);
        }
        // not logged in: the login screen in front
        ActivityController<GzwLoginActivity> login = Robolectric.buildActivity(GzwLoginActivity.class).setup();
        // A notice shows no dialog while no account is logged in and the login screen is in front.
        push(RECEIVED, "通知一", "notity");
        assertNull(ShadowDialog.getLatestDialog());

        // logged in but still on the login screen
        loginAs("13800000103", "abc12345");
        // Logging in is not enough while the screen in front is still the login screen.
        push(RECEIVED, "通知二", "notity");
        assertNull(ShadowDialog.getLatestDialog());
        // Destroying the login screen keeps it from counting as a live screen in the cases that
        // follow.
        login.pause().stop().destroy();

        // the home screen in the background
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The home screen exists but is stopped, so the app is in the background.
        main.pause().stop();
        push(RECEIVED, "通知三", "notity");
        assertNull(ShadowDialog.getLatestDialog());

        // in front again: an empty alert, an unknown type, broken or missing extras, or none at
        // all, show nothing
        main.start().resume();
        // Each of these five deliveries must be rejected on its own terms. A single null check
        // after all of them covers every one, since getLatestDialog would return any dialog
        // raised.
        push(RECEIVED, "", "notity");
        push(RECEIVED, "通知四", "news");
        deliver(pushIntent(RECEIVED, "通知五", "{type:"));
        deliver(pushIntent(RECEIVED, "通知六", null));
        deliver(new Intent(RECEIVED).addCategory("cn.qxtec.xrmz2"));
        assertNull(ShadowDialog.getLatestDialog());
        // The same notice with a valid payload does show, which proves the screen state was right
        // for the rejected ones.
        push(RECEIVED, "通知七", "notity");
        assertEquals("通知七", text(ShadowDialog.getLatestDialog(), R.id.tv_content));
    }

    @Test
    public void anImMessageMarksTheHomeScreensServiceButton() {
        MainActivity main = home();
        View badge = main.findViewById(R.id.tv_msg_num);
        assertEquals(View.GONE, badge.getVisibility());

        // An IM push with the home screen in front shows the unread marker at once, stores a count
        // of 1 and sends a badge update of 1.
        push(RECEIVED, "新消息", "im");
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(1, imNewMsgNum());
        assertEquals(1, (int) badges().get(badges().size() - 1));
    }

    @Test
    public void imMessagesCountOnlyForALoggedInShopOffTheImPage() {
        // not logged in: nothing is counted
        push(RECEIVED, "新消息", "im");
        // With no login, the push sends no badge update at all and stores no count.
        assertTrue(badges().isEmpty());
        assertEquals(0, imNewMsgNum());

        // on the IM page, opened from the home screen's customer-service button
        loginAs("13800000103", "abc12345");
        // The tap only records the started intent. The IM page is then built from that intent by
        // hand.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.custom_service).performClick();
        Intent im = next(home.get());
        assertEquals(WebActivity.class.getName(), im.getComponent().getClassName());
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, im).setup();
        // isIm being true is the IM-page state under which the following push must count nothing.
        assertTrue(web.get().isIm());
        // Clears the broadcasts sent while the screens were built, so any badge update checked
        // next comes from the push.
        shadowOf(app).clearBroadcastIntents();
        push(RECEIVED, "新消息", "im");
        assertTrue(badges().isEmpty());
        assertEquals(0, imNewMsgNum());
        assertEquals(View.GONE, home.get().findViewById(R.id.tv_msg_num).getVisibility());

        // the app in the background: the launcher badge and the stored count, shown on return
        web.pause().stop().destroy();
        // Both pushes arrive while the home screen is stopped. Each sends its own badge update,
        // but the stored count stays 1 rather than 2, and the second update also carries 1.
        home.pause().stop();
        push(RECEIVED, "新消息", "im");
        push(RECEIVED, "又一条", "im");
        assertEquals(1, imNewMsgNum());
        assertEquals(2, badges().size());
        assertEquals(1, (int) badges().get(1));
        // When the home screen resumes, it reads the stored count and shows the marker.
        home.start().resume();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.tv_msg_num).getVisibility());
    }

    @Test
    public void openingANotificationBringsTheAppForward() {
        // no screen alive: the start screen opens, and it goes on to the home screen
        loginAs("13800000103", "abc12345");
        // With no screen alive, opening a notification starts the start screen in a new task that
        // clears any screens above it.
        push(OPENED, "新消息", "im");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GzwStartActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, opened.getFlags());
        // Given that intent and a logged-in account, the start screen goes straight on to
        // MainActivity.
        ActivityController<GzwStartActivity> startScreen = Robolectric.buildActivity(GzwStartActivity.class, opened).setup();
        assertEquals(MainActivity.class.getName(), next(startScreen.get()).getComponent().getClassName());
        startScreen.pause().stop().destroy();

        // the home screen in the background comes back to front
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // A stopped home screen is brought back with single-top added to the flags, which reuses
        // the existing instance. Opening a notice this way raises no popup.
        home.pause().stop();
        push(OPENED, "通知", "notity");
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        assertNull(ShadowDialog.getLatestDialog());

        // in front: a notice shows its popup again, an IM message does nothing
        home.start().resume();
        // With the home screen in front, opening an IM notification, here with an empty alert,
        // starts nothing and shows nothing. Opening a notice starts nothing but shows its text.
        push(OPENED, "", "im");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        push(OPENED, "明天放假", "notity");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("明天放假", text(ShadowDialog.getLatestDialog(), R.id.tv_content));
    }
}
