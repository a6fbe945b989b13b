/*
 * Tests WebActivity as the in-app browser. It covers how a requested address gets its scheme,
 * token, shop id and app version; the WebView settings; the refresh, back and close buttons; the
 * page's confirms and file chooser; the customer-service chat mode; and payments. Page-side
 * effects are read from the ShadowWebView, whose last loaded URL tells which javascript: callback
 * the page got, such as QXEndPay('1') for paid and QXEndPay('0') otherwise. Bridge calls go
 * through the "qxa" interface; anything the screen posts needs idle() or waitFor before checking.
 * The WeChat test sets a static handler on WXPayEntryActivity and clears it again.
 */
package cn.v2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import cn.pelveno.mystore.MainActivity;
import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.qxtec.xrmz2.wxapi.WXPayEntryActivity;
import cn.v2.param.AliPayEvent;
import cn.v2.sp.SpManage;
import cn.v2.ui.web.WebAppInterface;
import stubs.server.ShopServer;
import stubs.server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser, the customer-service page and payment (issue 10, jobs 1, 2 and 4).
 */
public class WebActivityTest extends AppTest {

    /**
     * The application context builds the intents and gives the shared preferences, system services
     * and content resolver.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void helpOpensThePageWithTheSession() {
        loginAs("13800000103", "abc12345");
        MainActivity home = start(MainActivity.class, new Intent(app, MainActivity.class));
        home.findViewById(R.id.help).performClick();
        // The help button starts WebActivity; the test starts it again from that intent to inspect
        // it.
        WebActivity web = start(WebActivity.class, next(home));

        String token = SpManage.getOldSp(app).getString("token", null);
        // Session parameters follow the address: the stored token, the shop id 103 and
        // appVersionCode 1.
        assertEquals("https://api.shop.example/page/help.html?token=" + token + "&shopId=103&appVersionCode=1",
                page(web).getLastLoadedUrl());
        assertEquals("新手帮助", text(web, R.id.title));
        // The app adds ";xrmz" at the end of the WebView's user agent.
        assertTrue(web.mWebView.getSettings().getUserAgentString().endsWith(";xrmz"));
        // a secure page may show pictures over http, but no script from there reaches the bridge
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.mWebView.getSettings().getMixedContentMode());
        // On an ordinary page the close button shows and the loading mask is hidden.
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
        // Once a successful load's callbacks have run, the refresh button is enabled and reloads
        // the page.
        page.performSuccessfulPageLoadClientCallbacks();
        assertTrue(web.findViewById(R.id.tv_refresh).isEnabled());
        web.findViewById(R.id.tv_refresh).performClick();
        assertEquals(1, page.getReloadInvocations());

        // back walks the page history, and closes the screen once there is none
        page.setCanGoBack(true);
        web.findViewById(R.id.left_btn).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());

        // a page that asked for the back button gets it
        qxa(web).setCallBackPageBack(1);
        // Idling applies the page's setting, which the bridge posts, before the next click.
        idle();
        web.findViewById(R.id.left_btn).performClick();
        // Now the page gets QXPageBack instead of a history step, so the goBack count stays at 1.
        waitFor("QXPageBack", () -> "javascript:QXPageBack()".equals(page.getLastLoadedUrl()));
        assertEquals(1, page.getGoBackInvocations());
        qxa(web).setCallBackPageBack(0);
        idle();
        // With the page's request turned off and no history left, back finishes the screen.
        page.setCanGoBack(false);
        web.findViewById(R.id.left_btn).performClick();
        assertTrue(web.isFinishing());

        // close asks first: "取消" stays, "退出" leaves
        WebActivity other = open("https://api.shop.example/page/help.html");
        other.findViewById(R.id.txt_close).performClick();
        // The close button's confirm is a PopupWindow, read from the application's latest popup.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("退出当前页面", ((TextView) confirm.getContentView().findViewById(R.id.tv_title)).getText().toString());
        confirm.getContentView().findViewById(R.id.right_bt).performClick();
        assertFalse(other.isFinishing());
        other.findViewById(R.id.txt_close).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.left_bt).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aConfirmOnThePageWaitsForTheUsersAnswer() {
        loginAs("13800000103", "abc12345");
        WebActivity web = open("https://api.shop.example/page/help.html");
        // The array lets the listener store the answer; null means no answer yet.
        Boolean[] answer = new Boolean[1];
        JsResult result = new JsResult(r -> answer[0] = r.getResult());
        page(web).getWebChromeClient().onJsConfirm(web.mWebView, "https://api.shop.example/page/help.html", "删除这张订单？", result);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除这张订单？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertNull(answer[0]);
        // The negative button cancels the result and leaves the answer null.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shadowOf(result).wasCancelled());

        JsResult ok = new JsResult(r -> answer[0] = r.getResult());
        page(web).getWebChromeClient().onJsConfirm(web.mWebView, "https://api.shop.example/page/help.html", "删除这张订单？", ok);
        assertNull(answer[0]);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(true, answer[0]);
        assertFalse(shadowOf(ok).wasCancelled());
    }

    @Test
    public void fileChooserHandsThePickedFileToThePage() throws Exception {
        loginAs("13800000103", "abc12345");
        WebActivity web = open("https://api.shop.example/page/help.html");
        // given holds the array the page's callback received. Cancelling must set it to null.
        Uri[][] given = new Uri[1][];
        ValueCallback<Uri[]> input = value -> given[0] = value;

        // a document from a content provider arrives as a file with its bytes
        page(web).getWebChromeClient().onShowFileChooser(web.mWebView, input, null);
        ShadowActivity.IntentForResult request = shadowOf(web).getNextStartedActivityForResult();
        // The chooser starts for a result with request code 225, an ACTION_CHOOSER that wraps a
        // GET_CONTENT intent.
        assertEquals(225, request.requestCode);
        Intent chooser = request.intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri doc = Uri.parse("content://com.example.docs/document/7");
        byte[] bytes = "订单明细".getBytes("UTF-8");
        // The content resolver now serves these bytes for the document URI. The screen must copy
        // them into a file and give the page a file URI.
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
        // A file URI is passed to the page with its path unchanged.
        assertEquals(file.getPath(), given[0][0].getPath());
        page(web).getWebChromeClient().onShowFileChooser(web.mWebView, input, null);
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(given[0]);
    }

    @Test
    public void customerServiceOpensTheUsersChat() throws Exception {
        loginAs("13800000103", "abc12345");
        SpManage.getOldSp(app).setInt("imNewMsgNum", 3);
        // An unread count of 3 makes home show the badge. The controller is kept so home can be
        // paused and resumed later.
        ActivityController<MainActivity> homeScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = homeScreen.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_msg_num).getVisibility());
        home.findViewById(R.id.custom_service).performClick();
        WebActivity chat = start(WebActivity.class, next(home));

        String token = SpManage.getOldSp(app).getString("token", null);
        // The chat address carries the shop's user code, portrait and URL-encoded nickname, then
        // the usual session parameters.
        assertEquals("https://shop.example/dist/#/kefu?userCode=103&portrait_img=http://api.shop.example/img/shop103.png"
                        + "&shop_nickname=%E7%B4%AB%E8%97%A4%E5%B0%8F%E9%93%BA&token=" + token + "&shopId=103&appVersionCode=1",
                page(chat).getLastLoadedUrl());
        assertTrue(chat.isIm());
        assertTrue((chat.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Opening the chat sets the stored unread count to 0 and broadcasts BADGE_COUNT_UPDATE
        // with a badge count of 0.
        assertEquals(0, SpManage.getOldSp(app).getInt("imNewMsgNum", -1));
        Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        // Chat mode hides the progress bar, the close button and the refresh button.
        assertEquals(View.GONE, chat.findViewById(R.id.loadWebProgress).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.txt_close).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.tv_refresh).getVisibility());

        // the mask stays until the page is half loaded
        assertEquals("进入中...", text(chat, R.id.load_mask));
        // At 40 the mask stays; at 60 it is hidden.
        page(chat).getWebChromeClient().onProgressChanged(chat.mWebView, 40);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.load_mask).getVisibility());
        page(chat).getWebChromeClient().onProgressChanged(chat.mWebView, 60);
        assertEquals(View.GONE, chat.findViewById(R.id.load_mask).getVisibility());

        // back on the home screen the unread mark is gone
        chat.finish();
        // Pausing and resuming home makes it read the now zero unread count.
        homeScreen.pause().resume();
        assertEquals(View.GONE, home.findViewById(R.id.tv_msg_num).getVisibility());
    }

    @Test
    public void customerServiceOfAServiceAccountAndItsNotifications() {
        loginAs("13800000103", "abc12345");
        // With "im_is_kefu" set, the service-account chat address is used instead.
        SpManage.getOldSp(app).setBoolean("im_is_kefu", true);
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted before opening the chat lets the test check that opening it clears
        // all notifications.
        notices.notify(1, new android.app.Notification.Builder(app, "im").setContentTitle("新消息").build());
        MainActivity home = start(MainActivity.class, new Intent(app, MainActivity.class));
        home.findViewById(R.id.custom_service).performClick();
        Intent chat = next(home);
        // This address is compared exactly, so it gets no session parameters.
        assertEquals("https://shop.example/dist/#/kefuMobile?appKey=YOUR_KEFU_APP_KEY", chat.getStringExtra(WebActivity.WEB_URL));
        assertTrue(chat.getBooleanExtra(WebActivity.IS_IM, false));
        assertEquals(0, shadowOf(notices).size());
    }

    @Test
    public void alipayOrderGoesToTheServerAndThePageHearsTheOutcome() {
        loginAs("13800000103", "abc12345");
        WebActivity web = open("https://api.shop.example/page/charge.html");
        qxa(web).QuickpaymentWithTypeAndOrderno("1", "NO20260101", "88.00");
        // Idling runs the posted start of the payment, which shows the "支付中..." dialog.
        idle();
        // the payment's progress dialog (the answer may already have closed it)
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("支付中...", ((TextView) progress.findViewById(R.id.tipTextView)).getText().toString());
        // the served Alipay SDK cannot pay here: its result is no "9000", so the page hears "not paid"
        waitFor("QXEndPay", () -> "javascript:QXEndPay('0')".equals(page(web).getLastLoadedUrl()));
        assertFalse(progress.isShowing());
        Store.Order order = ShopServer.store().orders.get("NO20260101");
        assertEquals("1", order.payType);
        assertEquals("88.00", order.amount);
        assertFalse(order.paid);

        // the SDK's callback with a paid result, then with a cancelled one
        alipayAnswers(web, "9000");
        assertEquals("javascript:QXEndPay('1')", page(web).getLastLoadedUrl());
        alipayAnswers(web, "6001");
        assertEquals("javascript:QXEndPay('0')", page(web).getLastLoadedUrl());
    }

    @Test
    public void paymentsThatCannotStartEndUnpaid() {
        loginAs("13800000103", "abc12345");
        WebActivity web = open("https://api.shop.example/page/charge.html");
        // WeChat is not installed here
        qxa(web).QuickpaymentWithTypeAndOrderno("2", "NO20260102", "88.00");
        waitFor("QXEndPay", () -> "javascript:QXEndPay('0')".equals(page(web).getLastLoadedUrl()));
        assertEquals("请先安装微信客户端", toast());
        // an amount the server refuses, and an unknown way to pay (the page moves on in between)
        web.mWebView.loadUrl("about:blank");
        // Amount "0" is refused by the server, and type "3" is no payment type the screen handles;
        // both end unpaid and leave no order.
        qxa(web).QuickpaymentWithTypeAndOrderno("1", "NO20260103", "0");
        waitFor("QXEndPay", () -> "javascript:QXEndPay('0')".equals(page(web).getLastLoadedUrl()));
        web.mWebView.loadUrl("about:blank");
        qxa(web).QuickpaymentWithTypeAndOrderno("3", "NO20260104", "88.00");
        waitFor("QXEndPay", () -> "javascript:QXEndPay('0')".equals(page(web).getLastLoadedUrl()));
        assertTrue(ShopServer.store().orders.isEmpty());
    }

    @Test
    public void wechatsPayResultReachesThePage() {
        loginAs("13800000103", "abc12345");
        WebActivity web = open("https://api.shop.example/page/charge.html");
        // set by the page's screen before it hands the order to WeChat
        WXPayEntryActivity.handler = web.mHandler;
        try {
            WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
            // errCode 0 closes the entry screen and makes the page hear QXEndPay('1'); -2 makes it
            // hear QXEndPay('0').
            paid.onResp(wechatResult(0));
            assertTrue(paid.isFinishing());
            waitFor("QXEndPay('1')", () -> "javascript:QXEndPay('1')".equals(page(web).getLastLoadedUrl()));
            WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
            cancelled.onResp(wechatResult(-2));
            waitFor("QXEndPay('0')", () -> "javascript:QXEndPay('0')".equals(page(web).getLastLoadedUrl()));
        } finally {
            WXPayEntryActivity.handler = null;
        }
    }

    /**
     * What the Alipay SDK's thread sends when payV2 returns.
     */
    private static void alipayAnswers(WebActivity web, String status) {
        // resultStatus decides the outcome; result and memo are empty strings rather than missing
        // keys.
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "");
        AliPayEvent event = new AliPayEvent();
        event.setMessage(result);
        // Message code 233 carries the event to the screen's handler. The idle that follows
        // delivers it, so the caller can assert right away.
        web.mHandler.sendMessage(web.mHandler.obtainMessage(233, event));
        idle();
    }

    private static PayResp wechatResult(int code) {
        PayResp resp = new PayResp();
        resp.errCode = code;
        return resp;
    }

    private WebActivity open(String url) {
        // A null address is passed as it is: the screen then loads nothing.
        return start(WebActivity.class, new Intent(app, WebActivity.class).putExtra("Web_url", url).putExtra("title", "页面"));
    }

    private static ShadowWebView page(WebActivity web) {
        return shadowOf(web.mWebView);
    }

    private static WebAppInterface qxa(WebActivity web) {
        return (WebAppInterface) shadowOf(web.mWebView).getJavascriptInterface("qxa");
    }

    private static void idle() {
        // Runs every task queued on the main looper, including those the bridge posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
