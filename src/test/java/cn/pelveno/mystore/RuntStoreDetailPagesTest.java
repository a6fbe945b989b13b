/*
 * Robolectric tests for the pages reached from the "my shop" screen, reusing the login, dialog and
 * login-screen helpers of RuntStoreDetailActivityTest. Each page is opened by tapping its row; the
 * started intent's class and title are checked, and that intent is then used to start the page.
 * The checks cover toasts, records the stub server keeps, and the "shared" preferences where login
 * state is kept. Several tests take the set of live threads first and pass it to workersEnd at the
 * end. The last test checks that refused input and cancelled dialogs leave server data unchanged.
 */
package cn.pelveno.mystore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.junit.Test;

import java.util.Set;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.ui.PhoneReplaceActivity;
import cn.v2.ui.PushMsgListActivity;
import cn.v2.view.ConfirmDialog;
import stubs.server.ShopServer;
import stubs.server.Store;

import static cn.pelveno.mystore.RuntStoreDetailActivityTest.PHONE;
import static cn.pelveno.mystore.RuntStoreDetailActivityTest.assertLoginScreen;
import static cn.pelveno.mystore.RuntStoreDetailActivityTest.myShop;
import static cn.pelveno.mystore.RuntStoreDetailActivityTest.openMyShop;
import static cn.pelveno.mystore.RuntStoreDetailActivityTest.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages "my shop" opens: messages, feedback, phone, password, logout and closing the account. */
public class RuntStoreDetailPagesTest extends AppTest {

    @Test
    public void messagesArePagedAndTheBadgeCleared() {
        // The controller is kept so the shop screen can be paused and resumed after the message
        // list is read.
        ActivityController<RuntStoreDetailActivity> shop = myShop();
        PushMsgListActivity list = open(shop.get(), R.id.line_store_msg, PushMsgListActivity.class, "我的消息");
        LRecyclerView rows = list.findViewById(R.id.rc_list);
        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) rows.getAdapter();
        // The first page holds ten messages.
        waitFor("first page", () -> adapter.getInnerAdapter().getItemCount() == 10);
        // The list must be measured and laid out before it has child rows to read and can scroll.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // Child 0 is skipped; the newest message, number 23, is expected as the first row at child
        // 1.
        TextView newest = rows.getChildAt(1).findViewById(R.id.tv_content);
        assertEquals("平台通知第23条：请及时查看店铺动态。", newest.getText().toString());
        // Each scroll far past the end loads one more page: 10, then 20, then the last 3 for 23 in
        // all.
        for (int count : new int[] {20, 23}) {
            rows.scrollBy(0, 100000);
            waitFor(count + " messages", () -> adapter.getInnerAdapter().getItemCount() == count);
        }
        // A scroll after the last page shows the end-of-list footer instead of loading more.
        rows.scrollBy(0, 100000);
        waitFor("the end", () -> "已经到底了".equals(footerText(adapter)));

        // Returning to the shop screen after reading the messages hides the unread badge.
        shop.pause().resume();
        assertEquals(View.GONE, shop.get().findViewById(R.id.tv_msg_num).getVisibility());
    }

    @Test
    public void feedbackIsStored() {
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        GzwFeedbackActivity page = open(openMyShop(), R.id.lin_user_feedback, GzwFeedbackActivity.class, "用户反馈");
        ((EditText) page.findViewById(R.id.feedback_text)).setText("希望增加批量上架商品的功能");
        page.findViewById(R.id.feedback_but).performClick();
        waitFor("sent", () -> "提交成功".equals(toast()) && page.isFinishing());
        Store.Feedback stored = ShopServer.store().feedbacks.get(0);
        assertEquals("希望增加批量上架商品的功能", stored.content);
        // The feedback is stored under the signed-in shop's id, 103.
        assertEquals(103, stored.shopId);
        workersEnd(threads);
    }

    @Test
    public void theShopPhoneIsChanged() {
        PhoneReplaceActivity page = open(openMyShop(), R.id.lin_change_phone, PhoneReplaceActivity.class, "店铺手机号更换");
        ((EditText) page.findViewById(R.id.edit_new_phone)).setText("13912340000");
        page.findViewById(R.id.btn_get_verification_Code).performClick();
        // The stub server records the code it sends, so the test can read it and type it in.
        waitFor("code", () -> ShopServer.store().lastSmsCode("13912340000") != null);
        // The code button stays disabled after sending.
        assertFalse(page.findViewById(R.id.btn_get_verification_Code).isEnabled());
        ((EditText) page.findViewById(R.id.edit_verification_Code)).setText(ShopServer.store().lastSmsCode("13912340000"));
        page.findViewById(R.id.btn_confirm).performClick();

        waitFor("changed", () -> "更换成功,请用新手机号码登录".equals(toast()));
        assertLoginScreen(page);
        // The default is true, so the check fails if the key is missing as well as if it is still
        // set.
        assertFalse(prefs().getBoolean("isLogin", true));
        Store.Shop shop = ShopServer.store().account("13912340000");
        assertEquals(103, shop.id);
        // The account moved to the new number, so the old phone finds nothing.
        assertNull(ShopServer.store().account(PHONE));
        waitFor("old session ended", () -> shop.token == null);
        // Logging in with the new phone and the old password shows the password was kept.
        loginAs("13912340000", "abc12345");
    }

    @Test
    public void theLoginPasswordIsChanged() {
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        ChangePasswordActivity page = open(openMyShop(), R.id.lin_change_psd, ChangePasswordActivity.class, "修改密码");
        Store.Shop shop = ShopServer.store().account(PHONE);
        changePassword(page, "abc12345", "xyz98765", "xyz98765");
        waitFor("changed", () -> "修改成功，请重新登录".equals(toast()));
        assertLoginScreen(page);
        // The default is null, so an empty string proves the saved password was overwritten, not
        // just missing.
        assertEquals("", prefs().getString("password", null));
        assertNull(shop.token);
        assertEquals("xyz98765", shop.password);
        loginAs(PHONE, "xyz98765");
        workersEnd(threads);
    }

    @Test
    public void logOut() {
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        RuntStoreDetailActivity shop = openMyShop();
        Store.Shop stored = ShopServer.store().account(PHONE);
        shop.findViewById(R.id.lin_loginout).performClick();
        tapInDialog("确定要退出当前账号？", R.id.dialog_qd);
        // Confirming shows a progress dialog, which becomes the latest dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(RuntStoreDetailActivityTest.withText(progress.getWindow().getDecorView(), "正在退出中···"));

        waitFor("logged out", () -> "退出成功".equals(toast()) && !progress.isShowing());
        assertLoginScreen(shop);
        assertNull(stored.token);
        assertFalse(prefs().getBoolean("isLogin", true));
        assertEquals("", prefs().getString("password", null));
        workersEnd(threads);
    }

    @Test
    public void closeTheAccount() {
        RuntStoreDetailActivity shop = openMyShop();
        shop.findViewById(R.id.cancel_account).performClick();
        // Closing the account asks in a popup window, not a dialog; left_bt confirms and right_bt,
        // used later, cancels.
        PopupWindow confirm = popup();
        assertTrue(confirm.isShowing());
        confirm.getContentView().findViewById(R.id.left_bt).performClick();

        // The closed-account notice appears only after the server replies.
        waitFor("closed", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        tapInDialog("账号已注销", R.id.tv_confirm);
        assertLoginScreen(shop);
        assertNull(ShopServer.store().account(PHONE));
        assertFalse(prefs().getBoolean("isLogin", true));
    }

    @Test
    public void mistakesAndCancelsChangeNothing() {
        RuntStoreDetailActivity shop = openMyShop();
        GzwFeedbackActivity feedback = open(shop, R.id.lin_user_feedback, GzwFeedbackActivity.class, "用户反馈");
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("  太少了   ");
        feedback.findViewById(R.id.feedback_but).performClick();
        assertEquals("反馈字数不符合要求", toast());

        PhoneReplaceActivity phone = open(shop, R.id.lin_change_phone, PhoneReplaceActivity.class, "店铺手机号更换");
        phone.findViewById(R.id.btn_confirm).performClick();
        assertEquals("手机号码不能为空", toast());
        ((EditText) phone.findViewById(R.id.edit_new_phone)).setText("1391234000");
        phone.findViewById(R.id.btn_get_verification_Code).performClick();
        assertEquals("请输入正确的手机号码", toast());
        ((EditText) phone.findViewById(R.id.edit_new_phone)).setText("13912340000");
        ((EditText) phone.findViewById(R.id.edit_verification_Code)).setText("000000");
        phone.findViewById(R.id.btn_confirm).performClick();
        waitFor("refused", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        tapInDialog("验证码错误或已失效", R.id.tv_confirm);

        ChangePasswordActivity password = open(shop, R.id.lin_change_psd, ChangePasswordActivity.class, "修改密码");
        // Mismatched new passwords are caught locally; a wrong old password, below, is only
        // refused by the server.
        changePassword(password, "abc12345", "xyz98765", "xyz98766");
        assertEquals("两次密码输入不同，请重新输入", toast());
        changePassword(password, "abc00000", "xyz98765", "xyz98765");
        waitFor("refused", () -> "原密码错误".equals(toast()));

        shop.findViewById(R.id.lin_loginout).performClick();
        // dialog_qx dismisses the logout dialog without logging out.
        tapInDialog("确定要退出当前账号？", R.id.dialog_qx);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shop.findViewById(R.id.cancel_account).performClick();
        popup().getContentView().findViewById(R.id.right_bt).performClick();

        Store.Shop stored = ShopServer.store().account(PHONE);
        assertTrue(ShopServer.store().feedbacks.isEmpty());
        assertEquals("abc12345", stored.password);
        assertNotNull(stored.token);
        // None of the refusals or cancels started another screen.
        assertNull(next(shop));
    }

    // ---- helpers ----

    /** Taps the row and opens the page it starts, checking the page's title. */
    private static <T extends android.app.Activity> T open(RuntStoreDetailActivity shop, int row, Class<T> page, String title) {
        shop.findViewById(row).performClick();
        Intent intent = next(shop);
        assertEquals(page.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        return start(page, intent);
    }

    /**
     * et5 takes the old password, et3 the new one and et4 the repeat.
     */
    private static void changePassword(ChangePasswordActivity page, String old, String password, String again) {
        ((EditText) page.findViewById(R.id.xg_password_et5)).setText(old);
        ((EditText) page.findViewById(R.id.xg_password_et3)).setText(password);
        ((EditText) page.findViewById(R.id.xg_password_et4)).setText(again);
        page.findViewById(R.id.xg_password_but).performClick();
    }

    private static PopupWindow popup() {
        // The latest popup window shown anywhere in the application, not just by one activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("shared", Context.MODE_PRIVATE);
    }

    private static String footerText(LRecyclerViewAdapter adapter) {
        View text = RuntStoreDetailActivityTest.withText(adapter.getFooterView(), "已经到底了");
        // Returns the footer text only while the footer has a view showing it, otherwise null.
        return text == null ? null : "已经到底了";
    }
}
