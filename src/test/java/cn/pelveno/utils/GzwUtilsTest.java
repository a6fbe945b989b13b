/*
 * Calls the bank account helpers of GzwUtils from a started screen against the stub shop server,
 * first setting the account and then reading it back into TextViews. Both calls finish on other
 * threads, so each step waits on what its work leaves behind.
 */
package cn.pelveno.utils;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import cn.pelveno.mystore.GzwAgreementActivity;
import cn.qxtec.xrmz2.AppTest;
import stubs.server.ShopServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;

/**
 * The bank account helpers of GzwUtils, called from a screen as a caller would.
 */
public class GzwUtilsTest extends AppTest {

    @Test
    public void theBankAccountIsSetAndShown() {
        // A snapshot of the threads alive before the test, for workersEnd at the end.
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        loginAs("13800000103", "abc12345");
        Store.Shop shop = ShopServer.store().account("13800000103");
        // The stub account's bank password is set to the same value the params send as
        // data[bank_pass].
        shop.bankPass = "654321";
        GzwAgreementActivity screen = start(GzwAgreementActivity.class, new Intent().putExtra("title", "用户协议"));

        Map<String, String> params = new HashMap<String, String>();
        // The token comes from GzwUtils itself, after the login above.
        params.put("token", GzwUtils.getToken(screen));
        params.put("submit", "1");
        params.put("data[bank_card]", "6222020200112233445");
        params.put("data[bank_user]", "张三");
        params.put("data[bank]", "工商银行");
        params.put("data[bank_area]", "南山支行");
        params.put("data[bank_pass]", "654321");
        GzwUtils.setAccount("张三", "6222020200112233445", "工商银行", params, screen,
                "https://api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=setAccount", "0.00");
        // Waits until the stub shop holds a bank record and a toast has been shown; both come from
        // work that finishes asynchronously.
        waitFor("the account", () -> shop.bank != null && toast() != null);
        assertEquals("6222020200112233445", shop.bank.card);

        TextView balance = new TextView(screen), bank = new TextView(screen), user = new TextView(screen),
                card = new TextView(screen);
        // getBankInfor fills the four views later, so the wait below polls the card number.
        GzwUtils.getBankInfor(screen, balance, bank, user, card);
        waitFor("the account's details", () -> "6222020200112233445".equals(card.getText().toString()));
        assertEquals("工商银行", bank.getText().toString());
        assertEquals("张三", user.getText().toString());
        // Waits for the threads started by this test to end before the next test runs.
        workersEnd(threads);
    }
}
