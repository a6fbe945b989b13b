/*
 * Robolectric tests for the wallet's income screen and the screens it leads to: setting, changing
 * and resetting the withdrawal password, personal and company bank accounts and their review,
 * withdrawals, and the paged, filtered income records. Each test seeds the stub ShopServer store
 * directly, walks the screens by tapping and typing, then checks both the shown texts and the
 * store. income() opens the income screen from the wallet and keeps its intent in incomeIntent, so
 * reopen() can open it again later in the same test; reopen() therefore needs income() to have run
 * first. Server replies arrive asynchronously, so checks that depend on them poll with waitFor,
 * while checks made on the device assert the toast at once.
 */
package cn.pelveno.mystore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

import cn.pelveno.dialog.GzwIncomeDialog;
import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.ui.BankAuditStatusActivity;
import cn.v2.ui.MyWalletActivity;
import cn.v2.ui.MyWalletActivityTest;
import cn.v2.ui.WithdrawalsRecordActivity;
import stubs.server.ShopServer;
import stubs.server.Store;

import static cn.v2.ui.MyWalletActivityTest.at;
import static cn.v2.ui.MyWalletActivityTest.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MyIncomeActivityTest extends AppTest {

    private static final String PHONE = "13800000103";
    private static final String CARD = "6222020200112233445";
    /**
     * Set by income() and read by reopen(); it stays null in a test until income() has run.
     */
    private Intent incomeIntent;

    private static Store store() {
        return ShopServer.store();
    }

    private static Store.Shop me() {
        return store().account(PHONE);
    }

    /** Logs in, taps 我的钱包 on the home screen and 我的收入 in the wallet, and waits for the totals. */
    private MyIncomeActivity income() {
        MyWalletActivity wallet = MyWalletActivityTest.wallet(PHONE);
        wallet.findViewById(R.id.parent_my_income).performClick();
        // The intent the wallet really sent is kept, so every later reopen starts the screen with
        // the same extras.
        incomeIntent = opened(wallet, MyIncomeActivity.class);
        return reopen();
    }

    /** The income screen again, as the wallet opens it, once its totals are shown. */
    private MyIncomeActivity reopen() {
        MyIncomeActivity income = start(MyIncomeActivity.class, incomeIntent);
        // The totals show "--" until the server reply is applied, so the screen counts as ready
        // once the total income changes.
        waitFor("the totals", () -> !text(income, R.id.all_income).equals("--"));
        return income;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void waitForToast(String text) {
        // Used for refusals that come back from the server, where the toast appears only after a
        // delay.
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    /** Lays the list out at 480 px wide and the given height, and returns its texts. */
    private static String shown(LRecyclerView list, int height) {
        // Measuring and laying out with exact sizes makes the RecyclerView bind rows. A 20000 px
        // height fits every row in these tests, while a short height such as 800 leaves rows
        // off-screen so that scrolling can reach the end.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        return texts(list);
    }

    private static int count(String text, String part) {
        // Counts non-overlapping occurrences. With limit -1 the trailing empty parts are kept, so
        // "a|b|" split on "|" gives 3 parts, which means 2 occurrences. Pattern.quote makes
        // characters such as "|" and "." match literally.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** A withdrawal password and a bank account, saved earlier and waiting for review. */
    private static void account(boolean company) {
        // Puts the password and account straight into the store without any review; tests that
        // need an outcome call reviewBank afterwards.
        me().bankPass = "Abc12345";
        Store.Bank b = new Store.Bank();
        b.company = company;
        b.card = CARD;
        b.user = company ? "紫藤贸易有限公司" : "张三";
        b.bank = "中国工商银行";
        b.area = "深圳南山支行";
        me().bank = b;
    }

    /**
     * Adds a withdrawal for this shop to the store, timestamped now; tests pass the cents and the
     * status code.
     */
    private static void withdrawal(int id, long cents, String status) {
        Store.Withdrawal w = new Store.Withdrawal();
        w.id = id;
        w.shopId = me().id;
        w.cents = cents;
        w.status = status;
        w.card = CARD;
        w.bank = "中国工商银行";
        w.user = "张三";
        w.created = System.currentTimeMillis();
        store().withdrawals.add(w);
    }

    // ---- 2. income summary ----

    @Test
    public void theSummaryShowsMyIncomeAndWithdrawals() {
        store().creditIncome(PHONE, "120.50", "桂花乌龙");
        store().creditIncome(PHONE, "30.00", "茉莉花茶").pending = true;
        withdrawal(9001, 2000, "1");
        withdrawal(9002, 1000, "0");
        MyIncomeActivity income = income();
        // Worked from the seed data: all income is 120.50 + 30.00 = 150.50. The status "1"
        // withdrawal counts as accumulated (20.00) and the status "0" one as in progress (10.00).
        // Withdrawable is 150.50 − 30.00 pending − 20.00 − 10.00 = 90.50, and the pending 30.00 is
        // the part not yet withdrawable.
        assertEquals("150.50", text(income, R.id.all_income));
        assertEquals("20.00", text(income, R.id.accumulative_money));
        assertEquals("90.50", text(income, R.id.ketixian));
        assertEquals("30.00", text(income, R.id.buketixian));
        assertEquals("10.00", text(income, R.id.tixianzhong));
        // no account yet: both kinds of withdrawal are offered
        assertEquals(View.VISIBLE, income.findViewById(R.id.shuangleixing).getVisibility());
        assertEquals(View.GONE, income.findViewById(R.id.hor_relative).getVisibility());
        assertEquals(View.GONE, income.findViewById(R.id.txt_close).getVisibility());
    }

    @Test
    public void theAccountTypeChoosesTheLayoutAndLongAmountsAreCut() {
        store().creditIncome(PHONE, "123456789.00", "整批茶叶");
        account(false);
        // Review status 1 with no reason; later tests show this status leads on to the withdrawal
        // screen.
        store().reviewBank(PHONE, 1, null);
        MyIncomeActivity income = income();
        // Long amounts are cut to their first eight characters plus "...": "123456789.00" shows as
        // "12345678...".
        assertEquals("12345678...", text(income, R.id.all_income));
        assertEquals("个人银行卡", text(income, R.id.bank_type));
        assertEquals(View.VISIBLE, income.findViewById(R.id.hor_relative).getVisibility());
        assertEquals(View.GONE, income.findViewById(R.id.shuangleixing).getVisibility());
        // With an account on file, the settings link is shown, leading to the account form.
        assertEquals("设置", text(income, R.id.txt_close));
        assertEquals(View.VISIBLE, income.findViewById(R.id.txt_close).getVisibility());

        // The store is read again each time the screen opens, so switching the account to company
        // changes the label on the reopened screen.
        me().bank.company = true;
        assertEquals("企业账户", text(reopen(), R.id.bank_type));
    }

    // ---- 3. withdrawal password ----

    @Test
    public void aFirstWithdrawalAsksForAWithdrawalPasswordAndStoresIt() {
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        MyIncomeActivity income = income();
        // With no withdrawal password stored, this button first shows a dialog; confirming it
        // opens the password setup, and the income screen finishes.
        tap(income, R.id.income_but2);
        waitFor("the password dialog", () -> ShadowDialog.getLatestDialog() instanceof GzwIncomeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_qd).performClick();
        Intent set = opened(income, GzwPasswordActivity.class);
        assertEquals("设置提现密码", set.getStringExtra("title"));
        assertTrue(income.isFinishing());

        GzwPasswordActivity password = start(GzwPasswordActivity.class, set);
        type(password, R.id.password_et1, "Abc12345");
        type(password, R.id.password_et2, "Abc12345");
        tap(password, R.id.password_but);
        // Saving returns to the income screen and stores the password for the shop.
        assertEquals("我的收入", opened(password, MyIncomeActivity.class).getStringExtra("title"));
        assertEquals("Abc12345", me().bankPass);
        assertEquals("设置成功", toast());
        workersEnd(threads);
    }

    @Test
    public void theWithdrawalPasswordMustBeTwiceTheSameStrongPassword() {
        loginAs(PHONE, "abc12345");
        GzwPasswordActivity password = start(GzwPasswordActivity.class, new Intent().putExtra("title", "设置提现密码"));
        tap(password, R.id.password_but);
        assertEquals("请输入密码", toast());
        // Each weak value breaks one rule: seven characters, no uppercase letter, and no lowercase
        // letter or digit. All three get the same message without any server call.
        for (String weak : new String[]{"Abc1234", "abc12345", "ABCDEFGH"}) {
            type(password, R.id.password_et1, weak);
            type(password, R.id.password_et2, weak);
            tap(password, R.id.password_but);
            assertEquals("密码大于8位(包括8位)\n必须包含数字和英文大小写", toast());
        }
        type(password, R.id.password_et1, "Abc12345");
        // A strong value repeated wrongly gets its own message.
        type(password, R.id.password_et2, "Abc12346");
        tap(password, R.id.password_but);
        assertEquals("两次输入不一样", toast());
        // After all these refusals nothing is stored and no screen is opened.
        assertNull(me().bankPass);
        assertNull(next(password));
    }

    @Test
    public void theWithdrawalPasswordIsChanged() {
        me().bankPass = "Abc12345";
        MyIncomeActivity income = income();
        tap(income, R.id.income_xg);
        Intent intent = opened(income, ChangePasswordActivity.class);
        // The tag extra is the int 1, read back as a boxed Integer, not a string.
        assertEquals(1, intent.getSerializableExtra("tag"));
        ChangePasswordActivity change = start(ChangePasswordActivity.class, intent);
        // The old password goes in et5; the new one and its repeat go in et3 and et4.
        type(change, R.id.xg_password_et5, "Abc12345");
        type(change, R.id.xg_password_et3, "Xyz98765");
        type(change, R.id.xg_password_et4, "Xyz98765");
        tap(change, R.id.xg_password_but);
        // The change is saved asynchronously; the screen closes only once it is done.
        waitFor("the change", change::isFinishing);
        assertEquals("Xyz98765", me().bankPass);
        assertEquals("修改成功", toast());
    }

    @Test
    public void aChangeNeedsAStrongNewPasswordAndTheRightOldOne() {
        me().bankPass = "Abc12345";
        loginAs(PHONE, "abc12345");
        ChangePasswordActivity change = start(ChangePasswordActivity.class,
                new Intent().putExtra("title", "修改提现密码").putExtra("tag", 1));
        type(change, R.id.xg_password_et5, "Abc12345");
        // A new password without an uppercase letter fails locally, so its toast is asserted at
        // once. A strong new password with a wrong old one is then refused by the server, and the
        // stored password stays unchanged.
        type(change, R.id.xg_password_et3, "xyz98765");
        type(change, R.id.xg_password_et4, "xyz98765");
        tap(change, R.id.xg_password_but);
        assertEquals("密码大于8位(包括8位)\n必须包含数字和英文大小写", toast());

        type(change, R.id.xg_password_et5, "Abc00000");
        type(change, R.id.xg_password_et3, "Xyz98765");
        type(change, R.id.xg_password_et4, "Xyz98765");
        tap(change, R.id.xg_password_but);
        waitForToast("原提现密码错误");
        assertEquals("Abc12345", me().bankPass);
        assertFalse(change.isFinishing());
    }

    @Test
    public void aForgottenWithdrawalPasswordIsSetAgainWithAnSmsCode() {
        me().bankPass = "Abc12345";
        MyIncomeActivity income = income();
        tap(income, R.id.income_wj);
        Intent intent = opened(income, GzwRegisterActivity.class);
        // The reset reuses the phone-verification screen under the "income" tag. The phone comes
        // prefilled and is disabled, so only the logged-in shop's number can be verified.
        assertEquals("income", intent.getStringExtra("tag"));
        GzwRegisterActivity register = start(GzwRegisterActivity.class, intent);
        assertEquals(PHONE, text(register, R.id.tel));
        assertFalse(register.findViewById(R.id.tel).isEnabled());
        tap(register, R.id.getcode);
        waitFor("the SMS code", () -> store().lastSmsCode(PHONE) != null);
        type(register, R.id.code, store().lastSmsCode(PHONE));
        tap(register, R.id.next);
        Intent set = opened(register, SetLoginPwdActivity.class);
        assertEquals("income", set.getStringExtra("tag"));

        SetLoginPwdActivity pwd = start(SetLoginPwdActivity.class, set);
        // The same password screen is retitled for the withdrawal password when the tag is
        // "income".
        assertEquals("设置提现密码", text(pwd, R.id.title));
        type(pwd, R.id.set_pwd_et1, "New54321");
        type(pwd, R.id.set_pwd_et2, "New54321");
        tap(pwd, R.id.set_pwd_but);
        waitFor("the new password", pwd::isFinishing);
        assertEquals("New54321", me().bankPass);
        assertEquals("提现密码重置成功", toast());
    }

    // ---- 4. bank account ----

    @Test
    public void aPersonalBankAccountIsSavedAndWaitsForReview() {
        store().creditIncome(PHONE, "120.50", "桂花乌龙");
        me().bankPass = "Abc12345";
        MyIncomeActivity income = income();
        tap(income, R.id.income_but2);
        Intent intent = opened(income, GzwAccountActivity.class);
        // With a password set, this button skips the dialog and opens the account screen for bank
        // type "1"; the company button sends "2".
        assertEquals("1", intent.getStringExtra("bank_type"));
        GzwAccountActivity account = start(GzwAccountActivity.class, intent);
        // Here the withdrawable amount is shown as ￥120.5元, without the trailing zero used on the
        // income screen.
        waitFor("the withdrawable amount", () -> text(account, R.id.account_can_deposit).equals("￥120.5元"));
        tap(account, R.id.set_account);
        GzwGRDetailsActivity form = start(GzwGRDetailsActivity.class, opened(account, GzwGRDetailsActivity.class));
        assertEquals("个人银行卡账号设置", text(form, R.id.title));
        type(form, R.id.edt_account_number, CARD);
        type(form, R.id.edt_name, "张三");
        type(form, R.id.edt_bank_name, "中国工商银行");
        type(form, R.id.edt_address, "深圳南山支行");
        type(form, R.id.edt_password, "Abc12345");
        tap(form, R.id.details_but);
        waitFor("the saved account", form::isFinishing);
        assertEquals("保存成功", toast());
        Store.Bank bank = me().bank;
        // The saved account keeps the form's fields, is marked personal, and has status 0, which
        // means it is still awaiting review.
        assertEquals(CARD + " 张三 中国工商银行 深圳南山支行 false 0",
                bank.card + " " + bank.user + " " + bank.bank + " " + bank.area + " " + bank.company + " " + bank.status);

        income = reopen();
        assertEquals("个人银行卡", text(income, R.id.bank_type));
        tap(income, R.id.lijitixian);
        Intent status = opened(income, BankAuditStatusActivity.class);
        // For an unreviewed account, the withdraw button opens the review-status screen with the
        // flag false, and that screen offers only a close button.
        assertFalse(status.getBooleanExtra("BankAuditStatus", true));
        BankAuditStatusActivity audit = start(BankAuditStatusActivity.class, status);
        assertEquals("个人银行账户设置", text(audit, R.id.title));
        assertEquals("关闭", text(audit, R.id.btn_bottom));
    }

    @Test
    public void theBankFormChecksItsFieldsInOrder() {
        me().bankPass = "Abc12345";
        loginAs(PHONE, "abc12345");
        GzwGRDetailsActivity form = start(GzwGRDetailsActivity.class, new Intent().putExtra("title", "个人银行账户设置"));
        // Each row fills one more field than the row before and names the toast expected. A
        // 15-digit card is refused and 16 digits pass, so the checks run card, name, bank, branch
        // and password, in that order.
        String[][] steps = {
                {"623456789012345", "", "", "", "", "请输入正确的银行卡号"},
                {"6234567890123456", "", "", "", "", "请输入开户人姓名"},
                {"6234567890123456", "张三", "", "", "", "请输入开户银行"},
                {"6234567890123456", "张三", "中国银行", "", "", "请输入开户行所在网点"},
                {"6234567890123456", "张三", "中国银行", "南山支行", "", "请输入密码"},
        };
        int[] fields = {R.id.edt_account_number, R.id.edt_name, R.id.edt_bank_name, R.id.edt_address, R.id.edt_password};
        for (String[] step : steps) {
            for (int i = 0; i < fields.length; i++) {
                type(form, fields[i], step[i]);
            }
            tap(form, R.id.details_but);
            assertEquals(step[5], toast());
        }
        // A well-formed but wrong withdrawal password is refused by the server, and no account is
        // stored.
        type(form, R.id.edt_password, "Abc00000");
        tap(form, R.id.details_but);
        waitForToast("提现密码错误");
        assertNull(me().bank);
        assertFalse(form.isFinishing());
    }

    @Test
    public void theReviewLeadsToResubmittingOrToWithdrawing() {
        account(false);
        // A rejected review with a reason: the status screen shows the reason and offers to
        // resubmit.
        store().reviewBank(PHONE, -1, "开户名与卡号不符");
        MyIncomeActivity income = income();
        tap(income, R.id.lijitixian);
        BankAuditStatusActivity audit = start(BankAuditStatusActivity.class, opened(income, BankAuditStatusActivity.class));
        assertEquals("开户名与卡号不符", text(audit, R.id.tv_hint));
        assertEquals("重新提交", text(audit, R.id.btn_bottom));
        tap(audit, R.id.btn_bottom);
        opened(audit, GzwGRDetailsActivity.class);
        // Resubmitting opens the account form and closes the status screen.
        assertTrue(audit.isFinishing());

        store().reviewBank(PHONE, 1, null);
        // The same income screen, without reopening, now leads to the withdrawal screen, so each
        // click reads the current review status.
        tap(income, R.id.lijitixian);
        assertEquals("个人银行提现", opened(income, GzwGRTixianActivity.class).getStringExtra("title"));
        // The settings link opens the account form for editing.
        tap(income, R.id.txt_close);
        opened(income, GzwGRDetailsActivity.class);
    }

    @Test
    public void aCompanyAccountIsSavedAndWithdrawnTo() {
        store().creditIncome(PHONE, "120.50", "桂花乌龙");
        me().bankPass = "Abc12345";
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        MyIncomeActivity income = income();
        tap(income, R.id.income_but1);
        Intent intent = opened(income, GzwAccountActivity.class);
        assertEquals("2", intent.getStringExtra("bank_type"));
        GzwAccountActivity account = start(GzwAccountActivity.class, intent);
        tap(account, R.id.set_account);
        GzwQYDetailsActivity form = start(GzwQYDetailsActivity.class, opened(account, GzwQYDetailsActivity.class));
        assertEquals("企业银行卡账号设置", text(form, R.id.title));
        type(form, R.id.edt_account_number, CARD);
        type(form, R.id.edt_name, "紫藤贸易有限公司");
        type(form, R.id.edt_bank_name, "招商银行");
        type(form, R.id.edt_address, "深圳科技园支行");
        type(form, R.id.edt_password, "Abc12345");
        tap(form, R.id.details_but);
        waitFor("the saved account", form::isFinishing);
        assertTrue(me().bank.company);

        store().reviewBank(PHONE, 1, null);
        income = reopen();
        assertEquals("企业账户", text(income, R.id.bank_type));
        tap(income, R.id.lijitixian);
        GzwQYTixianActivity withdraw = start(GzwQYTixianActivity.class, opened(income, GzwQYTixianActivity.class));
        waitFor("the account", () -> text(withdraw, R.id.tixian_qy_bankNo).equals(CARD));
        assertEquals("紫藤贸易有限公司", text(withdraw, R.id.tixian_qy_name));
        assertEquals("招商银行", text(withdraw, R.id.tixian_bank));
        // The company layout is shown and the personal one is hidden.
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.qy_tixian).getVisibility());
        assertEquals(View.GONE, withdraw.findViewById(R.id.gr_tixian).getVisibility());

        // A lone "." is not an amount and is refused locally.
        type(withdraw, R.id.tixian_money, ".");
        type(withdraw, R.id.tixian_password, "Abc12345");
        tap(withdraw, R.id.apply_tixian);
        assertEquals("请输入提现金额", toast());
        type(withdraw, R.id.tixian_money, "100");
        tap(withdraw, R.id.apply_tixian);
        opened(withdraw, WithdrawalsRecordActivity.class);
        // The amount entered, 100, is stored as 10000 cents.
        assertEquals(10000, store().withdrawals.get(0).cents);
        workersEnd(threads);
    }

    // ---- 5. withdraw ----

    /** Opens the personal withdrawal screen from the income screen and waits for the account. */
    private GzwGRTixianActivity withdrawScreen() {
        MyIncomeActivity income = income();
        tap(income, R.id.lijitixian);
        // The account details are filled in after a server reply, so the screen is ready once the
        // card number appears.
        GzwGRTixianActivity withdraw = start(GzwGRTixianActivity.class, opened(income, GzwGRTixianActivity.class));
        waitFor("the account", () -> text(withdraw, R.id.tixian_gr_bankNo).equals(CARD));
        return withdraw;
    }

    @Test
    public void aWithdrawalIsStoredAndOpensTheRecords() {
        store().creditIncome(PHONE, "120.50", "桂花乌龙");
        account(false);
        store().reviewBank(PHONE, 1, null);
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        GzwGRTixianActivity withdraw = withdrawScreen();
        assertEquals("120.50", text(withdraw, R.id.tixian_can_carry));
        assertEquals("中国工商银行", text(withdraw, R.id.tixian_bank));
        assertEquals("张三", text(withdraw, R.id.tixian_user_name));
        type(withdraw, R.id.tixian_money, "100");
        type(withdraw, R.id.tixian_password, "Abc12345");
        tap(withdraw, R.id.apply_tixian);
        opened(withdraw, WithdrawalsRecordActivity.class);
        assertEquals("提现成功，请等待审核", toast());
        assertEquals(1, store().withdrawals.size());
        assertEquals(10000, store().withdrawals.get(0).cents);
        // 120.50 − 100.00 leaves 20.50, that is 2050 cents available, and the reopened income
        // screen shows the 100.00 as in progress.
        assertEquals(2050, store().available(me()));
        MyIncomeActivity income = reopen();
        assertEquals("20.50", text(income, R.id.ketixian));
        assertEquals("100.00", text(income, R.id.tixianzhong));
        workersEnd(threads);
    }

    @Test
    public void aWithdrawalNeedsAnAmountThePasswordAndEnoughBalance() {
        store().creditIncome(PHONE, "120.50", "桂花乌龙");
        account(false);
        store().reviewBank(PHONE, 1, null);
        GzwGRTixianActivity withdraw = withdrawScreen();
        // The checks run in this order: empty amount (message with "!"), zero or "." amount, empty
        // password, wrong password on the server, then an amount above the balance on the server.
        tap(withdraw, R.id.apply_tixian);
        assertEquals("请输入提现金额!", toast());
        type(withdraw, R.id.tixian_money, "0");
        type(withdraw, R.id.tixian_password, "Abc12345");
        tap(withdraw, R.id.apply_tixian);
        assertEquals("请输入提现金额", toast());
        type(withdraw, R.id.tixian_money, ".");
        tap(withdraw, R.id.apply_tixian);
        assertEquals("请输入提现金额", toast());
        type(withdraw, R.id.tixian_money, "50");
        type(withdraw, R.id.tixian_password, "");
        tap(withdraw, R.id.apply_tixian);
        assertEquals("请输入提现密码!", toast());
        type(withdraw, R.id.tixian_password, "Abc00000");
        tap(withdraw, R.id.apply_tixian);
        waitForToast("提现密码错误");
        // 500 exceeds the 120.50 balance and is refused by the server, not on the device.
        type(withdraw, R.id.tixian_money, "500");
        type(withdraw, R.id.tixian_password, "Abc12345");
        tap(withdraw, R.id.apply_tixian);
        waitForToast("提现金额超出可提现余额");
        // None of the refused attempts stored a withdrawal or opened a screen.
        assertTrue(store().withdrawals.isEmpty());
        assertNull(next(withdraw));
    }

    // ---- 7. income records ----

    /** Opens the income records from the income screen's total and waits for the first page. */
    private GzwIncomeRecordActivity records() {
        MyIncomeActivity income = income();
        tap(income, R.id.left_LinearLayout);
        Intent intent = opened(income, GzwIncomeRecordActivity.class);
        assertEquals("总收入", intent.getStringExtra("title"));
        GzwIncomeRecordActivity records = start(GzwIncomeRecordActivity.class, intent);
        LRecyclerView list = (LRecyclerView) records.findViewById(R.id.rc_list);
        // The first page counts as loaded once any income row appears in a full-height layout.
        waitFor("the records", () -> shown(list, 20000).contains("订单收入"));
        return records;
    }

    @Test
    public void theIncomeRecordsComeTwentyAPage() {
        for (int i = 1; i <= 25; i++) {
            // The i-th income is i.00 on day i, so the 25th is both the largest and the newest.
            store().creditIncome(PHONE, i + ".00", "茶叶" + i).created = at(2026, 3, i);
        }
        LRecyclerView list = (LRecyclerView) records().findViewById(R.id.rc_list);
        String page = shown(list, 20000);
        // Only 20 of the 25 rows come on the first page. The list is newest first, and each row's
        // texts are joined with "|".
        assertEquals(20, count(page, "订单收入"));
        String newest = store().incomes.get(24).orderId;
        assertTrue(page, page.startsWith("订单收入|￥25.00|茶叶25|收入|已入账|订单号：" + newest + "|2026-03-25 12:00:00|"));

        // A short layout leaves the list scrollable, so scrolling far down reaches the end and
        // loads the next page.
        shown(list, 800);
        list.scrollBy(0, 100000);
        waitFor("the next page", () -> count(shown(list, 20000), "订单收入") == 25);
        // Once all 25 rows are in, the footer shows the end-of-list text.
        assertEquals("已经到底了", texts(((LRecyclerViewAdapter) list.getAdapter()).getFooterView()).replace("|", ""));
    }

    @Test
    public void theIncomeRecordsAreFilteredByOrderAndDates() {
        for (int i = 1; i <= 5; i++) {
            // Five incomes on days 5, 10, 15, 20 and 25.
            store().creditIncome(PHONE, i + ".00", "茶叶" + i).created = at(2026, 3, i * 5);
        }
        withdrawal(9001, 300, "0");
        store().withdrawals.get(0).created = at(2026, 3, 26);
        GzwIncomeRecordActivity records = records();
        LRecyclerView list = (LRecyclerView) records.findViewById(R.id.rc_list);
        // The withdrawal on day 26 is the newest record, so it heads the list as an expense
        // awaiting confirmation with an empty order field.
        assertTrue(shown(list, 20000).startsWith("提现|￥3.00|支出|待确认||2026-03-26 12:00:00|"));

        records.findViewById(R.id.search_btn).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((TextView) filter.findViewById(R.id.record_et1)).setText(store().incomes.get(2).orderId);
        filter.findViewById(R.id.record_but).performClick();
        waitFor("one order", () -> count(shown(list, 20000), "订单收入") == 1);
        assertTrue(shown(list, 20000).contains("茶叶3|"));

        records.findViewById(R.id.search_btn).performClick();
        filter = ShadowDialog.getLatestDialog();
        // The range from day 8 to day 20 keeps the incomes on days 10, 15 and 20, three rows, and
        // drops the withdrawal on day 26. The field shows the date as year.month.day without zero
        // padding.
        pickDate(filter, R.id.record_et2, 2026, 3, 8);
        pickDate(filter, R.id.record_et3, 2026, 3, 20);
        assertEquals("2026.3.8", ((TextView) filter.findViewById(R.id.record_et2)).getText().toString());
        filter.findViewById(R.id.record_but).performClick();
        waitFor("two weeks", () -> count(shown(list, 20000), "订单收入") == 3);
        assertFalse(shown(list, 20000).contains("提现|"));

        // pulling the list down shows all the records again
        list.setRefreshing(true);
        // Refreshing clears both filters, so the withdrawal and all five incomes come back.
        waitFor("all records", () -> shown(list, 20000).contains("提现|") && count(shown(list, 20000), "订单收入") == 5);
    }
}
