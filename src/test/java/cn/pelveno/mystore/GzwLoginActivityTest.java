/*
 * Tests the login screen as the launcher reaches it through GzwStartActivity. It looks up the head
 * image as the phone is typed. It refuses an unticked agreement, a malformed phone or empty fields
 * with toasts, and shows the server's message on a wrong password. On success it opens
 * MainActivity, keeping the token but no password. The saved phone is refilled after a login and
 * after a forced logout, and the two agreement links open their pages in WebActivity. The
 * package-visible static helpers drive these steps.
 */
package cn.pelveno.mystore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.sp.SP;
import cn.v2.sp.SpManage;
import cn.v2.ui.WebActivity;
import cn.v2.utils.Util;
import stubs.server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GzwLoginActivityTest extends AppTest {

    /** The login screen as the launcher opens it. */
    static GzwLoginActivity openLogin() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The package manager's launch intent starts GzwStartActivity, and the screen it forwards
        // to is started as the login screen.
        return start(GzwLoginActivity.class, next(start(GzwStartActivity.class, launch)));
    }

    static Intent nextScreen(Activity activity) {
        // The lambda may only capture effectively final locals, so the AtomicReference carries the
        // first intent that next returns; once it is set, the polling stops asking.
        AtomicReference<Intent> intent = new AtomicReference<Intent>();
        waitFor("the next screen", () -> {
            if (intent.get() == null) {
                intent.set(next(activity));
            }
            return intent.get() != null;
        });
        return intent.get();
    }

    /**
     * Sets the text directly in place of typing; the view must be a TextView, or the cast throws.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Ticks the agreement box, types the account and taps 登录. */
    static void logIn(GzwLoginActivity login, String phone, String password) {
        type(login, R.id.username, phone);
        type(login, R.id.password, password);
        CheckBox agree = login.findViewById(R.id.chk_agree);
        // Clicks only when unticked, since a second click would untick the box and trip the
        // agreement check.
        if (!agree.isChecked()) {
            agree.performClick();
        }
        login.findViewById(R.id.login).performClick();
    }

    private static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void phoneAndPasswordLogInAndOpenTheHomeScreen() {
        GzwLoginActivity login = openLogin();
        type(login, R.id.username, "13800000101");
        // The head row must show with its drawable loaded for a phone that has an account, and the
        // default head must then be hidden.
        waitFor("the account's head image", () -> shown(login, R.id.image_layout)
                && ((ImageView) login.findViewById(R.id.img_head)).getDrawable() != null);
        assertFalse(shown(login, R.id.default_img_head));

        logIn(login, "13800000101", "abc12345");
        assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        SP sp = SpManage.getOldSp(login);
        // The stored token must equal the one ShopServer holds for this account.
        assertEquals(ShopServer.store().account("13800000101").token, sp.getString("token"));
        // the token stands for the login; the password is not kept
        assertEquals("", sp.getString("password"));
        assertTrue(Util.isLogin(login));
    }

    @Test
    public void theScreenRefusesWhatItChecksAndShowsTheServersMessage() {
        GzwLoginActivity login = openLogin();
        type(login, R.id.username, "13800000101");
        type(login, R.id.password, "abc12345");
        // Tapping 登录 without ticking the agreement must give the agreement toast before anything
        // else is checked.
        login.findViewById(R.id.login).performClick();
        assertEquals("请先同意《用户协议》和《隐私政策》", toast());

        // A ten-digit phone fails the format check, and an empty password fails the empty-field
        // check.
        logIn(login, "1380000010", "abc12345");
        assertEquals("手机格式不正确，请重新输入", toast());
        logIn(login, "13800000101", "");
        assertEquals("用户名或密码不能为空", toast());

        // A wrong password reaches the server, and its message is toasted; no next screen may
        // start, and the login flag stays false.
        logIn(login, "13800000101", "wrong-pass");
        waitFor("the server's answer", () -> "密码错误".equals(toast()));
        assertNull(next(login));
        assertFalse(Util.isLogin(login));
    }

    @Test
    public void theSavedPhoneFillsItsFieldAndTheHeadFollowsThePhone() {
        // loginAs saves this phone, and a fresh login screen fills it in with an empty password.
        loginAs("13800000102", "abc12345");
        GzwLoginActivity login = start(GzwLoginActivity.class, null);
        assertEquals("13800000102", ((TextView) login.findViewById(R.id.username)).getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.password)).getText().toString());
        waitFor("the account's head image", () -> shown(login, R.id.image_layout));
        // A number without an account must bring back the default head and hide the head row.
        type(login, R.id.username, "13900000999");
        waitFor("the default head of a number without an account",
                () -> shown(login, R.id.default_img_head) && !shown(login, R.id.image_layout));

        // after a forced logout only the phone is kept
        Util.exitNoMsg(login);
        // The login screen that exitNoMsg opens still shows the saved phone and an empty password.
        GzwLoginActivity again = start(GzwLoginActivity.class, nextScreen(login));
        assertEquals("13800000102", ((TextView) again.findViewById(R.id.username)).getText().toString());
        assertEquals("", ((TextView) again.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void theAgreementsOpenTheirPagesFromTheServer() {
        GzwLoginActivity login = openLogin();
        // Each agreement link must open WebActivity with the server's page address in Web_url and
        // the agreement's name as title.
        login.findViewById(R.id.user_agreement).performClick();
        Intent user = nextScreen(login);
        assertEquals(WebActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("https://api.shop.example/page/user.html", user.getStringExtra("Web_url"));
        assertEquals("用户协议", user.getStringExtra("title"));

        login.findViewById(R.id.privacy_agreement).performClick();
        Intent privacy = nextScreen(login);
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://api.shop.example/page/privacy.html", privacy.getStringExtra("Web_url"));
        assertEquals("隐私政策", privacy.getStringExtra("title"));
    }
}
