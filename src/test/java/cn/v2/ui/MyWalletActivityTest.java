/*
 * Tests the wallet and the screens reached from it: recharge, income, and withdrawal records with
 * their details and date filter, plus the recharge page's account movements. Data is seeded into
 * the stub server's store before a screen starts, with creation times at local noon so the listed
 * times are predictable. Lists are forced through a measure and layout large enough for every row.
 * They are then read as one string of texts, each followed by |, which the assertions match by
 * prefix. The intent each tap sends is taken with opened, and the next screen is started from it.
 */
package cn.v2.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.ZoneId;

import cn.pelveno.dialog.GzwTimeDialog;
import cn.pelveno.mystore.MainActivity;
import cn.pelveno.mystore.MyIncomeActivity;
import cn.pelveno.view.CircleMenuLayout;
import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.sp.SpManage;
import stubs.server.ShopServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyWalletActivityTest extends AppTest {

    /**
     * The shop account used by every test except the last, which uses a supplier account.
     */
    private static final String PHONE = "13800000103";

    /** Logs in and taps 我的钱包 on the home screen. */
    public static MyWalletActivity wallet(String phone) {
        loginAs(phone, "abc12345");
        // The home screen is started with an empty intent once the login is done.
        MainActivity main = start(MainActivity.class, new Intent());
        CircleMenuLayout menu = (CircleMenuLayout) main.findViewById(R.id.id_menulayout);
        // Only a menu child whose texts equal 我的钱包| exactly, trailing | included, is clicked.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).equals("我的钱包|")) {
                menu.getChildAt(i).performClick();
            }
        }
        // The wallet is started from the intent the menu tap sent.
        return start(MyWalletActivity.class, opened(main, MyWalletActivity.class));
    }

    /** Lays the list out with room for all its rows and returns its texts. */
    private static String shown(LRecyclerView list) {
        // An exact 480 by 20000 layout gives the list room to bind every row, so texts sees all of
        // them rather than only those that would fit on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return texts(list);
    }

    public static long at(int year, int month, int day) {
        // Noon in the system default zone, which the lists print as 12:00:00.
        return LocalDateTime.of(year, month, day, 12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static Store.Withdrawal withdrawal(int id, long cents, long created) {
        Store.Withdrawal w = new Store.Withdrawal();
        w.id = id;
        // The record is tied to PHONE's shop through that account's store id.
        w.shopId = ShopServer.store().account(PHONE).id;
        // Amounts are stored in cents, so 3000 shows as ￥30.00.
        w.cents = cents;
        w.card = "6222020200112233445";
        w.bank = "中国工商银行";
        w.user = "张三";
        w.created = created;
        ShopServer.store().withdrawals.add(w);
        return w;
    }

    /** Picks a date in the GzwTimeDialog that the button opens. */
    public static void pickDate(Dialog filter, int button, int year, int month, int day) {
        filter.findViewById(button).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof GzwTimeDialog);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        // time_qd confirms the pick, after which the filter's button shows the date as
        // year.month.day without zero padding.
        picker.findViewById(R.id.time_qd).performClick();
    }

    // ---- 1. wallet menu ----

    @Test
    public void theWalletOpensRechargeIncomeAndWithdrawalRecords() {
        MyWalletActivity wallet = wallet(PHONE);
        assertEquals("我的钱包", text(wallet, R.id.title));
        wallet.findViewById(R.id.parent_recharge).performClick();
        Intent recharge = opened(wallet, RechargeActivity.class);
        assertEquals("货款充值", recharge.getStringExtra("title"));
        assertEquals("https://api.shop.example/page/charge.html", recharge.getStringExtra("Web_url"));
        wallet.findViewById(R.id.parent_my_income).performClick();
        assertEquals("我的收入", opened(wallet, MyIncomeActivity.class).getStringExtra("title"));
        wallet.findViewById(R.id.parent_withdrawals_record).performClick();
        opened(wallet, WithdrawalsRecordActivity.class);
    }

    // ---- 6. withdrawal records ----

    @Test
    public void theWithdrawalRecordsOpenTheirDetails() {
        // Seeds two withdrawals of 50.00 and 30.00, and keeps the later one for the status change
        // below.
        withdrawal(9001, 5000, at(2026, 3, 1));
        Store.Withdrawal last = withdrawal(9002, 3000, at(2026, 3, 10));
        MyWalletActivity wallet = wallet(PHONE);
        wallet.findViewById(R.id.parent_withdrawals_record).performClick();
        WithdrawalsRecordActivity records = start(WithdrawalsRecordActivity.class, opened(wallet, WithdrawalsRecordActivity.class));
        assertEquals("累计提现", text(records, R.id.title));
        LRecyclerView list = (LRecyclerView) records.findViewById(R.id.rc_list);
        waitFor("the records", () -> shown(list).contains("￥"));
        // Records are listed newest first, so the 30.00 withdrawal leads.
        assertTrue(shown(list), shown(list).startsWith("提现|2026-03-10 12:00:00|￥30.00|提现|2026-03-01 12:00:00|￥50.00|"));

        // Child 0 is not a record row, so child 1 is the newest record, id 9002, whose id travels
        // as a string extra.
        list.getChildAt(1).performClick();
        Intent intent = opened(records, WithdrawalsRecordDetailsActivity.class);
        assertEquals("9002", intent.getStringExtra("WithdrawalsRecordId"));
        WithdrawalsRecordDetailsActivity details = start(WithdrawalsRecordDetailsActivity.class, intent);
        // The details count as loaded once layout_1 becomes visible.
        waitFor("the details", () -> details.findViewById(R.id.layout_1).getVisibility() == View.VISIBLE);
        assertEquals("提现申请审核中", text(details, R.id.tv_under_review_title));
        assertEquals("银行处理中", text(details, R.id.tv_complete_title));
        assertEquals("￥30.00", text(details, R.id.tv_amount));
        assertEquals("中国工商银行", text(details, R.id.tv_bank_last_num));

        // Status 1 on the server switches both step titles to their approved and paid wording; a
        // new details screen is started from the same intent so it loads again.
        ShopServer.store().setWithdrawalStatus(last.id, "1");
        WithdrawalsRecordDetailsActivity paid = start(WithdrawalsRecordDetailsActivity.class, intent);
        waitFor("the details", () -> paid.findViewById(R.id.layout_1).getVisibility() == View.VISIBLE);
        assertEquals("提现申请审核通过", text(paid, R.id.tv_under_review_title));
        assertEquals("已打款，银行处理中", text(paid, R.id.tv_complete_title));
    }

    @Test
    public void theWithdrawalRecordsAreFilteredByDates() {
        withdrawal(9001, 5000, at(2026, 3, 1));
        withdrawal(9002, 3000, at(2026, 3, 10));
        loginAs(PHONE, "abc12345");
        // The records screen is started directly with an empty intent, without going through the
        // wallet.
        WithdrawalsRecordActivity records = start(WithdrawalsRecordActivity.class, new Intent());
        LRecyclerView list = (LRecyclerView) records.findViewById(R.id.rc_list);
        // Waits for the older record, so both are loaded before filtering.
        waitFor("the records", () -> shown(list).contains("￥50.00"));

        records.findViewById(R.id.search_btn).performClick();
        // Submitting the filter with no dates picked is refused with a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.record_but).performClick();
        assertEquals("时间不能为空", toast());

        records.findViewById(R.id.search_btn).performClick();
        // The filter is the latest dialog, and pickDate opens a picker over it for each end of the
        // range.
        Dialog filter = ShadowDialog.getLatestDialog();
        pickDate(filter, R.id.record_et4, 2026, 3, 5);
        pickDate(filter, R.id.record_et5, 2026, 3, 20);
        assertEquals("2026.3.5", ((TextView) filter.findViewById(R.id.record_et4)).getText().toString());
        filter.findViewById(R.id.record_but).performClick();
        // A range that covers only the later withdrawal leaves just its row.
        waitFor("one record", () -> shown(list).startsWith("提现|2026-03-10 12:00:00|￥30.00|"));
        assertFalse(shown(list).contains("￥50.00"));

        records.findViewById(R.id.search_btn).performClick();
        filter = ShadowDialog.getLatestDialog();
        pickDate(filter, R.id.record_et4, 2026, 4, 1);
        pickDate(filter, R.id.record_et5, 2026, 4, 30);
        filter.findViewById(R.id.record_but).performClick();
        // A range with no withdrawal shows the no-match text as the list's first text.
        waitFor("no record", () -> shown(list).startsWith("没有找到匹配的记录！|"));
    }

    // ---- 8. recharge ----

    @Test
    public void rechargeShowsTheChargePageAndTheAccountMovements() {
        // Type 1 records 300.00 as a recharge and type 2 records 80.00 as spending; each creation
        // time is set on the returned record.
        ShopServer.store().addShopAccount(PHONE, "1", "300.00", "货款充值").created = at(2026, 3, 1);
        ShopServer.store().addShopAccount(PHONE, "2", "80.00", "进货消费").created = at(2026, 3, 2);
        MyWalletActivity wallet = wallet(PHONE);
        wallet.findViewById(R.id.parent_recharge).performClick();
        RechargeActivity recharge = start(RechargeActivity.class, opened(wallet, RechargeActivity.class));
        // The WebView is taken as the first child of the parent it shares with the progress view.
        WebView web = (WebView) ((ViewGroup) recharge.findViewById(R.id.loadWebProgress).getParent()).getChildAt(0);
        String token = SpManage.getOldSp(recharge).getString("token");
        // The page URL carries the saved token, shop id 103 and an app version code, whose value
        // is not checked.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(
                "https://api.shop.example/page/charge.html?token=" + token + "&shopId=103&appVersionCode="));

        // a shop that is no supplier may apply: never having applied, it gets the application screen
        View apply = recharge.findViewById(R.id.btn_apply_auth);
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        assertEquals("申请授权", opened(recharge, RequestBossActivity.class).getStringExtra("title"));

        recharge.findViewById(R.id.btn_use_detail).performClick();
        Intent intent = opened(recharge, PaymentGoodsDetailsActivity.class);
        assertEquals("使用明细", intent.getStringExtra("title"));
        PaymentGoodsDetailsActivity details = start(PaymentGoodsDetailsActivity.class, intent);
        assertEquals("使用明细", text(details, R.id.title));
        LRecyclerView list = (LRecyclerView) details.findViewById(R.id.rc_list);
        waitFor("the movements", () -> shown(list).contains("￥"));
        // Movements are listed newest first, spending with a minus and recharge with a plus, each
        // with its type label and remark.
        assertTrue(shown(list), shown(list).startsWith("2026-03-02 12:00:00|-￥80.00|交易类型|消费|备注|进货消费|"
                + "2026-03-01 12:00:00|+￥300.00|交易类型|充值|备注|货款充值|"));
    }

    @Test
    public void aSupplierIsNotOfferedTheAuthorisationAndAnEmptyAccountSaysSo() {
        MyWalletActivity wallet = wallet("13800000102");
        wallet.findViewById(R.id.parent_recharge).performClick();
        RechargeActivity recharge = start(RechargeActivity.class, opened(wallet, RechargeActivity.class));
        // For this account the apply button is GONE, not merely hidden.
        assertEquals(View.GONE, recharge.findViewById(R.id.btn_apply_auth).getVisibility());
        recharge.findViewById(R.id.btn_use_detail).performClick();
        PaymentGoodsDetailsActivity details = start(PaymentGoodsDetailsActivity.class,
                opened(recharge, PaymentGoodsDetailsActivity.class));
        LRecyclerView list = (LRecyclerView) details.findViewById(R.id.rc_list);
        // With no movements, the list's first text is the no-data message.
        waitFor("the empty list", () -> shown(list).startsWith("暂无数据！|"));
    }
}
