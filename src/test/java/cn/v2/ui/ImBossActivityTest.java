/*
 * Exercises the agent screen as the supplier account. It covers the header figures, the recharge
 * records on tab 0, and the goods on tab 1 with single and batch withdrawal and release, sharing
 * and the item page. Each tab's list is read through the fragment at the same index. Its adapter
 * holds a leading header and a trailing footer around the rows, so the helpers shift positions by
 * one and count items minus two. Changes are confirmed in the stub server's store by item id, and
 * one test leaves the screen before the reply arrives and then calls answered().
 */
package cn.v2.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import cn.pelveno.mystore.GzwSupplierSetActivity;
import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import stubs.server.ShopServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The agent's screen (ImBossActivity) as the supplier check opens it for an accepted agent.
 */
public class ImBossActivityTest extends AppTest {

    private ImBossActivity open() {
        // Logs in as the account whose goods are items 201 to 203, then opens the screen with a
        // title extra.
        loginAs("13800000101", "abc12345");
        return start(ImBossActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImBossActivity.class)
                .putExtra("title", "分销商品列表"));
    }

    /** The list on the visible tab. */
    private static RecyclerView list(ImBossActivity a, int tab) {
        ((TabLayout) a.findViewById(R.id.tab_title)).getTabAt(tab).select();
        // The tab is selected first, and its page is the fragment at the same index, so tab order
        // and fragment order have to match.
        View page = a.getSupportFragmentManager().getFragments().get(tab).getView();
        return page.findViewById(R.id.rc_list);
    }

    /** Row i of a list whose first row is its empty-state header. */
    private static View row(RecyclerView list, int i) {
        // Position 0 is the header, so row i is at position i + 1; null means that position is not
        // bound yet.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i + 1);
        return h == null ? null : h.itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Rows between the empty-state header and the state footer. */
    private static int rows(RecyclerView list) {
        // Takes off the header and the footer, so an empty list counts 0 rows.
        return list.getAdapter().getItemCount() - 2;
    }

    private static View goods(RecyclerView list, String name) {
        // Waits until the last row is bound, so the name search below sees every row.
        waitFor("the goods", () -> rows(list) > 0 && row(list, rows(list) - 1) != null);
        for (int i = 0; i < rows(list); i++) {
            if (name.equals(text(row(list, i), R.id.tv_goods_name))) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void theAgentSeesItsAuthorityAndWithdrawsAGoods() {
        ImBossActivity a = open();
        RecyclerView records = list(a, 0);
        // Two recharge records are expected, so waiting for row 1 covers both.
        waitFor("the recharges", () -> row(records, 1) != null);
        assertEquals("绿源贸易有限公司", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        // The total of 5000.00 equals the two records below, 2000.00 plus 3000.00.
        assertEquals("代理充值金额: ¥5000.00", ((TextView) a.findViewById(R.id.tv_recharge_amount)).getText().toString());
        assertEquals("代理有效期截止日2027-06-05", ((TextView) a.findViewById(R.id.tv_closing_date)).getText().toString());
        assertEquals("2026-06-05 10:00:00", text(row(records, 0), R.id.tv_create_time));
        assertEquals("+2000.00", text(row(records, 0), R.id.tv_money));
        assertEquals("+3000.00", text(row(records, 1), R.id.tv_money));
        a.findViewById(R.id.tv_recharge).performClick();
        // The recharge button opens RechargeActivity with the charge page and its title.
        Intent recharge = next(a);
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("https://api.shop.example/page/charge.html", recharge.getStringExtra("Web_url"));
        assertEquals("货款充值", recharge.getStringExtra("title"));

        RecyclerView goods = list(a, 1);
        View tee = goods(goods, "纯棉T恤");
        assertEquals("已发布", text(tee, R.id.tv_goods3));
        // Withdrawing one goods changes its row label and clears the store's released flag for
        // item 201.
        tee.findViewById(R.id.goods_cancel).performClick();
        // The row is looked up again by name, because the list may rebind after the change.
        waitFor("the withdrawal", () -> "未发布".equals(text(goods(goods, "纯棉T恤"), R.id.tv_goods3)));
        assertFalse(ShopServer.store().items.get(201).released);
    }

    @Test
    public void aWithdrawalAnsweredAfterTheScreenIsLeftIsDropped() throws Exception {
        loginAs("13800000101", "abc12345");
        // Built through a controller so the screen can be paused, stopped and destroyed while the
        // withdrawal is still out.
        ActivityController<ImBossActivity> screen = Robolectric.buildActivity(ImBossActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImBossActivity.class).putExtra("title", "分销商品列表")).setup();
        goods(list(screen.get(), 1), "纯棉T恤").findViewById(R.id.goods_cancel).performClick();
        // The screen is destroyed before the reply arrives, yet the store still changes, and
        // answered() runs with no screen left.
        screen.pause().stop().destroy();
        waitFor("the withdrawal", () -> !ShopServer.store().items.get(201).released);
        answered();
    }

    @Test
    public void severalGoodsAreWithdrawnOrReleasedAtOnce() {
        ImBossActivity a = open();
        RecyclerView list = list(a, 1);
        goods(list, "纯棉T恤");
        // The batch controls sit in the goods tab's fragment view, not in the activity's own
        // layout.
        View page = a.getSupportFragmentManager().getFragments().get(1).getView();
        TextView submit = page.findViewById(R.id.tv_submit);

        // releasing: every goods is released already, so none can be checked
        page.findViewById(R.id.tv_select).performClick();
        // Select mode starts out releasing, and the submit button says so.
        assertEquals("发布", submit.getText().toString());
        goods(list, "纯棉T恤").performClick();
        submit.performClick();
        // Tapping a goods that is already released does not check it, so nothing is checked and
        // submit refuses with a toast.
        assertEquals("请至少选中一样商品", toast());

        // tv_type switches to withdrawing, and the submit label changes to its two-line form.
        page.findViewById(R.id.tv_type).performClick();
        assertEquals("取消\n发布", submit.getText().toString());
        page.findViewById(R.id.tv_check_all).performClick();
        submit.performClick();
        // Select mode ends when tv_select is visible again, which marks the batch as answered.
        waitFor("the withdrawal", () -> page.findViewById(R.id.tv_select).getVisibility() == View.VISIBLE);
        // Every item of this account must now be withdrawn, both in the store and on its row.
        for (Store.Item it : ShopServer.store().itemsOf("13800000101")) {
            assertFalse(it.name, it.released);
            assertEquals("未发布", text(goods(list, it.name), R.id.tv_goods3));
        }

        // Back in select mode, which is now releasing again, two of the three withdrawn goods are
        // checked, so item 202 stays withdrawn.
        page.findViewById(R.id.tv_select).performClick();
        goods(list, "纯棉T恤").performClick();
        goods(list, "蓝牙耳机").performClick();
        submit.performClick();
        waitFor("the release", () -> page.findViewById(R.id.tv_select).getVisibility() == View.VISIBLE);
        assertTrue(ShopServer.store().items.get(201).released);
        assertFalse(ShopServer.store().items.get(202).released);
        assertTrue(ShopServer.store().items.get(203).released);
        assertEquals("已发布", text(goods(list, "蓝牙耳机"), R.id.tv_goods3));
    }

    @Test
    public void aGoodsIsReleasedSharedAndOpened() {
        // Only this test starts item 203 unreleased, so its row offers release and hides sharing.
        ShopServer.store().items.get(203).released = false;
        ImBossActivity a = open();
        RecyclerView list = list(a, 1);
        View earphones = goods(list, "蓝牙耳机");
        assertEquals("未发布", text(earphones, R.id.tv_goods3));
        // An unreleased goods keeps its share button INVISIBLE, so the button still takes up its
        // space.
        assertEquals(View.INVISIBLE, earphones.findViewById(R.id.btn_share).getVisibility());
        earphones.findViewById(R.id.goods_release).performClick();
        waitFor("the release", () -> "已发布".equals(text(goods(list, "蓝牙耳机"), R.id.tv_goods3)));
        assertTrue(ShopServer.store().items.get(203).released);

        goods(list, "蓝牙耳机").findViewById(R.id.btn_share).performClick();
        // The share choices are found by searching all fragments for one with a wechat view, not
        // by its position.
        waitFor("the share choices", () -> a.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getView() != null && f.getView().findViewById(R.id.wechat) != null));
        a.getSupportFragmentManager().getFragments().stream().filter(f -> f.getView() != null
                && f.getView().findViewById(R.id.wechat) != null).findFirst().get().getView()
                .findViewById(R.id.wechat).performClick();
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the name twice and then the item URL, separated by newlines.
        assertEquals("蓝牙耳机\n蓝牙耳机\nhttps://api.shop.example/item/203.html", send.getStringExtra(Intent.EXTRA_TEXT));

        // Tapping the row itself opens the item page in WebActivity.
        goods(list, "蓝牙耳机").performClick();
        Intent page = next(a);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://api.shop.example/item/203.html", page.getStringExtra("Web_url"));
        assertEquals("商品详情", page.getStringExtra("title"));
    }

    @Test
    public void theSupplierSettingsScreenShowsItsTitle() {
        // A standalone check that the supplier settings screen shows its title extra in the title
        // bar.
        loginAs("13800000101", "abc12345");
        GzwSupplierSetActivity set = start(GzwSupplierSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GzwSupplierSetActivity.class).putExtra("title", "供应商设置"));
        assertEquals("供应商设置", ((TextView) set.findViewById(R.id.title)).getText().toString());
    }
}
