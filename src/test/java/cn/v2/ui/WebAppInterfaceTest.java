/*
 * Tests the JavaScript bridge of WebActivity under Robolectric by calling the "qxa" interface
 * object directly and checking what the app does in reply. Each test opens a logged-in WebActivity
 * with open(), calls a bridge method, then runs the main looper with idle() so queued work happens
 * before any assertion. Effects are read as dialog fragments, popup windows, started intents,
 * toasts, or the javascript: URL the activity loads back, which answer() waits for and args()
 * parses. Uploads and downloads are checked byte for byte against the file map of
 * ShopServer.store().
 */
package cn.v2.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import cn.pelveno.mystore.GzwLoginActivity;
import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.sp.SpManage;
import cn.v2.ui.web.WebAppInterface;
import cn.v2.view.BottomPopupDialog;
import cn.v2.view.ShareUrlOrGoodsPosterPopup;
import stubs.server.ShopServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bridge `qxa` (issue 10, job 3): the test plays the page, calling the bridge as the page's
 * JavaScript does, and reads what the app loads back into the WebView.
 */
public class WebAppInterfaceTest extends AppTest {

    /**
     * The Robolectric application, used for string resources, the cache and external files
     * directories, and the clipboard service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pagePicksImagesFromTheAlbumAndGetsTheirUrls() throws Exception {
        WebActivity web = open();
        // Bridge calls are each followed by idle(), so that work they queue on the main thread,
        // here adding the bottom dialog, has run before shown() looks for it.
        qxa(web).SelectImages(2);
        idle();
        // tap() returns false when no text view carries this exact label, so a renamed entry fails
        // here rather than later.
        assertTrue(tap(shown(web, BottomPopupDialog.class), "相册中获取"));
        // Takes the earliest intent started for a result; the album entry must start a GET_CONTENT
        // pick that allows several items.
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        File red = picture("red.png", Color.RED), blue = picture("blue.png", Color.BLUE);
        // The two picks travel as clip data, with an empty label and one URI per item, and not
        // through getData(), as a multi-item pick result does.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(red));
        clip.addItem(new ClipData.Item(Uri.fromFile(blue)));
        Intent picked = new Intent();
        picked.setClipData(clip);

        // The single argument of QXSelectImages is itself a JSON array text, so it is parsed a
        // second time to get the URLs.
        JSONArray urls = new JSONArray(args(answer(web, () -> shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, picked)),
                "QXSelectImages").getString(0));
        assertEquals(2, urls.length());
        // Equal bytes show that each picked file reached the fake server unchanged and that the
        // URLs keep the pick order.
        assertArrayEquals(Files.readAllBytes(red.toPath()), served(urls.getString(0)));
        assertArrayEquals(Files.readAllBytes(blue.toPath()), served(urls.getString(1)));
    }

    @Test
    public void selectImagesByCameraAfterThePermissionAndOnlyForOneToNine() throws Exception {
        WebActivity web = open();
        // a count outside 1..9 offers nothing
        qxa(web).SelectImages(10);
        idle();
        assertNull(shown(web, BottomPopupDialog.class));

        qxa(web).SelectImages(3);
        idle();
        // The camera entry asks first with an AlertDialog whose title comes from
        // R.string.permission_request; only its positive button leads on to the runtime request.
        assertTrue(tap(shown(web, BottomPopupDialog.class), "拍照"));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_request), ((TextView) ask.findViewById(R.id.alertTitle)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(web).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        // Robolectric does not answer a permission request by itself, so the grant is recorded in
        // the shadow application and the result is then delivered by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        web.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult camera = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app chooses the output file; the test writes a green JPEG under the external
        // Pictures directory with the URI's last path segment, acting as the camera.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        write(photo, Color.GREEN, Bitmap.CompressFormat.JPEG);
        // A null data intent with RESULT_OK is how a camera replies after writing to EXTRA_OUTPUT;
        // one URL comes back even though three images were allowed.
        JSONArray urls = new JSONArray(args(answer(web, () -> shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK, null)),
                "QXSelectImages").getString(0));
        assertEquals(1, urls.length());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served(urls.getString(0)));
    }

    @Test
    public void pageHandsCallsAndLinksToThePhonesApps() {
        WebActivity web = open();
        // a call is confirmed first
        qxa(web).CallPhone("13800000101");
        idle();
        // The call confirmation is a PopupWindow, not a dialog fragment, so it is read from the
        // shadow application.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("确认拨打电话?", text(confirm.getContentView(), R.id.tv_title));
        assertEquals("呼叫:13800000101", text(confirm.getContentView(), R.id.tv_content));
        // right_bt dismisses without dialling, since nothing is started, while left_bt below
        // starts the tel: intent.
        confirm.getContentView().findViewById(R.id.right_bt).performClick();
        assertNull(next(web));
        qxa(web).CallPhone("13800000101");
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.left_bt).performClick();
        assertEquals(Uri.parse("tel:13800000101"), next(web).getData());

        // Text, mail and browser requests start their intents at once, with no confirmation.
        qxa(web).SendMessage("13800000102");
        idle();
        Intent sms = next(web);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:13800000102"), sms.getData());
        qxa(web).SendMail("service@shop.example");
        idle();
        assertEquals(Uri.parse("mailto:service@shop.example"), next(web).getData());
        qxa(web).OpenSystemBrowser("https://api.shop.example/page/user.html");
        idle();
        Intent browser = next(web);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://api.shop.example/page/user.html"), browser.getData());
    }

    @Test
    public void pageAsksTheAppAndGetsItsAnswers() throws Exception {
        WebActivity web = open();
        assertEquals(Build.MODEL + "-" + Build.VERSION.RELEASE, args(answer(web, () -> qxa(web).GetDeviceinfo()), "QXDeviceinfo").getString(0));
        // The version reply is compared as exact text, so key order and versionCode being a
        // number, not a string, both matter.
        assertEquals("{\"platform\":\"Android\",\"versionName\":\"1.0\",\"versionCode\":1}",
                args(answer(web, () -> qxa(web).GetAppVersion()), "QXGetAppVersion").getString(0));

        // the clipboard: empty at first, then what the page copied
        assertEquals("", args(answer(web, () -> qxa(web).PasteClipboard()), "QXPasteClipboard").getString(0));
        // Both quote kinds must survive the trip into the javascript: URL and back as a single
        // JSON argument.
        qxa(web).CopytoClipboard("券码 'A1' \"B2\"");
        idle();
        assertEquals("券码 'A1' \"B2\"", args(answer(web, () -> qxa(web).PasteClipboard()), "QXPasteClipboard").getString(0));
        // a link copied as a link, not as text
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A raw-URI clip has no text, yet pasting still gives the URI as a string.
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("https://api.shop.example/shop/103.html")));
        assertEquals("https://api.shop.example/shop/103.html",
                args(answer(web, () -> qxa(web).PasteClipboard()), "QXPasteClipboard").getString(0));

        // the page names the screen; a new page opens under that name
        qxa(web).setTitle("订单详情");
        idle();
        assertEquals("订单详情", text(web.getWindow().getDecorView(), R.id.title));
        qxa(web).New_OpenPage("https://api.shop.example/page/user.html", "{}");
        idle();
        Intent page = next(web);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://api.shop.example/page/user.html", page.getStringExtra("Web_url"));
        assertEquals("订单详情", page.getStringExtra("title"));
        qxa(web).OpenIM();
        idle();
        assertTrue(next(web).getBooleanExtra(WebActivity.IS_IM, false));

        qxa(web).Close_CurrentPage();
        idle();
        assertTrue(web.isFinishing());
        // A fresh activity is needed because the first one is already finishing.
        WebActivity other = open();
        qxa(other).ClosePage();
        idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void invalidTokenLogsOut() {
        WebActivity web = open();
        // An invalid token shows a toast, starts the login activity and clears the isLogin flag in
        // the old preferences.
        qxa(web).TokenInvalid();
        idle();
        assertEquals("账号已过期,请重新登录!", toast());
        Intent login = next(web);
        assertEquals(GzwLoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(SpManage.getOldSp(app).getBoolean("isLogin"));
    }

    @Test
    public void shareWarnsAboutAnotherShopsLink() {
        WebActivity web = open();
        // A shareUrl whose shop_id is not the logged-in account's shop asks for confirmation
        // first; shop_id 103 below passes without it.
        qxa(web).ShareUrl("{\"title\":\"红叶供应商\",\"content\":\"新鲜到货\",\"shareUrl\":\"https://api.shop.example/shop/102.html?shop_id=102\"}");
        idle();
        AlertDialog warn = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("本次分享的店铺，不是您自己的店铺，是否继续分享？", ((TextView) warn.findViewById(android.R.id.message)).getText().toString());
        warn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        View popup = shown(web, ShareUrlOrGoodsPosterPopup.class);
        popup.findViewById(R.id.wechat).performClick();
        Intent chooser = next(web);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a send intent whose text is the title, content and link joined by
        // newlines.
        assertEquals("红叶供应商\n新鲜到货\nhttps://api.shop.example/shop/102.html?shop_id=102", send.getStringExtra(Intent.EXTRA_TEXT));

        // the shop's own goods: no warning, and the poster entry is offered
        WebActivity own = open();
        // With no content field and a goodsId, the popup opens straight away and shows the qr_code
        // poster entry.
        qxa(own).ShareUrl("{\"title\":\"紫藤小铺\",\"shareUrl\":\"https://api.shop.example/shop/103.html?shop_id=103\",\"goodsId\":\"201\"}");
        idle();
        assertEquals(View.VISIBLE, shown(own, ShareUrlOrGoodsPosterPopup.class).findViewById(R.id.qr_code).getVisibility());
    }

    @Test
    public void pageSavesAPictureToTheAlbum() throws Exception {
        WebActivity web = open();
        String url = "http://api.shop.example/img/head.png";
        // The reply's arguments are status "1", the requested URL and the saved file's path.
        JSONArray saved = args(answer(web, () -> qxa(web).SavePictureToAlbums(url)), "QXSavePictureToAlbumsResult");
        assertEquals("1", saved.getString(0));
        assertEquals(url, saved.getString(1));
        File file = new File(saved.getString(2));
        // The picture lands in the external storage Pictures directory, keeps the .png suffix and
        // matches the bytes the server holds for that path.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures"), file.getParentFile());
        assertTrue(file.getName().endsWith(".png"));
        assertArrayEquals(ShopServer.store().files.get("/img/head.png"), Files.readAllBytes(file.toPath()));

        // no address, or something that is no picture: nothing is saved
        JSONArray none = args(answer(web, () -> qxa(web).SavePictureToAlbums("")), "QXSavePictureToAlbumsResult");
        assertEquals("0", none.getString(0));
        assertEquals("", none.getString(2));
        JSONArray page = args(answer(web, () -> qxa(web).SavePictureToAlbums("https://api.shop.example/page/help.html")),
                "QXSavePictureToAlbumsResult");
        assertEquals("0", page.getString(0));
        // A single file in Pictures shows that the two failed calls, the empty address and the
        // HTML page, wrote nothing; this relies on the directory being empty when the test starts.
        assertEquals(1, file.getParentFile().list().length);
    }

    /**
     * Logs in on every call, so each activity starts with a logged-in account and the extras that
     * name its page and title.
     */
    private WebActivity open() {
        loginAs("13800000103", "abc12345");
        return start(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra("Web_url", "https://api.shop.example/page/help.html").putExtra("title", "页面"));
    }

    private static WebAppInterface qxa(WebActivity web) {
        // The object registered on the WebView under the name "qxa"; calling it stands for the
        // page's JavaScript calling the bridge.
        return (WebAppInterface) shadowOf(web.mWebView).getJavascriptInterface("qxa");
    }

    /**
     * What the app loads into the page after the page's call; every reply is a new string.
     */
    private static String answer(WebActivity web, Runnable pageCall) {
        // Compared by reference, not equals, so a reply counts as new even when its text matches
        // the previous load, provided it is a new String object.
        String before = shadowOf(web.mWebView).getLastLoadedUrl();
        pageCall.run();
        BooleanSupplier replied = () -> shadowOf(web.mWebView).getLastLoadedUrl() != before;
        waitFor("the page's answer", replied);
        return shadowOf(web.mWebView).getLastLoadedUrl();
    }

    /**
     * The arguments of "javascript:fn(…)".
     */
    private static JSONArray args(String js, String fn) throws Exception {
        assertTrue(js, js.startsWith("javascript:" + fn + "(") && js.endsWith(")"));
        // The offset 12 is the 11 characters of "javascript:" plus the opening parenthesis; for
        // QXPasteClipboard (15 characters) the arguments start at index 27, the last character is
        // dropped, and the rest is wrapped in brackets to parse as an array.
        return new JSONArray("[" + js.substring(fn.length() + 12, js.length() - 1) + "]");
    }

    private static byte[] served(String url) {
        // Only upload URLs under /up/ on the fake host are accepted; the host is cut off to get
        // the path key of the server's file map, and a missing key gives null, which fails the
        // byte comparison.
        assertTrue(url, url.startsWith("http://api.shop.example/up/"));
        return ShopServer.store().files.get(url.substring("http://api.shop.example".length()));
    }

    private File picture(String name, int color) throws Exception {
        File file = new File(app.getCacheDir(), name);
        write(file, color, Bitmap.CompressFormat.PNG);
        return file;
    }

    private static void write(File file, int color, Bitmap.CompressFormat format) throws Exception {
        // A 40 by 30 bitmap of one colour; quality 90 matters only for JPEG, since PNG compression
        // ignores it.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Creates the parent directory, which the camera's Pictures directory may lack.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
    }

    /**
     * The view of the dialog fragment of that kind on the screen, or null.
     */
    private static View shown(WebActivity web, Class<?> kind) {
        for (Fragment f : web.getSupportFragmentManager().getFragments()) {
            // Returns the view of the first fragment of that class in the support fragment
            // manager.
            if (kind.isInstance(f)) return f.getView();
        }
        return null;
    }

    private static boolean tap(View view, String label) {
        // Depth-first search that clicks the first text view with exactly this label; performClick
        // is true only when a click listener ran.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    private static String text(View root, int id) {
        // The view must exist under root and be a TextView, or this throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
