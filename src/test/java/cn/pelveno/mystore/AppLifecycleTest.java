/*
 * Drives screens through their lifecycle with Robolectric controllers and checks the
 * ActivityLifecycleManage singleton that the app updates. Its activities list must track created
 * and destroyed screens in order. isForeground must hold while one screen hands over to the next,
 * and drop once the last started screen stops. Two back presses on the home or login screen must
 * finish every open screen. The keep-screen-on window flag must be set only while a
 * customer-service (kefu) account is logged in.
 */
package cn.pelveno.mystore;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import cn.application.MyApplication;
import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.ui.WebActivity;
import cn.v2.utils.ActivityLifecycleManage;
import cn.v2.utils.Util;
import stubs.server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AppLifecycleTest extends AppTest {

    /**
     * The assertions read this instance's activities list and isForeground directly.
     */
    private final ActivityLifecycleManage life = ActivityLifecycleManage.getInstance();

    /**
     * Sends a single key-down for back; the double-press exit is driven by two such calls.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static boolean keepsScreenOn(Activity activity) {
        // Masks out every other window flag, so a window with both FLAG_KEEP_SCREEN_ON and
        // FLAG_FULLSCREEN set still gives true.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void backTwiceOnTheHomeScreenClosesTheApp() {
        ActivityController<GzwLoginActivity> login = Robolectric.buildActivity(GzwLoginActivity.class).setup();
        loginAs("13800000103", "abc12345");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Login is stopped but not destroyed, so the later isFinishing check on it shows that the
        // exit also reaches screens behind home.
        login.pause().stop();

        // The first back press only warns with a toast and leaves home open; the second, right
        // after it, finishes home.
        back(home.get());
        assertEquals("再按一次退出程序", toast());
        assertFalse(home.get().isFinishing());
        back(home.get());
        assertTrue(home.get().isFinishing());
        assertTrue(login.get().isFinishing());
        home.pause().stop().destroy();
        login.destroy();
        // Once both screens are destroyed, nothing may stay tracked and the app must not count as
        // in front.
        assertTrue(life.activities.isEmpty());
        assertFalse(life.isForeground());
    }

    @Test
    public void theAppTracksItsScreensAndWhetherItIsInFront() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(life.activities.isEmpty());
        assertFalse(life.isForeground());

        loginAs("13800000103", "abc12345");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // List equality checks order as well as membership.
        assertEquals(Arrays.asList(home.get()), life.activities);
        assertTrue(life.isForeground());

        // the IM page starts before the home screen stops: the app stays in front
        home.get().findViewById(R.id.custom_service).performClick();
        // The intent the custom-service button fires is replayed into a WebActivity controller.
        Intent im = next(home.get());
        // Home pauses, the web page is created and resumed, then home stops, in that order, so
        // isForeground must not drop to false in between.
        home.pause();
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, im).setup();
        home.stop();
        assertTrue(life.isForeground());
        assertEquals(Arrays.asList(home.get(), web.get()), life.activities);

        // back to the home screen
        web.pause();
        // Going back, web pauses, home restarts and resumes, and web stops and is destroyed,
        // leaving only home tracked.
        home.restart().resume();
        web.stop().destroy();
        assertEquals(Arrays.asList(home.get()), life.activities);
        assertTrue(life.isForeground());

        // home key, then back to the app
        home.pause().stop();
        // With its only screen stopped, the app counts as in the background; restarting that
        // screen brings it back to the front.
        assertFalse(life.isForeground());
        home.restart().resume();
        assertTrue(life.isForeground());

        // back twice on the login screen also closes every screen
        ActivityController<GzwLoginActivity> login = Robolectric.buildActivity(GzwLoginActivity.class).setup();
        // Home is stopped behind the login screen, and two back presses on login must finish home
        // as well.
        home.pause().stop();
        back(login.get());
        back(login.get());
        assertTrue(login.get().isFinishing());
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void screensStayOnOnlyForALoggedInCustomerServiceAccount() {
        loginAs("13800000103", "abc12345");
        // An account without kefu leaves the flag off on the home screen.
        assertFalse(keepsScreenOn(start(MainActivity.class, null)));

        // The account's record on ShopServer is marked kefu before it logs in, so the home screen
        // opened for it must keep the screen on.
        ShopServer.store().account("13800000101").kefu = true;
        loginAs("13800000101", "abc12345");
        MainActivity home = start(MainActivity.class, null);
        assertTrue(keepsScreenOn(home));

        // logged out: the login screen the app opens does not keep the screen on
        Util.exitNoMsg(home);
        // exitNoMsg must lead to GzwLoginActivity, and the login screen started from that intent
        // must not keep the screen on, even though the kefu account was the last one logged in.
        Intent login = next(home);
        assertEquals(GzwLoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(keepsScreenOn(start(GzwLoginActivity.class, login)));
    }
}
