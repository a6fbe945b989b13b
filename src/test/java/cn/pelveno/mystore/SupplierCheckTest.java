/*
 * Drives the supplier check from the home screen's menu against the stub shop server. Tests log
 * in, record applications and reviews in the server's Store, and then tap the menu item. check()
 * finds the item by its label, clicks it, and waits until either an activity start is recorded or
 * a dialog with a confirm button is up. It returns the start intent, or null when a dialog was
 * shown instead. The tests then read that dialog's texts or the intent's target and extras,
 * tapping the dialog's confirm button where needed.
 */
package cn.pelveno.mystore;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;

import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.ui.ImBossActivity;
import cn.v2.ui.RequestBossActivity;
import stubs.server.ShopServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The supplier check (GzwUtils.isSupplier) from the home screen's menu item 4 "申请授权".
 */
public class SupplierCheckTest extends AppTest {

    /** Taps "申请授权" on the home screen and returns the screen the check opens. */
    private Intent check(MainActivity home) {
        ViewGroup menu = home.findViewById(R.id.id_menulayout);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            // Only menu items that are ViewGroups with a TextView as their second child are
            // matched, by that label's text.
            if (item instanceof ViewGroup && ((ViewGroup) item).getChildAt(1) instanceof TextView
                    && "申请授权".equals(((TextView) ((ViewGroup) item).getChildAt(1)).getText().toString())) {
                item.performClick();
            }
        }
        Intent[] next = new Intent[1];
        // The lambda stores the intent as a side effect; the one-slot array is needed because a
        // lambda can only capture effectively final locals.
        waitFor("the check's answer", () -> (next[0] = next(home)) != null || dialogShown());
        return next[0];
    }

    private static boolean dialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // tv_confirm tells the check's dialog apart from any other dialog that happens to be the
        // latest one.
        return d != null && d.isShowing() && d.findViewById(R.id.tv_confirm) != null;
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** An application on file for the shop, as the app's apply screen leaves it. */
    private static void applied(String phone) {
        Store st = ShopServer.store();
        Store.SupplyApply a = new Store.SupplyApply();
        // The application is tied to the shop through its account id, with a level and a parent
        // phone.
        a.shopId = st.account(phone).id;
        a.level = "一级代理";
        a.parent = "13800000101";
        st.supplyApplies.add(a);
    }

    @Test
    public void aShopThatNeverAppliedIsOfferedTheApplication() {
        loginAs("13800000103", "abc12345");
        MainActivity home = start(MainActivity.class, new Intent());
        Intent next = check(home);
        assertEquals(RequestBossActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("申请授权", next.getStringExtra("title"));
        // A shop with no application on file opens the apply screen with RequestBossOn false.
        assertFalse(next.getBooleanExtra("RequestBossOn", false));
    }

    @Test
    public void theCheckFollowsTheReviewOfTheApplication() throws Exception {
        // A snapshot of the threads alive before the test, so workersEnd can tell which threads
        // the test started.
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        loginAs("13800000103", "abc12345");
        MainActivity home = start(MainActivity.class, new Intent());

        applied("13800000103");
        Intent next = check(home);
        assertEquals(RequestBossActivity.class.getName(), next.getComponent().getClassName());
        // An application on file but not yet reviewed opens the same screen with RequestBossOn
        // true.
        assertTrue(next.getBooleanExtra("RequestBossOn", false));

        ShopServer.store().reviewSupply("13800000103", false, "身份证照片不清晰");
        // A refused review shows a dialog with the reason instead of starting a screen.
        assertNull(check(home));
        assertEquals("未通过审核", dialogText(R.id.tv_title));
        assertEquals("身份证照片不清晰", dialogText(R.id.tv_content));
        assertEquals("重新申请", dialogText(R.id.tv_confirm));
        // the dialog runs on the check's thread, which serves it for as long as it is up
        Dialog refused = ShadowDialog.getLatestDialog();
        // Dialog keeps a private Handler on the looper of the thread that built it; reading it by
        // reflection gives that thread's message queue.
        Field handler = Dialog.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        MessageQueue queue = ((Handler) handler.get(refused)).getLooper().getQueue();
        // Advances the paused main looper by five seconds, running any tasks that fall due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The click below must wait until the dialog's thread has drained its queue.
        waitFor("the dialog's thread", queue::isIdle);
        refused.findViewById(R.id.tv_confirm).performClick();
        waitFor("the dialog to close", () -> !refused.isShowing());
        next = next(home);
        assertEquals(RequestBossActivity.class.getName(), next.getComponent().getClassName());
        // "重新申请" opens the apply screen with RequestBossOn false, as for a shop that never
        // applied.
        assertFalse(next.getBooleanExtra("RequestBossOn", false));

        applied("13800000103");
        // A new application is recorded and then approved with an empty note.
        ShopServer.store().reviewSupply("13800000103", true, "");
        assertNull(check(home));
        assertEquals("恭喜您成为示例商城加盟代理！", dialogText(R.id.tv_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        next = next(home);
        // Confirming the congratulation opens the agent's goods list screen.
        assertEquals(ImBossActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("分销商品列表", next.getStringExtra("title"));

        // the congratulation comes once; later checks open the agent's screen at once
        next = check(home);
        // Once the congratulation has been shown, the check starts this screen directly, with no
        // dialog.
        assertEquals(ImBossActivity.class.getName(), next.getComponent().getClassName());
        // Waits for the threads not in the earlier snapshot to end, so work from this test does
        // not spill into the next.
        workersEnd(threads);
    }
}
