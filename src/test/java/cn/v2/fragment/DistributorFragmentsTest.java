/*
 * Logs in a seed account, hosts a distributor fragment straight in a GzwSupplierSetActivity,
 * drives it by taps and keyword searches, and checks both the rows shown and the server's Store.
 * The shop account drives DistributionPersonFragment1 and the supplier account drives
 * MyDistributorFragment. rows reads the shared rc_list as texts joined by "/" and skips the header
 * and footer positions. After each request, waitFor keeps polling until the list matches. The tall
 * screen qualifier lets every row be laid out, so each one has a view holder to read.
 */
package cn.v2.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.pelveno.mystore.GzwSupplierSetActivity;
import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import stubs.server.ShopServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two fragments no screen hosts, DistributionPersonFragment1 (a shop distributes suppliers'
 * goods) and MyDistributorFragment (a supplier deals with the shops that apply), each hosted in a
 * BaseActivity screen as a ViewPager page would be.
 */
@Config(qualifiers = "w360dp-h1400dp")
public class DistributorFragmentsTest extends AppTest {

    /**
     * commitNow adds the fragment synchronously, so its view exists as soon as this returns.
     */
    private static <T extends Fragment> T host(String phone, T fragment) {
        loginAs(phone, "abc12345");
        GzwSupplierSetActivity host = start(GzwSupplierSetActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GzwSupplierSetActivity.class).putExtra("title", "供应商设置"));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.rc_list);
    }

    /** Each row's texts at the given ids, joined by "/", between the list's header and footer. */
    private static List<String> rows(Fragment f, int... ids) {
        RecyclerView list = list(f);
        List<String> rows = new ArrayList<>();
        // Positions 0 and count-1 hold the header and footer, so rows are 1 to count-2. An adapter
        // count of 7 gives five rows, and a count of 2 gives none. For each id a row yields "?" if
        // the holder or view is missing, "-" if the view is hidden, and the view's text otherwise.
        for (int i = 1; i < list.getAdapter().getItemCount() - 1; i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                View v = h == null ? null : h.itemView.findViewById(id);
                row.append(row.length() > 0 ? "/" : "").append(v == null ? "?" : v.getVisibility() != View.VISIBLE
                        ? "-" : ((TextView) v).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private static View row(Fragment f, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets a pending layout create the holders. The index is shifted by one to
        // step past the header.
        return list(f).findViewHolderForAdapterPosition(i + 1).itemView;
    }

    /** The text the list shows when it is empty, or null while it has rows. */
    private static String empty(Fragment f) {
        View empty = f.getView().findViewById(R.id.empty_layout);
        // A visible empty_layout is how the list reports that it has no rows. Its text tells the
        // no-match case apart.
        return empty.getVisibility() == View.VISIBLE
                ? ((TextView) f.getView().findViewById(R.id.tv_empty_text)).getText().toString() : null;
    }

    private static void tap(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
    }

    private static String goods(Fragment f) {
        return rows(f, R.id.sup_item_name, R.id.sup_item_but2).toString();
    }

    private static String applications(Fragment f) {
        return rows(f, R.id.tv_name, R.id.tv_state).toString();
    }

    @Test
    public void aShopDistributesSeveralGoodsAtOnce() {
        DistributionPersonFragment1 f = host("13800000103", new DistributionPersonFragment1());
        waitFor("the goods", () -> goods(f).equals("[纯棉T恤/未分销, 休闲长裤/未分销, 蓝牙耳机/未分销, 坚果礼盒/未分销, 枫叶蜂蜜/未分销]"));
        // tv_select enters selection mode. The two row taps then pick the first and fourth goods,
        // and submit sends them together.
        tap(f, R.id.tv_select);
        row(f, 0).performClick();
        row(f, 3).performClick();
        tap(f, R.id.tv_submit);
        waitFor("the distribution", () -> goods(f).equals("[纯棉T恤/已分销, 休闲长裤/未分销, 蓝牙耳机/未分销, 坚果礼盒/已分销, 枫叶蜂蜜/未分销]"));
        // The server must hold retail entries for goods 201 and 204 only, matching the two picks,
        // with 202 untouched. The application for 101 remains pending.
        Store st = ShopServer.store();
        int me = st.account("13800000103").id;
        assertNotNull(st.retail(me, 201));
        assertNotNull(st.retail(me, 204));
        assertNull(st.retail(me, 202));
        assertEquals("申请中", st.retailApply(me, 101).status);
    }

    @Test
    public void aDistributionAnsweredAfterTheScreenIsLeftIsDropped() throws Exception {
        DistributionPersonFragment1 f = host("13800000103", new DistributionPersonFragment1());
        waitFor("the goods", () -> rows(f).size() == 5);
        tap(f, R.id.tv_select);
        row(f, 1).performClick();
        tap(f, R.id.tv_submit);
        // The fragment is removed while its request is in flight. Once the server has stored the
        // result, answered runs the late callback, which must not fail now that the view is gone.
        f.getFragmentManager().beginTransaction().remove(f).commitNow();
        Store st = ShopServer.store();
        int me = st.account("13800000103").id;
        waitFor("the distribution", () -> st.retail(me, 202) != null);
        answered();
    }

    @Test
    public void aRowsStatusDistributesItsGoodsAndCancelsIt() {
        DistributionPersonFragment1 f = host("13800000103", new DistributionPersonFragment1());
        waitFor("the goods", () -> rows(f).size() == 5);
        // A row's status button toggles just that item, with no selection mode: the first tap
        // distributes it and the second cancels it.
        row(f, 1).findViewById(R.id.sup_item_but2).performClick();
        waitFor("the distribution", () -> goods(f).equals("[纯棉T恤/未分销, 休闲长裤/已分销, 蓝牙耳机/未分销, 坚果礼盒/未分销, 枫叶蜂蜜/未分销]"));
        int me = ShopServer.store().account("13800000103").id;
        assertNotNull(ShopServer.store().retail(me, 202));
        row(f, 1).findViewById(R.id.sup_item_but2).performClick();
        waitFor("the cancellation", () -> goods(f).equals("[纯棉T恤/未分销, 休闲长裤/未分销, 蓝牙耳机/未分销, 坚果礼盒/未分销, 枫叶蜂蜜/未分销]"));
        assertNull(ShopServer.store().retail(me, 202));
    }

    @Test
    public void theGoodsAreSearchedAndTheirDistributionCancelled() {
        DistributionPersonFragment1 f = host("13800000103", new DistributionPersonFragment1());
        waitFor("the goods", () -> rows(f).size() == 5);
        EditText keyword = f.getView().findViewById(R.id.mydis_keyword);
        // Searching with an empty keyword keeps all five rows.
        tap(f, R.id.mydis_but);
        assertEquals(5, rows(f).size());
        keyword.setText("手表");
        tap(f, R.id.mydis_but);
        // A keyword that matches nothing empties the list and shows the goods no-match text.
        waitFor("no match", () -> "没有找到与之匹配的商品！".equals(empty(f)));
        assertEquals(0, rows(f).size());
        keyword.setText("蜂蜜");
        tap(f, R.id.mydis_but);
        waitFor("the match", () -> goods(f).equals("[枫叶蜂蜜/未分销]"));

        // With nothing picked in selection mode, submit only shows a toast and sends nothing.
        tap(f, R.id.tv_select);
        tap(f, R.id.tv_submit);
        assertEquals("请至少选中一样商品", toast());
        // Check-all picks the single row the search left.
        tap(f, R.id.tv_check_all);
        tap(f, R.id.tv_submit);
        waitFor("the distribution", () -> goods(f).equals("[枫叶蜂蜜/已分销]"));

        tap(f, R.id.tv_select);
        // tv_type switches the batch action from distributing to cancelling, and the submit label
        // changes to show it.
        tap(f, R.id.tv_type);
        assertEquals("取消\n分销", ((TextView) f.getView().findViewById(R.id.tv_submit)).getText().toString());
        tap(f, R.id.tv_check_all);
        tap(f, R.id.tv_submit);
        waitFor("the cancellation", () -> goods(f).equals("[枫叶蜂蜜/未分销]"));
        // After the batch cancel, the server holds no retail entry for 205.
        assertNull(ShopServer.store().retail(ShopServer.store().account("13800000103").id, 205));
    }

    @Test
    public void aSupplierApprovesRefusesCancelsAndRestoresApplications() {
        Store st = ShopServer.store();
        // These add two pending applications to the supplier account, from 103 and 102, listed in
        // that order.
        st.addRetailApply("13800000101", "13800000103");
        st.addRetailApply("13800000101", "13800000102");
        MyDistributorFragment f = host("13800000101", new MyDistributorFragment());
        // The hint is set after the view exists, as a pager does when its page is swiped to. The
        // list is then awaited.
        f.setUserVisibleHint(true);
        waitFor("the applications", () -> applications(f).equals("[紫藤小铺/申请中, 红叶供应商/申请中]"));
        // The columns are approve, refuse, cancel and restore. A pending row shows only the first
        // two.
        assertEquals("[同意/拒绝/-/-, 同意/拒绝/-/-]", rows(f, R.id.blue_ty, R.id.red_ju, R.id.red_qx, R.id.blue_hf).toString());

        row(f, 0).findViewById(R.id.blue_ty).performClick();
        waitFor("the approval", () -> applications(f).equals("[紫藤小铺/审批通过, 红叶供应商/申请中]"));
        row(f, 1).findViewById(R.id.red_ju).performClick();
        waitFor("the refusal", () -> applications(f).equals("[紫藤小铺/审批通过, 红叶供应商/未审批通过]"));
        // After the answers, an approved row offers only cancel, and a refused row offers only
        // restore.
        assertEquals("[-/-/取消/-, -/-/-/恢复]", rows(f, R.id.blue_ty, R.id.red_ju, R.id.red_qx, R.id.blue_hf).toString());
        assertEquals("审批通过", st.retailApplies.get(0).status);
        assertEquals("未审批通过", st.retailApplies.get(1).status);

        // Cancelling an approval leaves the application refused, and restoring a refusal approves
        // it. The server's statuses change the same way.
        row(f, 0).findViewById(R.id.red_qx).performClick();
        waitFor("the cancellation", () -> applications(f).equals("[紫藤小铺/未审批通过, 红叶供应商/未审批通过]"));
        row(f, 1).findViewById(R.id.blue_hf).performClick();
        waitFor("the restoration", () -> applications(f).equals("[紫藤小铺/未审批通过, 红叶供应商/审批通过]"));
        assertEquals("未审批通过", st.retailApplies.get(0).status);
        assertEquals("审批通过", st.retailApplies.get(1).status);

        // the page's view is destroyed and made again, as a pager does when its pages are swapped
        f.getFragmentManager().beginTransaction().detach(f).commitNow();
        f.getFragmentManager().beginTransaction().attach(f).commitNow();
        // The remade view must load the list from the server again, with the statuses as they now
        // stand.
        waitFor("the applications again", () -> applications(f).equals("[紫藤小铺/未审批通过, 红叶供应商/审批通过]"));
    }

    @Test
    public void theApplicationsAreSearchedByKeyword() throws Exception {
        ShopServer.store().addRetailApply("13800000101", "13800000103");
        ShopServer.store().addRetailApply("13800000101", "13800000102");
        // as a pager's first page, the fragment is told it is visible before its view is made
        MyDistributorFragment f = new MyDistributorFragment();
        f.setUserVisibleHint(true);
        host("13800000101", f);
        waitFor("the applications", () -> rows(f).size() == 2);
        EditText keyword = f.getView().findViewById(R.id.edit_keyword);
        // A search action with an empty keyword only shows a toast.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入要搜索的内容", toast());

        // the second row's approval is answered after a search has left one row
        row(f, 1).findViewById(R.id.blue_ty).performClick();
        // The search is sent before the approval's answer returns. answered runs that late answer,
        // and the filtered list must still show its one row, the other applicant, as pending.
        keyword.setText("紫藤");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the approval", () -> "审批通过".equals(ShopServer.store().retailApplies.get(1).status));
        answered();
        waitFor("the match", () -> applications(f).equals("[紫藤小铺/申请中]"));
        // A phone number that matches nobody empties the list and shows this fragment's own
        // no-match text.
        keyword.setText("13900000000");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("no match", () -> "没有找到匹配的！".equals(empty(f)));
        assertEquals(0, rows(f).size());

        // The clear button empties the keyword and then hides itself.
        tap(f, R.id.iv_clear);
        assertEquals("", keyword.getText().toString());
        assertEquals(View.GONE, f.getView().findViewById(R.id.iv_clear).getVisibility());
    }
}
