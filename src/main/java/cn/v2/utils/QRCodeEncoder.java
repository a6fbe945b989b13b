/*
 * Encodes a string into a square QR code bitmap with ZXing and can draw a logo in its centre. The
 * public overloads fill in defaults: black modules on white, no logo, and -1 for the logo scale,
 * which falls back to the default. They all pass to the private encoder. The encoder turns the
 * BitMatrix into an ARGB pixel array and hands the result to addLogoToQRCode. Any failure in
 * encoding or drawing returns null.
 */
package cn.v2.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeEncoder {

    /**
     * Shared by every encode. Level H error correction leaves room for a centre logo to cover
     * modules, and MARGIN is the quiet zone in modules.
     */
    public static final Map<EncodeHintType, Object> HINTS;

    /**
     * The default logo width as a fraction of the QR code width.
     */
    private static float defaultVal = 0.28f;

    static {
        HINTS = new EnumMap<>(EncodeHintType.class);
        HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        HINTS.put(EncodeHintType.MARGIN, 4);
    }

    private QRCodeEncoder() {

    }

    /**
     * 调用的方法
     *
     * @param content   字符串内容
     * @param width     二维码的宽高
     * @param color     二维码的颜色,未指定时为黑色
     * @param bitmap    非null时,做为二维码的logo
     * @param sizeScale <= 0.0f || >= 1.0f 时,默认为0.28f
     * @return 位图
     */
    public static Bitmap syncEncodeQRCode(String content, int width) {
        return syncEncodeQRCode(content, width, Color.BLACK, Color.WHITE, null, -1f);
    }

    public static Bitmap syncEncodeQRCode(String content, int width, int color) {
        return syncEncodeQRCode(content, width, color, Color.WHITE, null, -1f);
    }

    public static Bitmap syncEncodeQRCode(String content, int width, int color, Bitmap bitmap) {
        return syncEncodeQRCode(content, width, color, Color.WHITE, bitmap, -1f);
    }

    public static Bitmap syncEncodeQRCode(String content, int width, int color, Bitmap logo, float sizeScale) {
        return syncEncodeQRCode(content, width, color, Color.WHITE, logo, sizeScale);
    }

    /**
     * @param content      字符串内容
     * @param width        二维码的宽高
     * @param color        二维码的颜色
     * @param offColor     背景颜色
     * @param logo 非null时,做为二维码的logo
     * @param sizeScale    <= 0.0f || >= 1.0f 时,默认为0.28f
     * @return 位图,失败时为null
     */
    private static Bitmap syncEncodeQRCode(String content, int width, int color, int offColor, Bitmap logo, float sizeScale) {
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // ZXing sizes the matrix to the requested width. A width of zero or less ends in an
            // exception here or at createBitmap, and the method then returns null.
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, width, HINTS);
            // Row-major layout: with width 200, x=5 and y=2 land at index 405.
            int[] pixels = new int[width * width];
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = color;
                    } else {
                        pixels[y * width + x] = offColor;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, width);
            return addLogoToQRCode(bitmap, logo, sizeScale);
        } catch (Exception e) {
            return null;
        }
    }

    /***
     *
     * @param src Bitmap
     * @param logo Bitmap
     * @param sizeScale    float 0.0~1.0f
     * @return Bitmap
     */
    public static Bitmap addLogoToQRCode(Bitmap src, Bitmap logo, float sizeScale) {
        if (src == null || logo == null) {
            return src;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int w = logo.getWidth();
        int h = logo.getHeight();

        // Any scale outside the open range 0 to 1 is replaced by the default.
        if (sizeScale <= 0.0f || sizeScale >= 1.0f) {
            sizeScale = defaultVal;
        }
        // Sizes the logo to sizeScale of the QR width. For src 500, scale 0.28 and logo 200, the
        // factor is 0.7 and the logo is drawn 140 px wide, with its height scaled by the same
        // factor.
        float scale = srcWidth * sizeScale / w;

        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling about the centre keeps a centred logo centred. With src 500 and logo 200 at
            // x 150, the edges 150 and 350 map to 180 and 320.
            canvas.scale(scale, scale, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logo, (srcWidth - w) / 2, (srcHeight - h) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // On a drawing failure it returns null, not the plain QR code.
            bitmap = null;
            return bitmap;
        }
        return bitmap;
    }
}
