/*
 * Scans a QR code with ZXingView and returns the first decoded text to the caller under
 * QR_SCAN_CONTENT with RESULT_OK, after a short vibration. The camera runs between onStart and
 * onStop, and the view is released in onDestroy.
 */
package cn.v2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.utils.ToastSet;

public class ScanActivity extends BaseActivity {

    public static final String QR_SCAN_CONTENT = "QrScanContent";

    private ZXingView zxView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        title_str = "扫码";
        setTitleBar(SHOW_SEARCH1_RIGHT);
        zxView = findViewById(R.id.zx_view);
        zxView.setDelegate(new QRCodeView.Delegate() {
            @Override
            public void onScanQRCodeSuccess(String result) {
                // The activity finishes right after setting the result, so the caller gets one
                // scan result.
                vibrate();
                Intent intent = new Intent();
                intent.putExtra(QR_SCAN_CONTENT,result);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onScanQRCodeOpenCameraError() {
                // A camera error only shows a toast. The activity stays open without a result.
                ToastSet.showText(ScanActivity.this,R.string.open_camera_error);
            }
        });
    }

    private void vibrate(){
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200L);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the camera and begins recognition after a 1000 ms delay, then draws the scan
        // frame.
        zxView.startSpotDelay(1000);
        zxView.showScanRect();
    }

    @Override
    protected void onStop() {
        zxView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        zxView.onDestroy();
        super.onDestroy();
    }
}
