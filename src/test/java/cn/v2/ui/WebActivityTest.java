package cn.v2.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import cn.pelveno.mystore.MainActivity;
import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.sp.SpManage;
import cn.v2.ui.web.WebAppInterface;
import stubs.server.ShopServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser and the customer-service page (issue 10, jobs 1 and 2).
 */
public class WebActivityTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void helpOpensThePageWithTheSession() {
        loginAs("13800000103", "abc12345");
        MainActivity home = start(MainActivity.class, new Intent(app, MainActivity.class));
        home.findViewById(R.id.help).performClick();
        WebActivity web = start(WebActivity.class, next(home));

        String token = SpManage.getOldSp(app).getString("token", null);
        assertEquals("https://api.shop.example/page/help.html?token=" + token + "&shopId=103&appVersionCode=1",
                page(web).getLastLoadedUrl());
        assertEquals("新手帮助", text(web, R.id.title));
        assertTrue(web.mWebView.getSettings().getUserAgentString().endsWith(";xrmz"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.txt_close).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.load_mask).getVisibility());
    }

    @Test
    public void urlGetsSchemeAndSessionAfterItsOwnQuery() {
        loginAs("13800000103", "abc12345");
        String token = SpManage.getOldSp(app).getString("token", null);
        WebActivity web = open("api.shop.example/shop/103.html?from=app");
        assertEquals("http://api.shop.example/shop/103.html?from=app&token=" + token + "&shopId=103&appVersionCode=1",
                page(web).getLastLoadedUrl());
        // no address (e.g. a recharge link the login did not give): nothing loads
        assertNull(page(open(null)).getLastLoadedUrl());
    }

    @Test
    public void refreshBackAndClose() {
        loginAs("13800000103", "abc12345");
        WebActivity web = open("https://api.shop.example/page/help.html");
        ShadowWebView page = page(web);
        page.performSuccessfulPageLoadClientCallbacks();
        web.findViewById(R.id.tv_refresh).performClick();
        assertEquals(1, page.getReloadInvocations());

        // back walks the page history, and closes the screen once there is none
        page.setCanGoBack(true);
        web.findViewById(R.id.left_btn).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());

        // a page that asked for the back button gets it
        qxa(web).setCallBackPageBack(1);
        idle();
        web.findViewById(R.id.left_btn).performClick();
        waitFor("QXPageBack", () -> "javascript:QXPageBack()".equals(page.getLastLoadedUrl()));
        assertEquals(1, page.getGoBackInvocations());
        qxa(web).setCallBackPageBack(0);
        idle();
        page.setCanGoBack(false);
        web.findViewById(R.id.left_btn).performClick();
        assertTrue(web.isFinishing());

        // close asks first: "取消" stays, "退出" leaves
        WebActivity other = open("https://api.shop.example/page/help.html");
        other.findViewById(R.id.txt_close).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("退出当前页面", ((TextView) confirm.getContentView().findViewById(R.id.tv_title)).getText().toString());
        confirm.getContentView().findViewById(R.id.right_bt).performClick();
        assertFalse(other.isFinishing());
        other.findViewById(R.id.txt_close).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.left_bt).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void fileChooserHandsThePickedFileToThePage() throws Exception {
        loginAs("13800000103", "abc12345");
        WebActivity web = open("https://api.shop.example/page/help.html");
        Uri[][] given = new Uri[1][];
        ValueCallback<Uri[]> input = value -> given[0] = value;

        // a document from a content provider arrives as a file with its bytes
        page(web).getWebChromeClient().onShowFileChooser(web.mWebView, input, null);
        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri doc = Uri.parse("content://com.example.docs/document/7");
        byte[] bytes = "订单明细".getBytes("UTF-8");
        shadowOf(app.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream(bytes));
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(doc));
        assertEquals("file", given[0][0].getScheme());
        assertArrayEquals(bytes, Files.readAllBytes(new File(given[0][0].getPath()).toPath()));

        // a file keeps its path; cancelling hands the page nothing
        File file = new File(app.getCacheDir(), "note.txt");
        Files.write(file.toPath(), bytes);
        page(web).getWebChromeClient().onShowFileChooser(web.mWebView, input, null);
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        assertEquals(file.getPath(), given[0][0].getPath());
        page(web).getWebChromeClient().onShowFileChooser(web.mWebView, input, null);
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(given[0]);
    }

    @Test
    public void customerServiceOpensTheUsersChat() throws Exception {
        loginAs("13800000103", "abc12345");
        SpManage.getOldSp(app).setInt("imNewMsgNum", 3);
        ActivityController<MainActivity> homeScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = homeScreen.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_msg_num).getVisibility());
        home.findViewById(R.id.custom_service).performClick();
        WebActivity chat = start(WebActivity.class, next(home));

        String token = SpManage.getOldSp(app).getString("token", null);
        assertEquals("https://shop.example/dist/#/kefu?userCode=103&portrait_img=http://api.shop.example/img/shop103.png"
                        + "&shop_nickname=%E7%B4%AB%E8%97%A4%E5%B0%8F%E9%93%BA&token=" + token + "&shopId=103&appVersionCode=1",
                page(chat).getLastLoadedUrl());
        assertTrue(chat.isIm());
        assertTrue((chat.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(0, SpManage.getOldSp(app).getInt("imNewMsgNum", -1));
        Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        assertEquals(View.GONE, chat.findViewById(R.id.loadWebProgress).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.txt_close).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.tv_refresh).getVisibility());

        // the mask stays until the page is half loaded
        assertEquals("进入中...", text(chat, R.id.load_mask));
        page(chat).getWebChromeClient().onProgressChanged(chat.mWebView, 40);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.load_mask).getVisibility());
        page(chat).getWebChromeClient().onProgressChanged(chat.mWebView, 60);
        assertEquals(View.GONE, chat.findViewById(R.id.load_mask).getVisibility());

        // back on the home screen the unread mark is gone
        chat.finish();
        homeScreen.pause().resume();
        assertEquals(View.GONE, home.findViewById(R.id.tv_msg_num).getVisibility());
    }

    @Test
    public void customerServiceOfAServiceAccountAndItsNotifications() {
        loginAs("13800000103", "abc12345");
        SpManage.getOldSp(app).setBoolean("im_is_kefu", true);
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notices.notify(1, new android.app.Notification.Builder(app, "im").setContentTitle("新消息").build());
        MainActivity home = start(MainActivity.class, new Intent(app, MainActivity.class));
        home.findViewById(R.id.custom_service).performClick();
        Intent chat = next(home);
        assertEquals("https://shop.example/dist/#/kefuMobile?appKey=YOUR_KEFU_APP_KEY", chat.getStringExtra(WebActivity.WEB_URL));
        assertTrue(chat.getBooleanExtra(WebActivity.IS_IM, false));
        assertEquals(0, shadowOf(notices).size());
    }

    private WebActivity open(String url) {
        return start(WebActivity.class, new Intent(app, WebActivity.class).putExtra("Web_url", url).putExtra("title", "页面"));
    }

    private static ShadowWebView page(WebActivity web) {
        return shadowOf(web.mWebView);
    }

    private static WebAppInterface qxa(WebActivity web) {
        return (WebAppInterface) shadowOf(web.mWebView).getJavascriptInterface("qxa");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
