/*
 * Robolectric tests for the logged-in home screen: its circular menu, the bottom bar, the
 * unread-message badge, and quitting with the back key. openHome logs in and passes through the
 * start screen, so the home screen gets the intent the app itself builds. Menu items are found by
 * their visible text: textIn flattens a view tree to text, and labelled searches for the clickable
 * view whose text matches, which works for dialog rows too. Each tap helper asserts which activity
 * a click opened and returns its intent so the extras can be checked.
 */
package cn.pelveno.mystore;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.sp.SpManage;
import cn.v2.ui.CollectionStoreActivity;
import cn.v2.ui.GoodsMangerActivity;
import cn.v2.ui.MyWalletActivity;
import cn.v2.ui.RequestBossActivity;
import cn.v2.ui.WebActivity;

import static cn.pelveno.mystore.GzwLoginActivityTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    /** The home screen as the launcher opens it for a logged-in shop. */
    private static ActivityController<MainActivity> openHome() {
        loginAs("13800000103", "abc12345");
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The home intent is taken from what the start screen launches, not built here, so any
        // extras the app adds are kept.
        Intent home = next(start(GzwStartActivity.class, launch));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // setup() drives the screen to resumed; the controller is returned so tests can pause and
        // resume it later.
        return Robolectric.buildActivity(MainActivity.class, home).setup();
    }

    private static String textIn(View view) {
        // A TextView gives its own text; a group gives its children's texts joined depth-first
        // with no separator; any other view gives an empty string. For example, a row holding a
        // label and a count of 3 yields the label followed directly by "3".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(textIn(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The view showing the label: a menu item of the circle, or a row of a dialog. */
    private static View labelled(View root, String label) {
        // The whole subtree's text must equal the label, and the view itself must have a click
        // listener. The parent is tried before its children, so the outermost matching clickable
        // view wins; null means nothing matched.
        if (label.equals(textIn(root)) && root.hasOnClickListeners()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = labelled(((ViewGroup) root).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Intent tap(MainActivity main, String label, Class<?> opens) {
        // A menu item is located by its label inside the circle layout, then the opened screen is
        // checked.
        labelled(main.findViewById(R.id.id_menulayout), label).performClick();
        Intent intent = nextScreen(main);
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent tap(MainActivity main, int id, Class<?> opens) {
        // A bottom-bar view is located by id, then the activity it opened is checked.
        main.findViewById(id).performClick();
        Intent intent = next(main);
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theCircleMenuOpensEachItemsScreen() {
        MainActivity main = openHome().get();
        labelled(main.findViewById(R.id.id_menulayout), "我的订单").performClick();
        // The orders item first asks for buyer or seller in a dialog fragment that appears
        // asynchronously, so the test waits for any fragment and then takes the first one.
        waitFor("the buyer/seller choice", () -> !main.getSupportFragmentManager().getFragments().isEmpty());
        DialogFragment choice = (DialogFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Choosing the seller row opens the web screen with the seller order list, using the
        // chosen label as its title.
        labelled(choice.getView(), "我是卖家").performClick();
        Intent orders = nextScreen(main);
        assertEquals(WebActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("https://store.example/dist/#/Order?type=2", orders.getStringExtra("Web_url"));
        assertEquals("我是卖家", orders.getStringExtra("title"));

        tap(main, "我的钱包", MyWalletActivity.class);
        Intent data = tap(main, "我的数据", WebActivity.class);
        assertEquals("https://store.example/dist/MyData/index.html", data.getStringExtra("Web_url"));
        assertEquals("我的数据", data.getStringExtra("title"));
        assertEquals("商品管理", tap(main, "商品管理", GoodsMangerActivity.class).getStringExtra("title"));
        assertEquals("申请授权", tap(main, "申请授权", RequestBossActivity.class).getStringExtra("title"));
        assertEquals("收藏商店", tap(main, "收藏商店", CollectionStoreActivity.class).getStringExtra("title"));
    }

    @Test
    public void theBottomBarOpensShopSettingsPreviewServiceAndHelp() {
        MainActivity main = openHome().get();
        assertEquals("我的商店", tap(main, R.id.set, RuntStoreDetailActivity.class).getStringExtra("title"));

        Intent preview = tap(main, R.id.ll_option, WebActivity.class);
        // The preview opens whatever shop URL the old preferences store holds, and that URL ends
        // with the seeded shop's page.
        assertEquals(SpManage.getOldSp(main).getString("shop_url"), preview.getStringExtra("Web_url"));
        assertTrue(preview.getStringExtra("Web_url").endsWith("/shop/103.html"));
        assertEquals("店铺预览", preview.getStringExtra("title"));

        Intent service = tap(main, R.id.custom_service, WebActivity.class);
        // The service screen is flagged as instant messaging, and its URL carries the logged-in
        // shop's user code.
        assertTrue(service.getBooleanExtra(WebActivity.IS_IM, false));
        assertTrue(service.getStringExtra("Web_url").startsWith("https://shop.example/dist/#/kefu?userCode=103&"));

        Intent help = tap(main, R.id.help, WebActivity.class);
        assertEquals("https://api.shop.example/page/help.html", help.getStringExtra("Web_url"));
        assertEquals("新手帮助", help.getStringExtra("title"));
    }

    @Test
    public void theUnreadBadgeFollowsTheNewMessageCount() {
        ActivityController<MainActivity> home = openHome();
        View badge = home.get().findViewById(R.id.tv_msg_num);
        assertEquals(View.GONE, badge.getVisibility());
        // The count is read from preferences only when the screen resumes, so each change is
        // followed by a pause/resume cycle: 1 shows the badge and 0 hides it again.
        SpManage.getOldSp(home.get()).setInt("imNewMsgNum", 1);
        home.pause().resume();
        assertEquals(View.VISIBLE, badge.getVisibility());
        SpManage.getOldSp(home.get()).setInt("imNewMsgNum", 0);
        home.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsQuits() throws InterruptedException {
        MainActivity main = openHome().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only shows the hint to press again.
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", toast());
        Thread.sleep(2100); // the app reads the wall clock: a press more than 2 s later only hints again
        main.dispatchKeyEvent(back);
        // Past the two-second window the second press only hints again; the third press comes
        // right after it, within two seconds, and closes the screen.
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}
