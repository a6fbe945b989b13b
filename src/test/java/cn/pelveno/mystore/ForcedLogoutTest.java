/*
 * Tests that a shop whose session ends is sent back to the login screen with its local state
 * wiped. The first case sets up an unread IM notification and badge, then changes the account's
 * token on ShopServer. It then makes a request from the 申请授权 menu item, and the expired-session
 * reply must log the shop out with a toast. The second case calls exitNoMsg from the IM page and
 * expects the same wipe, with no toast and the page's progress dialog closed. Both cases end in
 * assertLoggedOut.
 */
package cn.pelveno.mystore;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.notification.Notifications;
import cn.v2.sp.SpManage;
import cn.v2.ui.WebActivity;
import cn.v2.utils.BadgeUtil;
import cn.v2.utils.Util;
import stubs.server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForcedLogoutTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each menu row is a ViewGroup whose second child is the TextView with its label; rows of any
     * other shape are skipped.
     */
    private static View menuItem(MainActivity main, String label) {
        ViewGroup menu = main.findViewById(R.id.id_menulayout);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (item instanceof ViewGroup && ((ViewGroup) item).getChildAt(1) instanceof TextView
                    && label.equals(((TextView) ((ViewGroup) item).getChildAt(1)).getText().toString())) {
                return item;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /**
     * Keeps the badge_count of the last badge broadcast the app sent; -1 means no badge broadcast
     * was sent, or the last one lacked the extra.
     */
    private int lastBadge() {
        int count = -1;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (BadgeUtil.ACTION_BADGE_COUNT_UPDATE.equals(intent.getAction())) {
                count = intent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    private void assertLoggedOut(Intent login) {
        assertEquals(GzwLoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly NEW_TASK plus CLEAR_TASK, so the old task's screens are
        // cleared; any other flag fails the equality.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        SharedPreferences shared = app.getSharedPreferences("shared", Context.MODE_PRIVATE);
        // Each default is the opposite of the expected value, so a missing key fails: isLogin
        // defaults to true, password and id to null. The username must survive.
        assertFalse(shared.getBoolean("isLogin", true));
        assertEquals("", shared.getString("password", null));
        assertEquals("", shared.getString("id", null));
        assertEquals("13800000103", shared.getString("username", null));
        assertFalse(Util.isLogin(app));
        // No notification may remain, the IM unread count must be back to 0, and the last badge
        // broadcast must carry 0.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertEquals(0, SpManage.getOldSp(app).getInt("imNewMsgNum", -1));
        assertEquals(0, lastBadge());
    }

    @Test
    public void anExpiredSessionSendsTheShopBackToTheLoginScreen() {
        loginAs("13800000103", "abc12345");
        MainActivity main = start(MainActivity.class, null);
        // an unread IM message: its notification, the home screen's mark and the launcher badge
        Notifications.sendImNewMsgNtification(app, "新消息", "你好");
        // A JPush notification-received broadcast whose extra type is im must raise the unread
        // count and the badge to 1.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.ALERT", "新消息").putExtra("cn.jpush.android.EXTRA", "{\"type\":\"im\"}"));
        // Idles so the receiver's main-thread work finishes before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SpManage.getOldSp(app).getInt("imNewMsgNum", 0));
        assertEquals(1, lastBadge());
        // the shop logged in on another phone
        ShopServer.store().account("13800000103").token = "elsewhere";

        // The request from this item carries the token the server no longer holds; the logout is
        // awaited with waitFor.
        menuItem(main, "申请授权").performClick();
        waitFor("the forced logout", () -> !Util.isLogin(app));
        assertEquals("账号已过期,请重新登录!", toast());
        assertLoggedOut(next(main));
    }

    @Test
    public void aLogoutWithoutMessageAlsoClosesTheScreensProgressDialog() {
        loginAs("13800000103", "abc12345");
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.custom_service).performClick();
        WebActivity im = start(WebActivity.class, next(main));
        im.showProgressDialog("正在加载数据···");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Util.exitNoMsg(im);
        // exitNoMsg must dismiss the progress dialog shown on this page and show no toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());
        assertLoggedOut(next(im));
    }
}
