/*
 * Robolectric tests that fill in AddGoodsActivity's form against the stub ShopServer and check
 * what the server stores. The static helpers act as a user would. They write PNG files to the
 * cache, answer the picker's GET_CONTENT request with one or more URIs, choose a category from the
 * popup, and type a spec row's seven fields. They also press a save button and wait for the toast.
 * One test publishes new goods to the warehouse and checks the resizing of large photos. Another
 * edits existing goods and expects the server's pictures to be uploaded again. The last steps
 * through each validation message in turn and ends by cancelling.
 */
package cn.v2.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.adapter.AddGoodsPicAdapter;
import stubs.server.ShopServer;
import stubs.server.Store;

import static cn.v2.ui.GoodsMangerActivityTest.idle;
import static cn.v2.ui.GoodsMangerActivityTest.names;
import static cn.v2.ui.GoodsMangerActivityTest.ownItem;
import static cn.v2.ui.GoodsMangerActivityTest.tapInSheet;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, job 2: publishing and editing goods. */
@Config(qualifiers = "w360dp-h1600dp")
public class AddGoodsActivityTest extends AppTest {

    /** A picture file as the picker hands it over. */
    static File image(Activity a, String name, int w, int h) throws Exception {
        // Red grows with x and green with y, while blue stays fixed. For a 1600-px width, x = 800
        // gives red 800 * 255 / 1600 = 127. Because the pixels vary, each file has real image
        // content.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | 0x40);
        File f = new File(a.getCacheDir(), name);
        // The file goes into the activity's cache directory, where the picker result can point at
        // it by file URI.
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Taps the list's add slot, chooses the album and picks the files in the image picker. */
    static void pick(Activity a, int listId, File... files) {
        RecyclerView list = a.findViewById(listId);
        waitFor("the add slot", () -> list.getChildCount() > 0);
        // The last laid-out child of the list is the add slot, so its add view opens the source
        // sheet.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.add).performClick();
        tapInSheet(a, "相册中获取");
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
        // The first file is always the intent's data. With several files, it is also the first
        // clip item and the rest follow in order, as a multi-select picker returns them.
        Intent data = new Intent().setData(Uri.fromFile(files[0]));
        if (files.length > 1) {
            ClipData clip = ClipData.newRawUri("images", Uri.fromFile(files[0]));
            for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
            data.setClipData(clip);
        }
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
        // The wait only succeeds once the adapter holds exactly as many pictures as were picked in
        // this call.
        waitFor("the pictures", () -> ((AddGoodsPicAdapter) list.getAdapter()).getDataList().size() == files.length);
    }

    /** How many of the list's rows show the view. */
    static int shown(RecyclerView list, int id) {
        // Only attached children are counted, so rows scrolled out of view are never included.
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id).isShown()) n++;
        }
        return n;
    }

    static void category(Activity a, String name) {
        a.findViewById(R.id.rel_good_type).performClick();
        waitFor("the categories", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The test waits until the name appears in the popup's content view before clicking it,
        // and afterwards expects the popup to be dismissed.
        waitFor(name, () -> GoodsMangerActivityTest.find(popup.getContentView(), name) != null);
        ((View) GoodsMangerActivityTest.find(popup.getContentView(), name)).performClick();
        assertFalse(popup.isShowing());
    }

    /** The spec row (or the add row after the last) at a position, scrolled into view. */
    static View specRow(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.rc_specs_list);
        // Scrolling does not lay out rows right away, so the view holder is awaited before its
        // itemView is returned.
        list.scrollToPosition(position);
        waitFor("spec row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    static void spec(Activity a, int position, String... values) {
        View row = specRow(a, position);
        // The values follow these ids in order: spec name, stock, weight, then the four prices.
        // Fewer than seven values throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.edt_specs, R.id.edt_stock, R.id.edt_weight, R.id.edt_price1, R.id.edt_price2, R.id.edt_price3, R.id.edt_price4};
        for (int i = 0; i < ids.length; i++) type(row, ids[i], values[i]);
    }

    static void save(Activity a, int button, String expected) {
        a.findViewById(button).performClick();
        // Waiting until idle as well as for the toast means no request is still running when the
        // next step starts.
        waitFor(expected, () -> expected.equals(toast()) && idle());
    }

    static byte[] served(String url) {
        // The url must begin with Store.IMG, since what follows that prefix is the key into the
        // stub server's files.
        return ShopServer.store().files.get(url.substring(Store.IMG.length()));
    }

    @Test
    public void publishesToTheWarehouseAndTheWarehouseTabShowsIt() throws Exception {
        GoodsMangerActivity goods = GoodsMangerActivityTest.openGoods();
        goods.findViewById(R.id.btn_repertory).performClick();
        // The warehouse tab must be empty and idle before publishing, so that the new goods are
        // the only row later.
        waitFor("the empty warehouse", () -> idle() && goods.findViewById(R.id.empty_layout).isShown());

        AddGoodsActivity a = start(AddGoodsActivity.class, new Intent(goods, AddGoodsActivity.class).putExtra("title", "发布商品"));
        assertEquals("发布商品", text(a, R.id.title));
        type(a.getWindow().getDecorView(), R.id.edit_good_code, "ZT-900");
        type(a.getWindow().getDecorView(), R.id.edit_good_name, "紫藤花茶");
        type(a.getWindow().getDecorView(), R.id.edit_good_dec, "春季新茶");
        category(a, "家居");
        assertEquals("家居", text(a, R.id.txt_type));
        a.findViewById(R.id.tglloop_good_top).performClick();
        // The covers are larger than 800 px on their long side, while the detail pictures are
        // small. This lets the test tell resized uploads from unchanged ones.
        File cover = image(a, "cover.png", 1600, 1200);
        File cover2 = image(a, "cover2.png", 1200, 1600);
        File detail1 = image(a, "detail1.png", 300, 200);
        File detail2 = image(a, "detail2.png", 200, 300);
        pick(a, R.id.rc_pic1_list, cover, cover2);
        pick(a, R.id.rc_pic2_list, detail1, detail2);
        spec(a, 0, "250g", "30", "0.3", "20.00", "30.00", "35.00", "39.90");
        a.findViewById(R.id.btn_save_in_store).performClick();
        // The activity finishes once the upload completes, so this wait covers the whole upload.
        waitFor("the upload", a::isFinishing);
        assertEquals("发布成功!", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        List<Store.Item> items = ShopServer.store().itemsOf(GoodsMangerActivityTest.SHOP);
        assertEquals(1, items.size());
        Store.Item it = items.get(0);
        assertEquals(Arrays.asList("ZT-900", "紫藤花茶", "春季新茶"), Arrays.asList(it.no, it.name, it.desc));
        // The category chosen by name is stored in the stub store by its catalog id, which is 4
        // here.
        assertEquals(4, it.catalogId);
        assertTrue(it.top);
        assertFalse(it.recommend);
        // The warehouse button leaves the goods off sale. The edit test's up-to-store button sets
        // onSale to true.
        assertFalse(it.onSale);
        Store.Spec s = it.specs.get(0);
        assertEquals(Arrays.asList("250g", "30", "0.3", "20.00", "30.00", "35.00", "39.90"),
                Arrays.asList(s.name, s.store, s.weight, s.f, s.s, s.t, s.price));
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(served(it.portraits.get(0))));
        // The long side is brought down to 800 and the aspect ratio is kept: 1600x1200 becomes
        // 800x600, and 1200x1600 becomes 600x800.
        assertEquals(Arrays.asList(800, 600), Arrays.asList(sent.getWidth(), sent.getHeight()));
        // each large photo is brought down to 800 px, not only the first
        BufferedImage sent2 = ImageIO.read(new ByteArrayInputStream(served(it.portraits.get(1))));
        assertEquals(Arrays.asList(600, 800), Arrays.asList(sent2.getWidth(), sent2.getHeight()));
        assertEquals(2, it.images.size());
        // The 300x200 detail picture is below the limit and arrives byte for byte as written.
        assertArrayEquals(Files.readAllBytes(detail1.toPath()), served(it.images.get(0)));

        // Delivering an OK result with request code 1234 and no data makes the goods list refresh.
        shadowOf(goods).callOnActivityResult(1234, Activity.RESULT_OK, null);
        waitFor("the new goods in the warehouse", () -> names(goods).equals(Arrays.asList("紫藤花茶")));
    }

    @Test
    public void editsGoodsAndSendsTheServersPicturesBack() throws Exception {
        // This seeds goods 301 in the stub store before the editor asks for its details.
        ownItem(301, "紫藤围巾", "39.00", false);
        loginAs(GoodsMangerActivityTest.SHOP, "abc12345");
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddGoodsActivity.class)
                .putExtra("edit_goods_id", 301).putExtra("title", "编辑商品");
        AddGoodsActivity a = start(AddGoodsActivity.class, edit);
        waitFor("the goods' details", () -> a.findViewById(R.id.parent).isShown());
        assertEquals("编辑商品", text(a, R.id.title));
        assertEquals("ZT-301", text(a, R.id.edit_good_code));
        assertEquals("紫藤围巾，手工制作", text(a, R.id.edit_good_dec));
        assertEquals("家居", text(a, R.id.txt_type));
        assertTrue(((CompoundButton) a.findViewById(R.id.tglloop_good_top)).isChecked());
        assertFalse(((CompoundButton) a.findViewById(R.id.tglloop_good_recommend)).isChecked());
        // Pictures already on the server each show one delete icon in the cover list and in the
        // detail list.
        waitFor("the server's pictures", () -> shown(a.findViewById(R.id.rc_pic1_list), R.id.iv_delete) == 1
                && shown(a.findViewById(R.id.rc_pic2_list), R.id.iv_delete) == 1);
        View row = specRow(a, 0);
        assertEquals("默认", ((TextView) row.findViewById(R.id.edt_specs)).getText().toString());
        assertEquals("39.00", ((TextView) row.findViewById(R.id.edt_price4)).getText().toString());

        type(a.getWindow().getDecorView(), R.id.edit_good_name, "紫藤长围巾");
        type(row, R.id.edt_price4, "45.00");
        a.findViewById(R.id.btn_up_to_store).performClick();
        waitFor("the upload", a::isFinishing);
        assertEquals("编辑成功!", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        Store.Item it = ShopServer.store().items.get(301);
        assertEquals("紫藤长围巾", it.name);
        assertTrue(it.onSale);
        // The edit keeps spec id 301, so the existing spec is updated and no new one is added.
        assertEquals(301, it.specs.get(0).id);
        assertEquals("45.00", it.specs.get(0).price);
        // Server pictures are downloaded and uploaded again under the upload path. Their bytes
        // stay identical to the original picture.
        assertTrue(it.portraits.get(0).startsWith(Store.IMG + "/up/"));
        assertArrayEquals(served("http://api.shop.example/img/goods201.png"), served(it.portraits.get(0)));
        assertArrayEquals(served("http://api.shop.example/img/goods201.png"), served(it.images.get(0)));
    }

    @Test
    public void refusesAnIncompleteFormAndBackCancels() throws Exception {
        loginAs(GoodsMangerActivityTest.SHOP, "abc12345");
        AddGoodsActivity a = start(AddGoodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddGoodsActivity.class).putExtra("title", "发布商品"));
        View form = a.getWindow().getDecorView();
        // Each save reports only the first failing check. The order is code, name, cover, detail
        // picture, spec completeness and category.
        save(a, R.id.btn_up_to_store, "请输入商品编号!");
        type(form, R.id.edit_good_code, "ZT-900");
        save(a, R.id.btn_up_to_store, "请输入商品名称!");
        type(form, R.id.edit_good_name, "紫藤花茶");
        RecyclerView covers = a.findViewById(R.id.rc_pic1_list);
        File cover = image(a, "cover.png", 300, 300);
        pick(a, R.id.rc_pic1_list, cover);
        // Deleting the only cover leaves the list with just its add slot.
        covers.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        waitFor("no cover", () -> shown(covers, R.id.iv_delete) == 0);
        save(a, R.id.btn_up_to_store, "请至少选择一张封面图!");
        // a cell that showed the first cover, then the add slot, shows that cover when it is picked again
        pick(a, R.id.rc_pic1_list, image(a, "other.png", 300, 300));
        // The first cell is reached through its adapter position, because after one cover the cell
        // may have been rebound.
        covers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        waitFor("no cover", () -> shown(covers, R.id.iv_delete) == 0 && idle());
        pick(a, R.id.rc_pic1_list, cover);
        // A picture with non-zero intrinsic width shows that the recycled cell actually loaded the
        // picked image.
        waitFor("the cover's picture", () -> covers.findViewHolderForAdapterPosition(0) != null
                && ((ImageView) covers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_pic)).getDrawable().getIntrinsicWidth() > 0);
        File[] five = new File[5];
        for (int i = 0; i < 5; i++) five[i] = image(a, "cover" + i + ".png", 300, 300);
        pick(a, R.id.rc_pic1_list, five);
        covers.scrollToPosition(4);
        waitFor("the fifth cover", () -> covers.findViewHolderForAdapterPosition(4) != null);
        // With five covers, none of the laid-out rows shows the add slot any more.
        assertEquals(0, shown(covers, R.id.add));
        save(a, R.id.btn_up_to_store, "请至少选择一张配图!");
        pick(a, R.id.rc_pic2_list, image(a, "detail.png", 300, 300));
        // The last price is left empty, so spec 1 counts as incomplete.
        spec(a, 0, "250g", "30", "0.3", "20.00", "30.00", "35.00", "");
        save(a, R.id.btn_up_to_store, "请将第 1 种规格填写完整!");
        type(specRow(a, 0), R.id.edt_price4, "39.90");
        // Tapping the add row after the last spec appends a second, empty spec that fails the same
        // check.
        specRow(a, 1).performClick();
        save(a, R.id.btn_up_to_store, "请将第 2 种规格填写完整!");
        specRow(a, 1).findViewById(R.id.iv_delete).performClick();
        // With the second spec deleted, the category is the only thing still missing.
        save(a, R.id.btn_up_to_store, "请选择商品分类!");

        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // Cancelling with back sends nothing, so the shop still has no goods.
        assertTrue(ShopServer.store().itemsOf(GoodsMangerActivityTest.SHOP).isEmpty());
    }
}
