/*
 * Tests the QR scanner round trip. A web page's ScanQRCode bridge call makes the web screen start
 * ScanActivity for a result with request code 222, and the scanner's result is fed back into the
 * web screen. The web screen reports to the page through javascript:QXScanEnd. A decoded text
 * vibrates for 200 ms, finishes with RESULT_OK and gives the page 'YES' with the text
 * JSON-escaped. A camera error only shows a toast; leaving by the back button gives the page 'NO'
 * with an empty string.
 */
package cn.v2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.ui.web.WebAppInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QR scanner (issue 10, job 5). The camera cannot run here: the test plays the decoder by
 * calling the delegate the screen gave its ZXingView.
 */
public class ScanActivityTest extends AppTest {

    /**
     * The application context builds the intents and gives the vibrator service, whose last
     * vibration length is checked.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pageScansACodeAndGetsIt() throws Exception {
        WebActivity web = openPage();
        ShadowActivity.IntentForResult request = askForScan(web);
        // setup() takes the scanner through create, start and resume with the intent the web
        // screen sent.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();
        assertEquals("扫码", ((TextView) scan.findViewById(R.id.title)).getText().toString());

        decoder(scan).onScanQRCodeSuccess("https://api.shop.example/shop/101.html?shop_id=101");
        assertTrue(scan.isFinishing());
        // A decoded code vibrates for 200 ms before the screen closes.
        assertEquals(200L, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // Passing the scanner's result code and intent to the web screen plays the return from the
        // scanner.
        shadowOf(web).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        waitFor("QXScanEnd", () -> String.valueOf(shadowOf(web.mWebView).getLastLoadedUrl()).startsWith("javascript:QXScanEnd"));
        // The text is passed as a double-quoted string with its slashes escaped as \/.
        assertEquals("javascript:QXScanEnd('YES',\"https:\\/\\/api.shop.example\\/shop\\/101.html?shop_id=101\")",
                shadowOf(web.mWebView).getLastLoadedUrl());
    }

    @Test
    public void cameraErrorIsShownAndLeavingTellsThePageNo() throws Exception {
        WebActivity web = openPage();
        ShadowActivity.IntentForResult request = askForScan(web);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();
        decoder(scan).onScanQRCodeOpenCameraError();
        assertEquals(app.getString(R.string.open_camera_error), toast());
        // A camera error leaves the screen open, so the user must leave by hand.
        assertFalse(scan.isFinishing());

        scan.findViewById(R.id.left_btn).performClick();
        assertTrue(scan.isFinishing());
        shadowOf(web).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        waitFor("QXScanEnd", () -> "javascript:QXScanEnd('NO',\"\")".equals(shadowOf(web.mWebView).getLastLoadedUrl()));
    }

    private WebActivity openPage() {
        loginAs("13800000103", "abc12345");
        return start(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra("Web_url", "https://api.shop.example/page/help.html").putExtra("title", "页面"));
    }

    private static ShadowActivity.IntentForResult askForScan(WebActivity web) {
        ((WebAppInterface) shadowOf(web.mWebView).getJavascriptInterface("qxa")).ScanQRCode();
        // Idling lets the bridge's posted start of the scanner run before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(222, request.requestCode);
        return request;
    }

    /**
     * The delegate the screen set on its ZXingView (the view has no getter for it).
     */
    private static QRCodeView.Delegate decoder(ScanActivity scan) throws Exception {
        // getDeclaredField only looks in QRCodeView itself, and setAccessible is needed because
        // the field is not public.
        Field delegate = QRCodeView.class.getDeclaredField("mDelegate");
        delegate.setAccessible(true);
        return (QRCodeView.Delegate) delegate.get(scan.findViewById(R.id.zx_view));
    }
}
