/*
 * Drives the supplier list through a logged-in shop account, reads its rows out of the first
 * hosted fragment's RecyclerView, and follows the intents its taps start. The title bar button is
 * pressed twice in the first test. Before any contact is saved it leads to the edit form, and
 * after the save it leads to the display screen, so the order of steps in that test matters. What
 * the form submitted is read back from ShopServer's store. Thread sets captured before a step are
 * passed to workersEnd after it, bracketing the background work that step starts.
 */
package cn.v2.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import cn.pelveno.mystore.GzwSetDetailsActivity;
import cn.pelveno.mystore.GzwShowDetailsActivity;
import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import stubs.server.ShopServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The supplier shops (DistributionPersonActivity) as the goods list's "代理进货" opens them, and the
 * distributor's contact settings behind its title bar button.
 */
public class DistributionPersonActivityTest extends AppTest {

    /** Opened as GoodsMangerActivity's txt_right does. */
    private static DistributionPersonActivity open() {
        // The screen opens only after the login. Its title extra comes from the extend_str2
        // resource, and the first test checks that the title bar shows it.
        loginAs("13800000103", "abc12345");
        return start(DistributionPersonActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DistributionPersonActivity.class).putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.extend_str2)));
    }

    private static View row(DistributionPersonActivity a, int i) {
        // The rows live in the first fragment the activity hosts, not in the activity's own
        // layout, so the list is looked up through that fragment's view.
        RecyclerView list = a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rc_list);
        // Waits until the adapter holds four items and position 2 is bound, so both supplier rows
        // the tests read are laid out before one is returned.
        waitFor("the suppliers", () -> list.findViewHolderForAdapterPosition(2) != null
                && list.getAdapter().getItemCount() == 4);
        // Adapter position 0 is not a supplier row, so supplier i sits at position i + 1; row(a,
        // 0) reads position 1.
        return list.findViewHolderForAdapterPosition(i + 1).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The title bar's settings button; returns the screen it opens. */
    private static Intent settings(DistributionPersonActivity a) {
        a.findViewById(R.id.more_set_btn).performClick();
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // next(a) is polled until it yields an intent rather than read once, because the settings
        // screen may start after the click has returned.
        waitFor("the settings screen", () -> (next[0] = next(a)) != null);
        return next[0];
    }

    @Test
    public void aShopSeesTheSuppliersAndSetsItsContact() {
        DistributionPersonActivity a = open();
        assertEquals("代理进货", ((TextView) a.findViewById(R.id.title)).getText().toString());
        View first = row(a, 0);
        assertEquals("绿源供应商", text(first, R.id.pro_item_name));
        assertEquals("13800000101", text(first, R.id.pro_item_phone));
        assertEquals("未申请", text(first, R.id.pro_item_status));
        assertEquals("红叶供应商", text(row(a, 1), R.id.pro_item_name));
        // The enter_into_shop button inside a row opens that supplier's page in WebActivity, with
        // the page's URL and title taken from that row's supplier.
        row(a, 1).findViewById(R.id.enter_into_shop).performClick();
        Intent shop = next(a);
        assertEquals(WebActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("https://api.shop.example/shop/102.html", shop.getStringExtra("Web_url"));
        assertEquals("红叶供应商", shop.getStringExtra("title"));

        // Snapshot taken before the settings click and handed to workersEnd after it, so the check
        // covers whatever threads this step starts.
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        // No contact is saved yet, so the button leads to the edit form; after the save below, the
        // same button leads to the display screen.
        Intent set = settings(a);
        workersEnd(threads);
        assertEquals(GzwSetDetailsActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("设置分销商信息", set.getStringExtra("title"));
        GzwSetDetailsActivity form = start(GzwSetDetailsActivity.class, set);
        ((EditText) form.findViewById(R.id.set_phone)).setText("13912345678");
        ((EditText) form.findViewById(R.id.set_qq)).setText("123456");
        form.findViewById(R.id.set_tijiao).performClick();
        // The form finishes itself once the save is accepted, so isFinishing marks the save as
        // done before the toast and the store are read.
        waitFor("the saved contact", form::isFinishing);
        assertEquals("保存成功", toast());
        // Reads the account straight from the store, which proves that the values reached the
        // server and did not only stay in the form.
        Store.Shop me = ShopServer.store().account("13800000103");
        assertEquals("13912345678", me.retailPhone);
        assertEquals("123456", me.retailQQ);
        workersEnd(threads);

        Intent show = settings(a);
        assertEquals(GzwShowDetailsActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("我的分销商信息", show.getStringExtra("title"));
        // A fresh snapshot is taken here because starting the display screen kicks off its own
        // load of the contact.
        threads = Thread.getAllStackTraces().keySet();
        GzwShowDetailsActivity shown = start(GzwShowDetailsActivity.class, show);
        // The display fills in only after its load, so the phone text is polled; the QQ field is
        // read once the phone has arrived.
        waitFor("the contact", () -> "13912345678".equals(((TextView) shown.findViewById(R.id.show_phone)).getText().toString()));
        assertEquals("123456", ((TextView) shown.findViewById(R.id.show_qq)).getText().toString());
        workersEnd(threads);
    }

    @Test
    public void theContactFormRefusesWhatIsMissingOrWrong() {
        DistributionPersonActivity a = open();
        // Tapping the row itself, not its button, also opens the supplier page, here for the first
        // supplier.
        row(a, 0).performClick();
        assertEquals("https://api.shop.example/shop/101.html", next(a).getStringExtra("Web_url"));

        GzwSetDetailsActivity form = start(GzwSetDetailsActivity.class, settings(a));
        EditText phone = form.findViewById(R.id.set_phone);
        EditText qq = form.findViewById(R.id.set_qq);
        // Each case is phone, QQ and the expected toast: an empty phone, an empty QQ, then a
        // ten-digit phone. These are refused without waiting, so the toast is read right after
        // each click.
        String[][] cases = {{"", "123456", "您可能忘记输入某一项"}, {"13912345678", "", "您可能忘记输入某一项"},
                {"1391234567", "123456", "手机号码格式不正确"}};
        for (String[] c : cases) {
            phone.setText(c[0]);
            qq.setText(c[1]);
            form.findViewById(R.id.set_tijiao).performClick();
            assertEquals(c[2], toast());
        }
        // the server checks the QQ number
        phone.setText("13912345678");
        // The phone passes the local checks and the QQ holds letters, so the request goes out and
        // the refusal has to be waited for.
        qq.setText("12ab");
        form.findViewById(R.id.set_tijiao).performClick();
        waitFor("the answer", () -> "请输入正确的QQ号".equals(toast()));
        // A refused save leaves the form open and the stored phone still empty.
        assertFalse(form.isFinishing());
        assertEquals("", ShopServer.store().account("13800000103").retailPhone);
    }
}
