/*
 * Robolectric tests for the "my shop" screen of a signed-in shop, run against a stub shop server.
 * Each test logs in and opens the screen from the home screen's set button. It then drives the
 * screen through clicks, confirm dialogs and bottom popups, and checks the toasts, the intents the
 * screen starts and the shop record the stub server keeps for PHONE. Images are checked by
 * sampling centre pixels against a colour tolerance, and QR codes by decoding them with ZXing. The
 * static helpers are shared with the pages test, which imports them.
 */
package cn.pelveno.mystore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.time.Duration;

import cn.pelveno.dialog.RuntViewQRDialog;
import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.ui.WebActivity;
import cn.v2.view.BottomPopupDialog;
import stubs.server.ShopServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RuntStoreDetailActivityTest extends AppTest {

    /**
     * Phone of the signed-in account; the stub server's shop record is looked up by it, and the
     * pages test imports it too.
     */
    static final String PHONE = "13800000103";

    @Test
    public void shopInfoIsShownAndSavedWithNewImages() throws Exception {
        RuntStoreDetailActivity shop = openMyShop();
        assertEquals("紫藤小铺", text(shop, R.id.tv));
        assertEquals(PHONE, text(shop, R.id.store_phone_edit));
        assertEquals("V 1.0", text(shop, R.id.tv_edition));
        assertEquals("23", text(shop, R.id.tv_msg_num));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.line_store_invitation).getVisibility());
        // The head image arrives after the screen shows, so its centre colour is polled rather
        // than read once.
        waitFor("head image", () -> near(centre(shop, R.id.top_image), Color.parseColor("#8064a2")));

        ((EditText) shop.findViewById(R.id.store_name_edit)).setText("紫藤新铺");
        ((EditText) shop.findViewById(R.id.store_phone_edit)).setText("13912345678");
        // Both pictures go through the album row of the bottom popup; the head and background
        // images get different colours so each can be told apart afterwards.
        pickImage(shop, R.id.top_image, Color.RED);
        pickImage(shop, R.id.bg, Color.GREEN);
        shop.findViewById(R.id.btn_save).performClick();
        // Nothing is sent until the confirm dialog's OK is tapped.
        tapInDialog("确定保存店铺信息", R.id.btn_dialog_ok);

        waitFor("saved", () -> "保存成功".equals(toast()));
        Store.Shop stored = ShopServer.store().account(PHONE);
        assertEquals("紫藤新铺", stored.name);
        assertEquals("13912345678", stored.servicePhone);
        // The test expects the 800×800 picked image to be stored 720 pixels wide, and samples a
        // point inside it, (360, 205), for the picked green.
        Bitmap bg = storedImage(stored.bg);
        assertEquals(720, bg.getWidth());
        assertTrue(near(bg.getPixel(360, 205), Color.GREEN));
        // After a save the screen reloads its own data, so the new name and head image are polled
        // for.
        waitFor("reloaded", () -> "紫藤新铺".equals(text(shop, R.id.tv)));
        waitFor("reloaded head image", () -> near(centre(shop, R.id.top_image), Color.RED));
    }

    @Test
    public void refusedSavesAndLeavingWithChanges() {
        RuntStoreDetailActivity shop = openMyShop();
        EditText name = shop.findViewById(R.id.store_name_edit);
        EditText phone = shop.findViewById(R.id.store_phone_edit);
        // A name of spaces only is refused like an empty one, before any request is made.
        name.setText("  ");
        save(shop);
        assertEquals("请输入店铺名称", toast());
        name.setText("紫藤新铺");
        // Seven digits is too short for a phone number.
        phone.setText("1391234");
        save(shop);
        assertEquals("请输入正确的手机号码", toast());
        // Neither refused save reached the server, because the stored name is unchanged.
        assertEquals("紫藤小铺", ShopServer.store().account(PHONE).name);

        // The server's own refusal is shown.
        phone.setText(PHONE);
        name.setText("绿源供应商");
        save(shop);
        waitFor("refusal", () -> "该店铺名称已被使用".equals(toast()));

        // A session ended elsewhere sends the user back to the login screen.
        ShopServer.store().account(PHONE).token = null;
        save(shop);
        waitFor("login screen", () -> "账号已过期,请重新登录!".equals(toast()));
        assertLoginScreen(shop);

        // Back with unsaved changes asks first; the tip replaces the save tip that came before.
        shop.findViewById(R.id.btn_save).performClick();
        // Cancelling leaves the save dialog as the latest dialog, so the back tap below must
        // replace it.
        tapInDialog("确定保存店铺信息", R.id.btn_dialog_cancel);
        shop.findViewById(R.id.left_btn).performClick();
        assertFalse(shop.isFinishing());
        // The leave dialog must not still show the save tip.
        assertNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定保存店铺信息"));
        tapInDialog("是否放弃保存更改的信息？", R.id.btn_dialog_ok);
        assertTrue(shop.isFinishing());
    }

    @Test
    public void suretyAndPayTypeAreKept() {
        // The stored record is fetched once and its fields are polled after each tap, so the
        // checks read whatever the server writes into this instance.
        Store.Shop stored = ShopServer.store().account(PHONE);
        RuntStoreDetailActivity shop = openMyShop();
        shop.findViewById(R.id.img_surety).performClick();
        // One tap on the surety switch saves at once and stores "2".
        waitFor("surety", () -> "2".equals(stored.assure) && "保存成功".equals(toast()));
        shop.findViewById(R.id.img_pay_type).performClick();
        waitFor("pay type 2", () -> "2".equals(stored.payRealmoney));
        // A freshly opened screen reads the stored "2", and one more tap sets the pay type back to
        // "1", so the switch toggles between the two values.
        openMyShop().findViewById(R.id.img_pay_type).performClick();
        waitFor("pay type 1", () -> "1".equals(stored.payRealmoney));
    }

    @Test
    public void shopQrCodeIsShownSavedAndShared() throws Exception {
        RuntStoreDetailActivity shop = openMyShop();
        shop.findViewById(R.id.line_store_qr_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RuntViewQRDialog && dialog.isShowing());
        ImageView qr = dialog.findViewById(R.id.img_qr);
        // The logo is drawn over the middle of the code, so its colour at the centre shows that
        // loading has finished before the code is decoded.
        waitFor("logo", () -> near(centre(qr), Color.parseColor("#8064a2")));
        assertEquals("http://api.shop.example/shop/103.html", decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        dialog.findViewById(R.id.img_download).performClick();
        // One download writes exactly one image into this folder under external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "MytoreCasch").listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals("http://api.shop.example/shop/103.html", decode(png));
        // The saved path must also be handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        assertEquals("已保存至" + Environment.getExternalStorageDirectory().getPath() + "/MytoreCasch", toast());

        dialog.findViewById(R.id.img_weixin).performClick();
        // The WeChat icon shares the image through a chooser whose inner intent carries a stream.
        Intent sent = shared(shop);
        assertEquals("image/*", sent.getType());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        dialog.findViewById(R.id.btn_dialog_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anHttpsQrAddressIsKeptAndAFailedSaveIsReported() throws Exception {
        RuntStoreDetailActivity shop = openMyShop();
        // The dialog is built directly so that an https address can be given; the screen's own
        // dialog above uses http.
        RuntViewQRDialog dialog = new RuntViewQRDialog(shop, R.style.DialogTheme, null, "紫藤小铺",
                "https://api.shop.example/shop/103.html", "http://api.shop.example/img/shop103.png", "紫藤小铺");
        dialog.show();
        ImageView qr = dialog.findViewById(R.id.img_qr);
        waitFor("logo", () -> near(centre(qr), Color.parseColor("#8064a2")));
        assertEquals("https://api.shop.example/shop/103.html", decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        // a file stands where the folder goes
        File blocker = new File(Environment.getExternalStorageDirectory(), "MytoreCasch");
        assertTrue(blocker.createNewFile());
        try {
            dialog.findViewById(R.id.img_download).performClick();
            assertEquals("保存失败!", toast());
        } finally {
            // The blocking file is removed even when an assertion above fails.
            blocker.delete();
        }
    }

    @Test
    public void shopItsQrCodeAndTheInvitationAreShared() throws Exception {
        RuntStoreDetailActivity shop = openMyShop();
        shop.findViewById(R.id.share_weichat_image).performClick();
        tapRow(shop, "分享店铺");
        // The shared text is the shop name, a greeting line and the https shop address, joined by
        // newlines.
        assertEquals("紫藤小铺\n欢迎光临\nhttps://api.shop.example/shop/103.html",
                shared(shop).getStringExtra(Intent.EXTRA_TEXT));

        shop.findViewById(R.id.share_qq_image).performClick();
        tapRow(shop, "分享二维码");
        // The one-element array lets the polling lambda hand back the intent it found.
        Intent[] sent = new Intent[1];
        // The QR share starts later than the text share, so it is polled for.
        waitFor("QR share", () -> (sent[0] = next(shop)) != null);
        Intent image = sent[0].getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = image.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is read back through the content resolver from the shared URI and decoded to
        // check its address.
        Bitmap qr = BitmapFactory.decodeStream(shop.getContentResolver().openInputStream(uri));
        assertEquals("https://api.shop.example/shop/103.html", decode(qr));

        shop.findViewById(R.id.share_invitation_qq).performClick();
        assertEquals("邀请您开店\n注册即可拥有自己的微店\nhttps://api.shop.example/page/invite.html",
                shared(shop).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void freightAndAgreementsOpenTheirPages() {
        RuntStoreDetailActivity shop = openMyShop();
        shop.findViewById(R.id.lin_freight).performClick();
        // The freight page starts at once; the user agreement further down is only started some
        // time after its tap and is polled for.
        assertWeb(next(shop), "https://api.shop.example/weshop/index.php?s=/Shop/ShopDeliverTemp/add_mobile", "运费设置");
        shop.findViewById(R.id.user_agreement).performClick();
        Intent[] page = new Intent[1];
        waitFor("user agreement", () -> (page[0] = next(shop)) != null);
        assertWeb(page[0], "https://api.shop.example/page/user.html", "用户协议");
        shop.findViewById(R.id.privacy_agreement).performClick();
        assertWeb(next(shop), "https://api.shop.example/page/privacy.html", "隐私政策");
    }

    // ---- helpers ----

    /** Logs in and opens "my shop" from the home screen's set button, as the app does. */
    static ActivityController<RuntStoreDetailActivity> myShop() {
        // Each call logs in again before starting the home screen.
        loginAs(PHONE, "abc12345");
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.set).performClick();
        // The set button must start this screen with the title "我的商店".
        Intent intent = next(main);
        assertEquals(RuntStoreDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("我的商店", intent.getStringExtra("title"));
        // setup() runs the activity's lifecycle up to resumed; the controller is returned so
        // callers can pause and resume it.
        ActivityController<RuntStoreDetailActivity> shop = Robolectric.buildActivity(RuntStoreDetailActivity.class, intent).setup();
        // The scroll view is shown only once shop info has loaded, so every test starts from
        // loaded data.
        waitFor("shop info", () -> shop.get().findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
        return shop;
    }

    static RuntStoreDetailActivity openMyShop() {
        return myShop().get();
    }

    /**
     * Shortcut for a save that the user confirms.
     */
    private static void save(RuntStoreDetailActivity shop) {
        shop.findViewById(R.id.btn_save).performClick();
        tapInDialog("确定保存店铺信息", R.id.btn_dialog_ok);
    }

    /** Waits for the activity to open the login screen as the only screen of a new task. */
    static void assertLoginScreen(Activity from) {
        Intent[] started = new Intent[1];
        waitFor("login screen", () -> (started[0] = next(from)) != null);
        Intent intent = started[0];
        assertEquals(GzwLoginActivity.class.getName(), intent.getComponent().getClassName());
        // The flags must equal exactly these two, so any extra flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }

    private static void assertWeb(Intent intent, String url, String title) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("Web_url"));
        assertEquals(title, intent.getStringExtra("title"));
    }

    /** What the share sheet was given. */
    private static Intent shared(Activity activity) {
        // Shares go through a chooser; the intent it wraps holds what was shared.
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The same colour, give or take what JPEG does to it. */
    private static boolean near(int a, int b) {
        // Sums the absolute red, green and blue differences; for example, red against (250, 10, 5)
        // gives 5+10+5 = 20, which is under 24, so they count as near.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    private static int centre(Activity activity, int id) {
        return centre((ImageView) activity.findViewById(id));
    }

    /** The colour in the middle of what the image view shows, once a frame has passed. */
    private static int centre(ImageView view) {
        // Running the main looper for 20 ms lets posted image updates land before the drawable is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Drawable d = view.getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            // 0 is far from every colour the tests compare with, so a missing bitmap keeps waitFor
            // polling.
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static Bitmap storedImage(String url) throws IOException {
        byte[] bytes = ShopServer.store().files.get(new URL(url).getPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Pixels are copied row by row with the width as stride, which is the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // QRCodeReader throws when no code is found, so an unreadable image fails the test instead
        // of returning null.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** Picks a one-colour picture in the picker the view opens, as from the album. */
    private static void pickImage(FragmentActivity activity, int id, int color) throws IOException {
        activity.findViewById(id).performClick();
        tapRow(activity, "相册中获取");
        // The album row must ask for content with ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The file name includes the colour value, so picks of different colours do not overwrite
        // each other; Color.RED gives "pick-65536.png".
        File file = new File(activity.getCacheDir(), "pick" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file's URI is delivered back as the result of that same request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Taps the row with this text in the bottom popup the activity shows. */
    private static void tapRow(FragmentActivity activity, String row) {
        View[] found = new View[1];
        waitFor("popup row " + row, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Only popups whose view exists are searched, and the found[0] check keeps the
                // first match.
                if (f instanceof BottomPopupDialog && f.getView() != null && found[0] == null) {
                    found[0] = withText(f.getView(), row);
                }
            }
            return found[0] != null;
        });
        found[0].performClick();
    }

    /** Taps a button of the latest dialog, which shows this text. */
    static void tapInDialog(String shown, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        // The dialog's text is part of the failure message, so a wrong dialog is named in the
        // failure.
        assertTrue(shown, withText(root, shown) != null);
        root.findViewById(button).performClick();
    }

    static View withText(View view, String text) {
        // contentEquals compares with any CharSequence, so styled text matches as well as plain
        // strings; the search is depth-first and returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
