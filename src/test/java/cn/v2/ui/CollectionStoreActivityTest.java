/*
 * Robolectric tests for the favourite shops screen and the shop search it opens for a result, both
 * run against the stub ShopServer. open logs in, taps the home menu's first item and starts the
 * recorded intent by hand. It waits until the list has an adapter and no dialog is showing. names
 * renders each row as "name/button text" in Arrays.toString form, so one string comparison checks
 * both order and favourite state. The search screen's result decides whether the favourites list
 * is loaded again.
 */
package cn.v2.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import cn.pelveno.mystore.MainActivity;
import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import stubs.server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The favourite shops (CollectionStoreActivity) from the home menu's centre, and the shop search
 * (SearchStoreActivity) it opens.
 */
public class CollectionStoreActivityTest extends AppTest {

    /** The home screen's centre item opens the favourites. */
    private static CollectionStoreActivity open() {
        loginAs("13800000103", "abc12345");
        MainActivity home = start(MainActivity.class, new Intent());
        // The first child of the menu layout is the centre item.
        View centre = ((android.view.ViewGroup) home.findViewById(R.id.id_menulayout)).getChildAt(0);
        assertEquals("收藏商店", ((TextView) centre).getText().toString());
        centre.performClick();
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is started explicitly.
        Intent next = next(home);
        assertEquals("收藏商店", next.getStringExtra("title"));
        CollectionStoreActivity a = start(CollectionStoreActivity.class, next);
        waitFor("the favourites", () -> !a.isFinishing() && list(a).getAdapter() != null && !loading(a));
        return a;
    }

    private static boolean loading(Activity a) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The latest dialog is taken as the loading indicator; a showing dialog means a request
        // may still be in flight.
        return d != null && d.isShowing();
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rcList);
    }

    /** The shop names the list shows. */
    private static String names(Activity a) {
        RecyclerView list = list(a);
        // The row count comes from the adapter. A position without a view holder becomes "?", so
        // an unlaid row makes the comparison fail instead of throwing.
        String[] names = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < names.length; i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            names[i] = h == null ? "?" : text(h.itemView, R.id.tv_name) + "/" + text(h.itemView, R.id.tv_collection);
        }
        // An empty list renders as "[]", and two rows as "[a, b]".
        return Arrays.toString(names);
    }

    private static View row(Activity a, int i) {
        return list(a).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void search(SearchStoreActivity s, String keyword) {
        EditText edit = s.findViewById(R.id.edit_keyword);
        // The field gets focus and text, then the IME search action fires as the keyboard's search
        // key would.
        edit.requestFocus();
        shadowOf(s).setCurrentFocus(edit);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aShopAddsAFavouriteFromTheSearchAndRemovesIt() {
        CollectionStoreActivity a = open();
        assertEquals("[]", names(a));

        a.findViewById(R.id.search_store).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SearchStoreActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals("搜索商店", r.intent.getStringExtra("title"));
        SearchStoreActivity s = start(SearchStoreActivity.class, r.intent);
        search(s, "供应商");
        waitFor("the shops found", () -> names(s).equals("[绿源供应商/收藏店铺, 红叶供应商/收藏店铺]"));
        row(s, 1).findViewById(R.id.tv_collection).performClick();
        waitFor("the favourite", () -> names(s).equals("[绿源供应商/收藏店铺, 红叶供应商/取消收藏]"));
        // Adding a favourite stores the shop's id, 102, on the account in the stub server.
        assertEquals(Arrays.asList(102), ShopServer.store().account("13800000103").favourites);

        s.onBackPressed();
        // Back reports OK because a favourite changed, and that result is handed to the favourites
        // screen by hand.
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        waitFor("the favourites again", () -> names(a).equals("[红叶供应商/取消收藏]"));

        row(a, 0).findViewById(R.id.tv_collection).performClick();
        waitFor("the removal", () -> names(a).equals("[]"));
        assertTrue(ShopServer.store().account("13800000103").favourites.isEmpty());
    }

    @Test
    public void theShopBelowARemovedFavouriteStillOpensAndIsRemoved() {
        // The favourites are seeded before open, so the first load already shows both shops.
        ShopServer.store().account("13800000103").favourites.addAll(Arrays.asList(101, 102));
        CollectionStoreActivity a = open();
        assertEquals("[绿源供应商/取消收藏, 红叶供应商/取消收藏]", names(a));
        row(a, 0).findViewById(R.id.tv_collection).performClick();
        waitFor("the removal", () -> names(a).equals("[红叶供应商/取消收藏]"));
        // After the first row is removed, the remaining row must open shop 102's page, not the
        // page of the shop that used to be at that position.
        row(a, 0).performClick();
        assertEquals("https://api.shop.example/shop/102.html", opened(a, WebActivity.class).getStringExtra("Web_url"));
        row(a, 0).findViewById(R.id.tv_collection).performClick();
        waitFor("the second removal", () -> names(a).equals("[]"));
        assertTrue(ShopServer.store().account("13800000103").favourites.isEmpty());
    }

    @Test
    public void shopsOpenTheirPagesAndTheSearchNeedsAKeyword() {
        ShopServer.store().account("13800000103").favourites.add(101);
        CollectionStoreActivity a = open();
        assertEquals("[绿源供应商/取消收藏]", names(a));
        row(a, 0).performClick();
        Intent page = next(a);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://api.shop.example/shop/101.html", page.getStringExtra("Web_url"));
        assertEquals("绿源供应商", page.getStringExtra("title"));

        a.findViewById(R.id.search_store).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        SearchStoreActivity s = start(SearchStoreActivity.class, r.intent);
        // A keyword of only spaces is refused with a toast and no search.
        search(s, "  ");
        assertEquals("请输入搜索内容", toast());
        search(s, "红叶");
        waitFor("the shop found", () -> names(s).equals("[红叶供应商/收藏店铺]"));
        row(s, 0).performClick();
        assertEquals("https://api.shop.example/shop/102.html", next(s).getStringExtra("Web_url"));
        s.findViewById(R.id.iv_clear).performClick();
        assertEquals("", ((EditText) s.findViewById(R.id.edit_keyword)).getText().toString());
        // nothing changed: the favourites are not asked for again
        s.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());

        a.findViewById(R.id.search_store).performClick();
        r = shadowOf(a).getNextStartedActivityForResult();
        SearchStoreActivity again = start(SearchStoreActivity.class, r.intent);
        search(again, "绿源");
        waitFor("the shop found", () -> names(again).equals("[绿源供应商/取消收藏]"));
        // Removing a favourite from the search results flips its button back and empties the
        // account's favourites.
        row(again, 0).findViewById(R.id.tv_collection).performClick();
        waitFor("the removal", () -> names(again).equals("[绿源供应商/收藏店铺]"));
        assertTrue(ShopServer.store().account("13800000103").favourites.isEmpty());
        again.onBackPressed();
        // Whatever result code the search screen set is passed back, and the favourites list ends
        // empty.
        shadowOf(a).receiveResult(r.intent, shadowOf(again).getResultCode(), null);
        waitFor("the favourites again", () -> names(a).equals("[]"));
    }
}
