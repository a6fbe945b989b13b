/*
 * Draws one bitmap into its area of the jigsaw canvas. The bitmap is either held in memory or
 * decoded from a file path. draw gets the bitmap through getBitmap, shapes the destination rect
 * and clip path, takes scale factors from getImageScale, then centres the scaled bitmap on the
 * destination. Circles and rounded rectangles force CENTER_CROP and are masked through an
 * offscreen layer, while the plain cut uses a canvas clip.
 */
package cn.v2.ui.jigsaw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BitmapDrawInfo extends DrawInfo {
    /**
     * Int constants for getImageScale; as members of an annotation type they are implicitly public
     * static final, and SOURCE retention discards the annotation at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleType {
        public static final int FIT_CENTER = 0;
        public static final int CENTER_CROP = 1;
        public static final int FIT_XY = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CuttingShape {
        public static final int COMMON = 0;
        public static final int CIRCLE = 1;
        public static final int ROUND_RECTANGLE = 2;
    }

    /**
     * Only one of bitmap and bitmapFilePath is set, depending on the constructor; while bitmap is
     * null, getBitmap decodes the file on every call.
     */
    private Bitmap bitmap;
    private int scaleType;
    private int cuttingShape;
    private int roundedCorners;
    private String bitmapFilePath;

    public BitmapDrawInfo(int leftArea, int topArea, int rightArea, int bottomArea, Bitmap bitmap, @ScaleType int scaleType, @CuttingShape int cuttingShape, int roundedCornersRadius) {
        super(leftArea, topArea, rightArea, bottomArea);
        this.bitmap = bitmap;
        this.scaleType = scaleType;
        this.cuttingShape = cuttingShape;
        this.roundedCorners = roundedCornersRadius;
    }

    public BitmapDrawInfo(int leftArea, int topArea, int rightArea, int bottomArea, String bitmapFilePath, @ScaleType int scaleType, @CuttingShape int cuttingShape, int roundedCorners) {
        super(leftArea, topArea, rightArea, bottomArea);
        this.bitmapFilePath = bitmapFilePath;
        this.scaleType = scaleType;
        this.cuttingShape = cuttingShape;
        this.roundedCorners = roundedCorners;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            RectF dst = createRectF();
            int scaleType = getScaleType();
            boolean saveLayer = false;
            Path clipPath = new Path();
            if (CuttingShape.CIRCLE == this.cuttingShape) {
                float dst_w = dst.width();
                float dst_h = dst.height();
                // For example, a 200x100 rect gives trim 50, so left and right move in to make
                // 100x100. A 100x200 rect gives -50, and subtracting it moves top down and bottom
                // up by 50.
                float trim = (dst_w - dst_h) / 2;
                // 按短边裁成正方形
                if (trim > 0) {
                    dst.left += trim;
                    dst.right -= trim;
                } else if (trim < 0) {
                    dst.top -= trim;
                    dst.bottom += trim;
                }
                clipPath.addOval(dst, Path.Direction.CCW);
                scaleType = ScaleType.CENTER_CROP;
                saveLayer = true;
            } else if (CuttingShape.ROUND_RECTANGLE == this.cuttingShape) {
                clipPath.addRoundRect(dst, this.roundedCorners, this.roundedCorners, Path.Direction.CCW);
                scaleType = ScaleType.CENTER_CROP;
                saveLayer = true;
            } else {
                clipPath.addRect(dst, Path.Direction.CCW);
            }

            float[] scale = getImageScale(dst.width(), dst.height(), bitmap.getWidth(), bitmap.getHeight(), scaleType);
            // These offsets centre the scaled bitmap on dst and go negative under CENTER_CROP: a
            // 200x100 bitmap at scale 1 in a 100x100 dst gets x = left - 50, and the clip or mask
            // trims the overflow.
            float x = dst.left + (dst.width() - bitmap.getWidth() * scale[0]) / 2;
            float y = dst.top + (dst.height() - bitmap.getHeight() * scale[1]) / 2;

            if (saveLayer) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // The shape is drawn opaque into a full-canvas layer, then SRC_IN keeps bitmap
                // pixels only where the shape has coverage, so its anti-aliased edge carries over;
                // restoring the layer composites the result onto the canvas.
                int saveLayer1 = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
                canvas.drawPath(clipPath, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                Matrix matrix = new Matrix();
                matrix.setScale(scale[0], scale[1]);
                matrix.postTranslate(x, y);
                canvas.drawBitmap(bitmap, matrix, paint);
                canvas.restoreToCount(saveLayer1);
            } else {
                int save = canvas.save();
                canvas.clipPath(clipPath);
                Matrix matrix = new Matrix();
                matrix.setScale(scale[0], scale[1]);
                matrix.postTranslate(x, y);
                canvas.drawBitmap(bitmap, matrix, null);
                canvas.restoreToCount(save);
            }
            // Only a bitmap decoded from the file for this call is recycled; one given to the
            // constructor stays for later draws.
            if (this.bitmap == null) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void releaseBitmap() {
        // Once bitmap is null, later draws decode bitmapFilePath instead.
        if (this.bitmap != null) {
            if (!this.bitmap.isRecycled())
                this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    /**
     * Returns x and y factors mapping the source size onto dst. For dst 100x100 and source
     * 200x100, scaleX is 0.5 and scaleY is 1: FIT_CENTER takes 0.5 (100x50), CENTER_CROP takes 1
     * (200x100, overflowing) and FIT_XY keeps both. Any other mode acts as FIT_XY.
     */
    public float[] getImageScale(float dst_w, float dst_h, float src_w, float src_h, @ScaleType int scaleType) {
        float[] scale = new float[2];
        float scaleX = dst_w / src_w;
        float scaleY = dst_h / src_h;
        switch (scaleType) {
            case ScaleType.FIT_CENTER:// 保持长宽比缩小或放大，使得大边等于view尺寸
                scale[0] = scale[1] = scaleX < scaleY ? scaleX : scaleY;
                break;
            case ScaleType.CENTER_CROP:// 保持长宽比放大，使小边正好铺满dst
                scale[0] = scale[1] = scaleX > scaleY ? scaleX : scaleY;
                break;
            case ScaleType.FIT_XY:// 拉伸，横纵不等比例填满dst
            default:
                scale[0] = scaleX;
                scale[1] = scaleY;
                break;
        }
        return scale;
    }

    public Bitmap getBitmap() {
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and draw then
        // draws nothing.
        return this.bitmap == null ? BitmapFactory.decodeFile(this.bitmapFilePath) : this.bitmap;
    }

    @ScaleType
    public int getScaleType() {
        return this.scaleType;
    }

    @CuttingShape
    public int getCuttingShape() {
        return this.cuttingShape;
    }
}
