/*
 * Covers the shop's goods list: the on-sale and warehouse tabs, search, sorting, pull-to-refresh,
 * copying and sharing a goods link, and drawing a goods poster. Each test seeds items into the
 * stub server's store with ownItem and opens the screen through openGoods. It then finds rows by
 * their visible text, and names and row only look at children the RecyclerView has laid out, so
 * the tall w360dp-h1600dp qualifier gives the list height for its rows. Sheets are found by
 * walking the fragment manager from the newest fragment. tapInSheet waits for a sheet to appear
 * and then for it to go away.
 */
package cn.v2.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pelveno.dialog.RuntCustomProgressDialog;
import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.view.ShareJiasawPopup;
import stubs.server.ShopServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 8, jobs 1, 3 and 4: the goods list, sharing a goods link, the goods poster. */
@Config(qualifiers = "w360dp-h1600dp")
public class GoodsMangerActivityTest extends AppTest {

    static final String SHOP = "13800000103";
    /**
     * The page URL expected for item 301, the id most tests seed; the page intent, the clipboard
     * and the share text are all compared against it.
     */
    static final String ITEM_URL = "https://api.shop.example/item/301.html";

    /** One of the shop's own goods on the server, with one spec and a picture the server serves. */
    static Store.Item ownItem(int id, String name, String price, boolean onSale) {
        // Builds one Store.Item with a single spec and registers it in the store's items under its
        // id.
        Store.Item it = new Store.Item();
        it.id = id;
        // Every seeded item gets the same shopId, 103.
        it.shopId = 103;
        it.no = "ZT-" + id;
        it.name = name;
        it.desc = name + "，手工制作";
        it.catalogId = 4;
        it.onSale = onSale;
        it.top = true;
        // Subtracting the id gives seeded items distinct creation times, with a larger id older:
        // at one instant, 301 comes out one millisecond newer than 302.
        it.created = System.currentTimeMillis() - id;
        Store.Spec s = new Store.Spec();
        s.id = id;
        s.name = "默认";
        s.store = "10";
        // The chained assignment gives f, s, t and price the same string, so the spec's four price
        // fields agree.
        s.f = s.s = s.t = s.price = price;
        s.weight = "0.5";
        it.specs.add(s);
        // Portraits and images point at the same served picture; a later test swaps portraits[0]
        // to make the poster fail.
        it.portraits.add("http://api.shop.example/img/goods201.png");
        it.images.add("http://api.shop.example/img/goods201.png");
        ShopServer.store().items.put(id, it);
        return it;
    }

    /** The home screen's menu item 3, after the seeded ordinary shop has logged in. */
    static GoodsMangerActivity openGoods() {
        loginAs(SHOP, "abc12345");
        Context app = RuntimeEnvironment.getApplication();
        GoodsMangerActivity a = start(GoodsMangerActivity.class,
                new Intent(app, GoodsMangerActivity.class).putExtra("title", "商品管理"));
        // The list counts as loaded once no RuntCustomProgressDialog is showing, so idle() is the
        // wait condition.
        waitFor("the goods list", () -> idle());
        return a;
    }

    /** No progress dialog is showing. */
    static boolean idle() {
        // The loop goes over every dialog in ShadowDialog's shown list, and only a progress dialog
        // that is still showing counts as busy.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof RuntCustomProgressDialog && d.isShowing()) return false;
        }
        return true;
    }

    /** The goods names the list shows. */
    static List<String> names(Activity a) {
        RecyclerView list = a.findViewById(R.id.rc_list);
        List<String> names = new ArrayList<>();
        // Only attached children are read, so rows that are not laid out are not listed, and a
        // child without a name view is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txt_goods_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    static View row(Activity a, String name) {
        RecyclerView list = a.findViewById(R.id.rc_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), name) != null) return list.getChildAt(i);
        }
        // The error lists the names that are shown, which tells a missing row apart from a
        // misnamed one.
        throw new AssertionError("no row " + name + " in " + names(a));
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose whole text equals
     * text, or null.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The dialog fragment on top (bottom sheet, share sheet), once its views exist. */
    static DialogFragment sheet(Activity a) {
        List<Fragment> fs = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
        // Walks back from the last fragment and takes the newest DialogFragment whose view exists,
        // so a sheet whose views are not built yet is passed over.
        for (int i = fs.size() - 1; i >= 0; i--) {
            if (fs.get(i) instanceof DialogFragment && fs.get(i).getView() != null) return (DialogFragment) fs.get(i);
        }
        return null;
    }

    static void tapInSheet(Activity a, String text) {
        // Waits for both the sheet and the option inside it, since the sheet's views may be built
        // after the click that opens it.
        waitFor("a sheet with " + text, () -> sheet(a) != null && find(sheet(a).getView(), text) != null);
        find(sheet(a).getView(), text).performClick();
        // Waiting for the sheet to close stops the next step from finding this same sheet again.
        waitFor("the sheet to close", () -> sheet(a) == null);
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the primary clip's first item, and fails if nothing has been copied
        // yet.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void listShowsOnSaleGoodsAndTheWarehouseInTwoTabs() {
        ownItem(301, "紫藤围巾", "39.00", true);
        ownItem(302, "紫藤抱枕", "25.00", false);
        GoodsMangerActivity a = openGoods();

        // Item 302 is seeded off sale, so the default tab lists only 301.
        assertEquals(Arrays.asList("紫藤围巾"), names(a));
        View row = row(a, "紫藤围巾");
        assertEquals("ZT-301", ((TextView) row.findViewById(R.id.txt_goods_code)).getText().toString());
        // The stored price string 39.00 shows as ￥39.0, so the row formats the price as a number
        // instead of echoing the string.
        assertEquals("￥39.0", ((TextView) row.findViewById(R.id.txt_goods_price)).getText().toString());
        assertEquals("销售中", ((TextView) row.findViewById(R.id.txt_state)).getText().toString());

        a.findViewById(R.id.btn_repertory).performClick();
        // Switching tabs reloads the list, so the names are polled until the warehouse item has
        // replaced the on-sale one.
        waitFor("the warehouse", () -> names(a).equals(Arrays.asList("紫藤抱枕")));
        assertEquals("未上架", ((TextView) row(a, "紫藤抱枕").findViewById(R.id.txt_state)).getText().toString());
        a.findViewById(R.id.btn_soling).performClick();
        waitFor("goods on sale", () -> names(a).equals(Arrays.asList("紫藤围巾")));

        row(a, "紫藤围巾").performClick();
        Intent page = next(a);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ITEM_URL, page.getStringExtra("Web_url"));
        assertEquals("商品详情", page.getStringExtra("title"));
    }

    @Test
    public void searchFindsGoodsByNameAndRefusesAnEmptyTerm() {
        ownItem(301, "紫藤围巾", "39.00", true);
        ownItem(303, "紫藤茶杯", "18.00", true);
        GoodsMangerActivity a = openGoods();
        assertEquals(2, names(a).size());

        a.findViewById(R.id.btn_search).performClick();
        // An empty term is refused with a toast, and the list keeps both rows.
        assertEquals("请输入商品名称", toast());
        assertEquals(2, names(a).size());

        ((TextView) a.findViewById(R.id.edit_name)).setText("茶杯");
        a.findViewById(R.id.btn_search).performClick();
        // A term that is only part of one name keeps just that item.
        waitFor("the match", () -> names(a).equals(Arrays.asList("紫藤茶杯")));

        ((TextView) a.findViewById(R.id.edit_name)).setText("手套");
        a.findViewById(R.id.btn_search).performClick();
        // idle() is required as well, because the list is briefly empty before the search's answer
        // arrives and would pass on its own.
        waitFor("no match", () -> idle() && names(a).isEmpty());
        assertTrue(a.findViewById(R.id.empty_layout).isShown());
        assertEquals("没有找到与之匹配的商品！", text(a, R.id.tv_empty_text));
    }

    @Test
    public void sortSendsTheChosenOrderAndPullToRefreshReloads() {
        GoodsMangerActivity a = openGoods();
        // Nothing is seeded yet, so the first load shows the empty layout with its no-data text.
        assertTrue(a.findViewById(R.id.empty_layout).isShown());
        assertEquals("暂无数据！", text(a, R.id.tv_empty_text));

        // These items are seeded after the first load and are picked up by the refresh started
        // through setRefreshing below.
        ownItem(301, "紫藤围巾", "15.00", true);
        ownItem(303, "紫藤茶杯", "28.00", true);
        ((com.github.jdsjlzx.recyclerview.LRecyclerView) a.findViewById(R.id.rc_list)).setRefreshing(true);
        waitFor("the new goods", () -> names(a).equals(Arrays.asList("紫藤围巾", "紫藤茶杯")));
        assertFalse(a.findViewById(R.id.empty_layout).isShown());

        a.findViewById(R.id.btn_sort).performClick();
        // The prices 15.00 and 28.00 tell the two orders apart: highest first puts 303 on top, and
        // lowest first puts 301 back on top.
        tapInSheet(a, "按价格从高到低");
        waitFor("dearest first", () -> names(a).equals(Arrays.asList("紫藤茶杯", "紫藤围巾")));
        // The chosen option's label replaces the sort button's text.
        assertEquals("按价格从高到低", text(a, R.id.tv_sort));
        a.findViewById(R.id.btn_sort).performClick();
        tapInSheet(a, "按价格从低到高");
        waitFor("cheapest first", () -> names(a).equals(Arrays.asList("紫藤围巾", "紫藤茶杯")));
    }

    @Test
    public void copiesTheLinkTheNameOrBoth() {
        ownItem(301, "紫藤围巾", "39.00", true);
        GoodsMangerActivity a = openGoods();

        // Each copy choice needs a new tap on the row's copy button, because tapInSheet waits
        // until the sheet has closed.
        row(a, "紫藤围巾").findViewById(R.id.btn_copy).performClick();
        tapInSheet(a, "复制商品链接+名称");
        // The link comes first, then a newline and the name.
        assertEquals(ITEM_URL + "\n紫藤围巾", clipboard());
        row(a, "紫藤围巾").findViewById(R.id.btn_copy).performClick();
        tapInSheet(a, "仅复制商品链接");
        assertEquals(ITEM_URL, clipboard());
        row(a, "紫藤围巾").findViewById(R.id.btn_copy).performClick();
        tapInSheet(a, "仅复制商品名称");
        assertEquals("紫藤围巾", clipboard());
    }

    @Test
    public void sharesTheGoodsLinkOrCopiesIt() {
        ownItem(301, "紫藤围巾", "39.00", true);
        GoodsMangerActivity a = openGoods();

        row(a, "紫藤围巾").findViewById(R.id.btn_share).performClick();
        waitFor("the share sheet", () -> sheet(a) != null);
        // The share sheet shows a QR code view next to its targets.
        assertTrue(sheet(a).getView().findViewById(R.id.qr_code).isShown());
        tapInSheet(a, "微信好友");
        // The chat target does not send directly but starts a chooser that wraps a plain-text send
        // intent.
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The shared text is the name, the name again and then the URL, separated by newlines.
        assertEquals("紫藤围巾\n紫藤围巾\n" + ITEM_URL, send.getStringExtra(Intent.EXTRA_TEXT));

        row(a, "紫藤围巾").findViewById(R.id.btn_share).performClick();
        tapInSheet(a, "复制链接");
        assertEquals(ITEM_URL, clipboard());
        // Copying from the share sheet also confirms with a toast.
        assertEquals("链接已复制", toast());
    }

    /** The user waits for the list's pictures before sharing; the poster then needs the same server. */
    static void makePoster(GoodsMangerActivity a, String name) {
        ImageView picture = row(a, name).findViewById(R.id.img_goods);
        // Only a BitmapDrawable ends the wait; a drawable of any other type keeps it polling.
        waitFor("the goods picture", () -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        row(a, name).findViewById(R.id.btn_share).performClick();
        tapInSheet(a, "二维码海报");
    }

    @Test
    public void drawsTheGoodsPosterAndOffersToLookSaveAndShareIt() {
        ownItem(301, "紫藤围巾", "39.00", true);
        GoodsMangerActivity a = openGoods();
        makePoster(a, "紫藤围巾");
        // The poster is ready once the top sheet is a ShareJiasawPopup.
        waitFor("the poster", () -> sheet(a) instanceof ShareJiasawPopup);
        // The progress dialog must already be gone by the time the popup shows.
        assertTrue(idle());
        // Exactly one poster file is written, under TempShare in the app's external files
        // directory.
        File[] posters = new File(a.getExternalFilesDir(null), "TempShare").listFiles();
        assertEquals(1, posters.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size without decoding any pixels; the poster must
        // measure 1080 by 1920.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(posters[0].getPath(), size);
        assertEquals(1080, size.outWidth);
        assertEquals(1920, size.outHeight);

        sheet(a).getView().findViewById(R.id.share_image).performClick();
        Intent look = next(a);
        // The preview receives a list that holds only the poster's path, under
        // PreviewPictureActivity.PATHS.
        assertEquals(Arrays.asList(posters[0].getPath()), look.getStringArrayListExtra(PreviewPictureActivity.PATHS));
        PreviewPictureActivity preview = start(PreviewPictureActivity.class, look);
        // The preview is ready once its image view exists, has a drawable, and the progress view
        // is hidden; the hint must stay hidden too.
        waitFor("the poster on screen", () -> preview.findViewById(R.id.img) != null
                && ((ImageView) preview.findViewById(R.id.img)).getDrawable() != null && !preview.findViewById(R.id.progressView).isShown());
        assertFalse(preview.findViewById(R.id.hint).isShown());
        // Tapping the picture closes the preview.
        preview.findViewById(R.id.img).performClick();
        assertTrue(preview.isFinishing());

        sheet(a).getView().findViewById(R.id.save_to_album).performClick();
        // Saving copies the poster under its own file name into Pictures on external storage, and
        // the toast names the full path.
        File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/" + posters[0].getName());
        assertTrue(saved.exists());
        assertEquals("已保存到 " + saved.getAbsolutePath(), toast());
        waitFor("the popup to close", () -> sheet(a) == null);

        // Saving closed the popup, so a second poster is made to reach the share buttons.
        makePoster(a, "紫藤围巾");
        waitFor("the poster again", () -> sheet(a) instanceof ShareJiasawPopup);
        sheet(a).getView().findViewById(R.id.wechat).performClick();
        Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals("external_files", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPathSegments().get(0));
    }

    @Test
    public void aPosterThatCannotBeMadeSaysSoAndHidesItsProgress() {
        ownItem(301, "紫藤围巾", "39.00", true);
        ownItem(303, "紫藤茶杯", "18.00", true);
        GoodsMangerActivity a = openGoods();

        // Removing 303 after the list has loaded leaves its row on screen, but the server no
        // longer has the item when the poster is requested.
        ShopServer.store().items.remove(303);
        makePoster(a, "紫藤茶杯");
        // The server's refusal shows as a toast, and the progress dialog is gone afterwards.
        waitFor("the server's answer", () -> "商品不存在".equals(toast()));
        assertTrue(idle());

        // Pointing 301's first portrait at a different picture gives a second kind of failure,
        // reported with its own toast.
        ShopServer.store().items.get(301).portraits.set(0, "http://api.shop.example/img/gone.png");
        row(a, "紫藤围巾").findViewById(R.id.btn_share).performClick();
        tapInSheet(a, "二维码海报");
        waitFor("the failure", () -> "生成分享图片失败".equals(toast()));
        waitFor("the progress to go", () -> idle());
        // The failure leaves no sheet behind and keeps the goods screen open.
        assertNull(sheet(a));
        assertFalse(a.isFinishing());
    }
}
