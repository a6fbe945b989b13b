/*
 * Robolectric tests for the phone-verification screen, which is used to register a new shop or to
 * reset a forgotten login password, and for the screen that then sets the password. verifyPhone
 * and setPassword chain the screens in the order a user walks them: a link on the login screen,
 * then phone and SMS code, then the password typed twice, then back to login. SMS codes are read
 * from the stub ShopServer store rather than a phone. The store is also checked to see whether
 * accounts and passwords really changed. The other tests start one screen directly with a
 * hand-built intent to check its input rules and the send-code countdown.
 */
package cn.pelveno.mystore;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;

import java.time.Duration;
import java.util.Set;

import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.utils.Util;
import stubs.server.ShopServer;
import stubs.server.Store;

import static cn.pelveno.mystore.GzwLoginActivityTest.logIn;
import static cn.pelveno.mystore.GzwLoginActivityTest.nextScreen;
import static cn.pelveno.mystore.GzwLoginActivityTest.openLogin;
import static cn.pelveno.mystore.GzwLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GzwRegisterActivityTest extends AppTest {

    private static <T extends Activity> T follow(Intent intent, Class<T> cls) {
        // Fails unless the intent names exactly cls, then starts that activity with it, so every
        // hop asserts where the app went before the flow continues.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** From the login screen's link (register or forget) to the screen that sets the password. */
    private static SetLoginPwdActivity verifyPhone(GzwLoginActivity login, int link, String phone) {
        login.findViewById(link).performClick();
        GzwRegisterActivity register = follow(next(login), GzwRegisterActivity.class);
        type(register, R.id.tel, phone);
        register.findViewById(R.id.getcode).performClick();
        // Sending the code happens asynchronously, so the test polls the stub store until it has
        // recorded a code for this phone, then types that same code back.
        waitFor("the SMS code", () -> ShopServer.store().lastSmsCode(phone) != null);
        type(register, R.id.code, ShopServer.store().lastSmsCode(phone));
        register.findViewById(R.id.next).performClick();
        Intent setPwd = nextScreen(register);
        // The phone must be handed on to the password screen, and the verification screen must
        // already be finishing, so back does not return to it.
        assertEquals(phone, setPwd.getStringExtra("shop_phone"));
        assertTrue(register.isFinishing());
        return follow(setPwd, SetLoginPwdActivity.class);
    }

    /** Types the new password twice and saves it; the app goes back to the login screen. */
    private static GzwLoginActivity setPassword(SetLoginPwdActivity setPwd, String password) {
        // Both fields get the same value, so the save passes the screen's emptiness, length and
        // match checks.
        type(setPwd, R.id.set_pwd_et1, password);
        type(setPwd, R.id.set_pwd_et2, password);
        setPwd.findViewById(R.id.set_pwd_but).performClick();
        GzwLoginActivity login = follow(nextScreen(setPwd), GzwLoginActivity.class);
        assertTrue(setPwd.isFinishing());
        return login;
    }

    @Test
    public void aNewPhoneRegistersAndLogsIn() {
        // Threads alive before the flow starts, kept so workersEnd can compare against them once
        // the flow is done.
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        GzwLoginActivity login = openLogin();
        SetLoginPwdActivity setPwd = verifyPhone(login, R.id.register, "13912345678");
        assertEquals("register", setPwd.getIntent().getStringExtra("tag"));
        // Verifying the phone alone creates no account; the account exists only after the password
        // is saved below.
        assertNull(ShopServer.store().account("13912345678"));

        GzwLoginActivity back = setPassword(setPwd, "secret99");
        assertEquals("注册成功", toast());
        // The stored password is exactly what was typed, and it works for a real login that
        // reaches the home screen.
        assertEquals("secret99", ShopServer.store().account("13912345678").password);
        logIn(back, "13912345678", "secret99");
        assertEquals(MainActivity.class.getName(), nextScreen(back).getComponent().getClassName());
        workersEnd(threads);
    }

    @Test
    public void aForgottenPasswordIsReplaced() {
        GzwLoginActivity login = openLogin();
        SetLoginPwdActivity setPwd = verifyPhone(login, R.id.forget, "13800000103");
        assertEquals("forget", setPwd.getIntent().getStringExtra("tag"));

        GzwLoginActivity back = setPassword(setPwd, "newpass66");
        assertEquals("密码重置成功", toast());
        // The seeded account's old password must now be refused by the server, and after the
        // refusal the app still counts as logged out.
        logIn(back, "13800000103", "abc12345");
        waitFor("the refusal", () -> "密码错误".equals(toast()));
        assertFalse(Util.isLogin(back));
        logIn(back, "13800000103", "newpass66");
        assertEquals(MainActivity.class.getName(), nextScreen(back).getComponent().getClassName());
    }

    @Test
    public void theCodeButtonCountsDownOnceTheCodeIsSent() {
        // Extras built by hand in the shape the register link passes them, so the screen can be
        // started without going through login.
        Intent intent = new Intent().putExtra("tag", "register").putExtra("title", "注册");
        GzwRegisterActivity register = start(GzwRegisterActivity.class, intent);
        Button getcode = register.findViewById(R.id.getcode);
        type(register, R.id.tel, "13912345678");
        getcode.performClick();
        waitFor("the SMS code", () -> ShopServer.store().lastSmsCode("13912345678") != null);
        // Once the code is sent, the button shows the seconds left and stops taking clicks.
        assertEquals("60秒", getcode.getText().toString());
        assertFalse(getcode.isClickable());
        // Idling the main looper runs the countdown's posted ticks without real waiting: 30 s
        // after the start it reads 30, and after the full 60 s it shows the retry text and is
        // clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒", getcode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("重获验证码", getcode.getText().toString());
        assertTrue(getcode.isClickable());
    }

    @Test
    public void theCodeIsSentOnlyWhereTheTagAllowsIt() {
        Store store = ShopServer.store();
        GzwRegisterActivity register = start(GzwRegisterActivity.class, new Intent().putExtra("tag", "register"));
        // Ten digits fail the local phone-number check, so the toast is already there without any
        // waiting.
        type(register, R.id.tel, "1391234567");
        register.findViewById(R.id.getcode).performClick();
        assertEquals("请输入正确的手机号码!", toast());
        type(register, R.id.tel, "13800000101");
        register.findViewById(R.id.getcode).performClick();
        // An already-registered number is refused by the server under the register tag; the button
        // stays clickable, so no countdown was started.
        waitFor("the refusal", () -> "账户已存在!".equals(toast()));
        assertTrue(register.findViewById(R.id.getcode).isClickable());

        GzwRegisterActivity forget = start(GzwRegisterActivity.class, new Intent().putExtra("tag", "forget"));
        type(forget, R.id.tel, "13912345678");
        forget.findViewById(R.id.getcode).performClick();
        // Under the forget tag the reverse holds: an unknown number is refused.
        waitFor("the refusal", () -> "该账户不存在!".equals(toast()));
        // Neither refused number got a code stored.
        assertNull(store.lastSmsCode("13800000101"));
        assertNull(store.lastSmsCode("13912345678"));
    }

    @Test
    public void aMissingOrWrongCodeStopsBeforeThePassword() {
        GzwRegisterActivity forget = start(GzwRegisterActivity.class, new Intent().putExtra("tag", "forget"));
        type(forget, R.id.tel, "13800000103");
        // No code typed yet: the device rejects the input before sending any request.
        forget.findViewById(R.id.next).performClick();
        assertEquals("请检查您的输入是否有误!", toast());
        type(forget, R.id.code, "000000");
        forget.findViewById(R.id.next).performClick();
        // A wrong code is refused by the server, and no screen is opened after the refusal.
        waitFor("the server's refusal", () -> "验证码错误或已失效".equals(toast()));
        assertNull(next(forget));
    }

    @Test
    public void theNewPasswordMustBeLongEnoughAndTypedTwice() {
        // Extras as the verification screen passes them on, so the password screen can be tested
        // alone.
        Intent intent = new Intent().putExtra("shop_phone", "13800000103").putExtra("tag", "forget")
                .putExtra("code", "123456");
        SetLoginPwdActivity setPwd = start(SetLoginPwdActivity.class, intent);
        // The checks run in this order: a field left empty, then fewer than six characters (five
        // here), then the two fields differing.
        setPwd.findViewById(R.id.set_pwd_but).performClick();
        assertEquals("您可能忘记输入某一项", toast());
        type(setPwd, R.id.set_pwd_et1, "abc12");
        type(setPwd, R.id.set_pwd_et2, "abc12");
        setPwd.findViewById(R.id.set_pwd_but).performClick();
        assertEquals("密码不能小于六位数", toast());
        // Both values are six characters long, so the length check passes and only the mismatch is
        // left to be reported.
        type(setPwd, R.id.set_pwd_et2, "abc123");
        type(setPwd, R.id.set_pwd_et1, "abc124");
        setPwd.findViewById(R.id.set_pwd_but).performClick();
        assertEquals("两次密码输入不同，请重新输入", toast());
        // None of the three refusals opens another screen.
        assertNull(next(setPwd));
    }
}
