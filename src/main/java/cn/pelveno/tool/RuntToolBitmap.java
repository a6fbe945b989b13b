package cn.pelveno.tool;

import android.graphics.Bitmap;

import cn.v2.utils.QRCodeEncoder;

/**
 * QR code bitmaps for the shop's QR dialog, made by QRCodeEncoder.
 */
public class RuntToolBitmap {

    public static Bitmap createQR(String content, int size) {
        return QRCodeEncoder.syncEncodeQRCode(content, size);
    }

    /**
     * scale is the logo's width as a fraction of the code's width.
     */
    public static Bitmap addLogoToQRCode(Bitmap qr, Bitmap logo, float scale) {
        return QRCodeEncoder.addLogoToQRCode(qr, logo, scale);
    }
}
