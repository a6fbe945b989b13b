/*
 * Tests RequestBossActivity's steps, which are held in a ViewPager. Step 0 is the agency-level web
 * page, 1 the text form and 2 the ID-card pictures; after them a result layout shows. Helpers find
 * each step's fragment by class once its view exists, fill the form fields, and pick album
 * pictures by answering the screen's content request with a PNG written to the cache. Tests check
 * what ShopServer's Store records, the page's payment and confirm bridges, each refused input and
 * its toast, the picture checks, back navigation, and opening straight into the under-review
 * state. Every test logs in first and reaches the text step through chooseLevel before touching
 * its fields.
 */
package cn.v2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.fragment.ReqBossAgencyLevelFragment;
import cn.v2.fragment.ReqBossImageInfoFragment;
import cn.v2.fragment.ReqBossTextInfoFragment;
import cn.v2.ui.web.WebAppInterface;
import cn.v2.view.BottomPopupDialog;
import stubs.server.ShopServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Applying to become an agent: RequestBossActivity's four steps, as GzwUtils.isSupplier opens it.
 */
public class RequestBossActivityTest extends AppTest {

    private RequestBossActivity open(boolean underReview) {
        // Without the "RequestBossOn" extra the screen starts at the first step. With it set to
        // true, the result layout shows at once (see the last test).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestBossActivity.class).putExtra("title", "申请授权");
        if (underReview) {
            intent.putExtra("RequestBossOn", true);
        }
        RequestBossActivity a = start(RequestBossActivity.class, intent);
        // Waiting until the picture step's fragment has a view ensures the pager has built its
        // pages before any helper looks them up.
        waitFor("the steps", () -> page(a, ReqBossImageInfoFragment.class) != null);
        return a;
    }

    private static <T extends Fragment> T page(RequestBossActivity a, Class<T> cls) {
        // The first fragment of the class that has a view wins. Callers dereference the result
        // directly, so the page must exist when they call.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) {
                return cls.cast(f);
            }
        }
        return null;
    }

    private static int step(RequestBossActivity a) {
        // The pager's current item is the step number: 0 level, 1 text, 2 pictures.
        return ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private static WebView web(RequestBossActivity a) {
        return page(a, ReqBossAgencyLevelFragment.class).getView().findViewById(R.id.webview);
    }

    /** The agency-level page's script calling its bridge. */
    private static WebAppInterface qxa(RequestBossActivity a) {
        return (WebAppInterface) shadowOf(web(a)).getJavascriptInterface("qxa");
    }

    private static EditText field(RequestBossActivity a, int id) {
        return page(a, ReqBossTextInfoFragment.class).getView().findViewById(id);
    }

    /**
     * All four fields are set each time. Setting the superior's phone also triggers the screen's
     * lookup of that agent, which the tests wait on.
     */
    private static void type(RequestBossActivity a, String name, String code, String weixin, String supPhone) {
        field(a, R.id.name).setText(name);
        field(a, R.id.code).setText(code);
        field(a, R.id.weixin).setText(weixin);
        field(a, R.id.sup_phone).setText(supPhone);
    }

    private static void chooseLevel(RequestBossActivity a, String level) {
        // AuthorizedNext is the page's way to report the chosen level. The screen answers by
        // moving the pager to step 1.
        qxa(a).AuthorizedNext(level);
        waitFor("the text step", () -> step(a) == 1);
    }

    /** Taps an ID-card frame and picks a picture of that size from the album. */
    private static void pick(RequestBossActivity a, int frame, int w, int h) throws IOException {
        page(a, ReqBossImageInfoFragment.class).getView().findViewById(frame).performClick();
        // Tapping a frame opens a BottomPopupDialog; its album entry is then found by its label,
        // since the test knows no id for it.
        waitFor("the picker choice", () -> dialog(a) != null);
        View album = find(dialog(a).getView(), "相册中获取");
        album.performClick();
        // The album entry must have started a GET_CONTENT request for a result. It is answered
        // with a file URI of a w×h blue PNG.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
        File png = new File(a.getCacheDir(), "card" + frame + ".png");
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult delivers the result to the activity under the original request's code, as
        // if the album app had returned.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    private static BottomPopupDialog dialog(RequestBossActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof BottomPopupDialog && f.getView() != null) {
                return (BottomPopupDialog) f;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        // Depth-first search returns the first TextView whose whole text matches, or null if none
        // does.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void next(Fragment page) {
        // Each step has its own btn_next, so the click goes to the given page's button.
        page.getView().findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void aShopAppliesToBecomeAnAgent() throws IOException {
        loginAs("13800000103", "abc12345");
        RequestBossActivity a = open(false);
        String url = shadowOf(web(a)).getLastLoadedUrl();
        // The level page is loaded with the session token appended to its query.
        assertTrue(url, url.startsWith("https://api.shop.example/level/index.html?token="));
        View spinner = page(a, ReqBossAgencyLevelFragment.class).getView().findViewById(R.id.myProgressBar);
        // Calling onPageFinished by hand stands in for the page's load completing; the screen
        // hides its spinner then.
        shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), url);
        assertEquals(View.GONE, spinner.getVisibility());

        chooseLevel(a, "一级代理");
        type(a, "张三", "110101199001011234", "zhangsan_wx", "13800000101");
        // Typing a known superior's phone makes the screen look up that agent and fill sup_info
        // with its level.
        waitFor("the superior's level", () -> "一级代理".equals(field(a, R.id.sup_info).getText().toString()));
        next(page(a, ReqBossTextInfoFragment.class));
        waitFor("the picture step", () -> step(a) == 2);

        // Both pictures are 1600×1200. The server must receive them at 800×600, half each side,
        // which keeps the 4:3 ratio.
        pick(a, R.id.iv_just, 1600, 1200);
        pick(a, R.id.iv_back, 1600, 1200);
        next(page(a, ReqBossImageInfoFragment.class));
        waitFor("the result", () -> a.findViewById(R.id.result_hints_layout).getVisibility() == View.VISIBLE);
        assertEquals("正在审批中，预计1-3个工作日", ((TextView) a.findViewById(R.id.tv_result_hint)).getText().toString());

        Store st = ShopServer.store();
        // The Store keeps the application under the applying shop's account, with status "审核中"
        // once submitted.
        Store.SupplyApply apply = st.supplyApply(st.account("13800000103"));
        assertEquals("审核中", apply.status);
        assertEquals("张三", apply.name);
        assertEquals("110101199001011234", apply.code);
        assertEquals("zhangsan_wx", apply.weChat);
        assertEquals("一级代理", apply.level);
        assertEquals("13800000101", apply.parent);
        assertEquals(2, apply.images.size());
        // both photos are brought down to 800 px, not only the first
        for (String image : apply.images) {
            // Each image URL starts with Store.IMG; the rest is the key the uploaded bytes are
            // stored under.
            byte[] sent = st.files.get(image.substring(Store.IMG.length()));
            Bitmap b = BitmapFactory.decodeByteArray(sent, 0, sent.length);
            assertEquals(800, b.getWidth());
            assertEquals(600, b.getHeight());
        }

        // The close button on the result layout finishes the screen.
        a.findViewById(R.id.btn_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void thePagesPaymentGoesThroughThePayFlowAndStaysUnpaid() {
        loginAs("13800000103", "abc12345");
        RequestBossActivity a = open(false);
        WebView web = web(a);

        // The order goes to the server and is stored with its type and amount. The page still
        // hears QXEndPay('0') and the order stays unpaid.
        qxa(a).QuickpaymentWithTypeAndOrderno("1", "LV1001", "199.00");
        waitFor("the page told", () -> "javascript:QXEndPay('0')".equals(shadowOf(web).getLastLoadedUrl()));
        Store.Order order = ShopServer.store().orders.get("LV1001");
        assertEquals("1", order.payType);
        assertEquals("199.00", order.amount);
        assertFalse(order.paid);

        // WeChat is not installed: the page is told at once, and no order is made
        web.loadUrl("about:blank");
        qxa(a).QuickpaymentWithTypeAndOrderno("2", "LV1002", "199.00");
        waitFor("the page told", () -> "javascript:QXEndPay('0')".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("请先安装微信客户端", toast());
        // Still one order: the WeChat attempt never reached the server.
        assertEquals(1, ShopServer.store().orders.size());
    }

    @Test
    public void thePagesConfirmWaitsForTheUsersAnswer() {
        loginAs("13800000103", "abc12345");
        RequestBossActivity a = open(false);
        List<Boolean> answers = new ArrayList<>();
        // The listener records each answer. onJsConfirm must return without answering, leaving the
        // result open until a dialog button is tapped.
        JsResult declined = new JsResult(r -> answers.add(r.getResult()));
        shadowOf(web(a)).getWebChromeClient().onJsConfirm(web(a), "", "确定升级为一级代理吗？", declined);
        assertTrue(answers.isEmpty());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定升级为一级代理吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs what the button click posted, so the answer is in place before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button cancels the result rather than confirming it with false, so nothing
        // is added to answers.
        assertTrue(shadowOf(declined).wasCancelled());

        JsResult accepted = new JsResult(r -> answers.add(r.getResult()));
        shadowOf(web(a)).getWebChromeClient().onJsConfirm(web(a), "", "确定升级为一级代理吗？", accepted);
        assertTrue(answers.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true]", answers.toString());
        assertFalse(shadowOf(accepted).wasCancelled());
    }

    @Test
    public void eachTextCheckIsRefusedOnScreen() {
        loginAs("13800000103", "abc12345");
        RequestBossActivity a = open(false);
        chooseLevel(a, "一级代理");
        ReqBossTextInfoFragment text = page(a, ReqBossTextInfoFragment.class);
        // Each row is name, ID number, WeChat, superior's phone, then the expected toast. The
        // third row's ID number has 17 digits, one short of the 18 the format check accepts.
        String[][] cases = {
                {"", "110101199001011234", "wx", "13800000101", "请填写姓名"},
                {"张三", "", "wx", "13800000101", "请填写身份证号码"},
                {"张三", "11010119900101123", "wx", "13800000101", "请填写正确的身份证号码"},
                {"张三", "110101199001011234", "", "13800000101", "请填写微信号"},
                {"张三", "110101199001011234", "wx", "", "请填写上级代理人手机号"},
        };
        for (String[] c : cases) {
            type(a, c[0], c[1], c[2], c[3]);
            next(text);
            assertEquals(c[4], toast());
        }
        // a phone that is no agent's: the lookup's answer is shown and the step stays
        type(a, "张三", "110101199001011234", "wx", "13800000103");
        waitFor("the lookup", () -> "未找到该代理商".equals(toast()));
        // The toast count is taken before pressing next, so the wait below needs a new toast
        // rather than the one from typing.
        int shown = ShadowToast.shownToastCount();
        next(text);
        waitFor("the lookup again", () -> ShadowToast.shownToastCount() > shown);
        assertEquals("未找到该代理商", toast());
        // The step stays at the text form and the superior's level stays empty.
        assertEquals(1, step(a));
        assertEquals("", field(a, R.id.sup_info).getText().toString());
    }

    private static void toPictures(RequestBossActivity a) {
        // Fills the text form with a valid superior and moves on, leaving the test at the picture
        // step.
        chooseLevel(a, "一级代理");
        type(a, "张三", "110101199001011234", "wx", "13800000101");
        next(page(a, ReqBossTextInfoFragment.class));
        waitFor("the picture step", () -> step(a) == 2);
    }

    @Test
    public void thePictureStepNeedsBothSidesAndTheAgreement() throws IOException {
        loginAs("13800000103", "abc12345");
        RequestBossActivity a = open(false);
        toPictures(a);
        ReqBossImageInfoFragment pictures = page(a, ReqBossImageInfoFragment.class);
        next(pictures);
        assertEquals("请选择身份证正面照!", toast());
        // With the front side picked, the refusal moves on to the back side.
        pick(a, R.id.iv_just, 300, 200);
        next(pictures);
        assertEquals("请选择身份证反面照!", toast());

        // Tapping the agreement's row unticks it. The refusal shown next is the agreement's,
        // though the back photo is still missing.
        pictures.getView().findViewById(R.id.user_protocol_state_display_parent).performClick();
        next(pictures);
        assertEquals("请点击同意用户协议", toast());

        pictures.getView().findViewById(R.id.user_protocol).performClick();
        // Tapping the agreement link opens WebActivity with the agreement's address and title, and
        // nothing is sent to the server.
        Intent agreement = next(a);
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://api.vendor.example/agreement.html", agreement.getStringExtra("Web_url"));
        assertEquals("《用户协议》", agreement.getStringExtra("title"));
        assertTrue(ShopServer.store().supplyApplies.isEmpty());
    }

    @Test
    public void backStepsBackAndAReviewedApplicantKeepsItsSuperior() {
        loginAs("13800000103", "abc12345");
        Store st = ShopServer.store();
        // A refused earlier application is seeded with its superior, 13800000102. The screen must
        // then prefill that phone, lock the field and show the superior's level.
        Store.SupplyApply refused = new Store.SupplyApply();
        refused.shopId = st.account("13800000103").id;
        refused.parent = "13800000102";
        st.supplyApplies.add(refused);
        st.reviewSupply("13800000103", false, "资料不全");

        RequestBossActivity a = open(false);
        chooseLevel(a, "总代理");
        EditText supPhone = field(a, R.id.sup_phone);
        assertEquals("13800000102", supPhone.getText().toString());
        assertFalse(supPhone.isEnabled());
        assertEquals("总代理", field(a, R.id.sup_info).getText().toString());

        type(a, "李四", "110101199001011234", "lisi", "13800000102");
        next(page(a, ReqBossTextInfoFragment.class));
        waitFor("the picture step", () -> step(a) == 2);
        // Back moves one step at a time: from the pictures to the text, which keeps the typed
        // name.
        a.onBackPressed();
        assertEquals(1, step(a));
        assertEquals("李四", field(a, R.id.name).getText().toString());
        // From the text step back to the level page, which clears the form.
        a.onBackPressed();
        assertEquals(0, step(a));
        assertEquals("", field(a, R.id.name).getText().toString());
        // On the first step, back finishes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void anApplicationUnderReviewShowsItsState() {
        loginAs("13800000103", "abc12345");
        // Opened under review, the screen shows the result layout without any steps, and back
        // finishes it.
        RequestBossActivity a = open(true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.result_hints_layout).getVisibility());
        assertEquals("正在审批中，预计1-3个工作日", ((TextView) a.findViewById(R.id.tv_result_hint)).getText().toString());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
