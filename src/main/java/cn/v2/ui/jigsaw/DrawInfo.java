/*
 * Base of the jigsaw elements: each holds an integer area on the output canvas and draws itself
 * there, and startDraw renders a list of them in order onto a new bitmap.
 */
package cn.v2.ui.jigsaw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

public abstract class DrawInfo {
    protected int leftArea;
    protected int topArea;
    protected int rightArea;
    protected int bottomArea;

    public DrawInfo(int leftArea, int topArea, int rightArea, int bottomArea) {
        this.leftArea = leftArea;
        this.topArea = topArea;
        this.rightArea = rightArea;
        this.bottomArea = bottomArea;
        // A reversed pair is not swapped; the near edge is set to the far one, so left 50 and
        // right 20 become a zero-width span at 20.
        if (leftArea > rightArea) {
            this.leftArea = rightArea;
        }
        if (topArea > bottomArea) {
            this.topArea = bottomArea;
        }
    }

    public Rect createRect() {
        return new Rect(this.leftArea, this.topArea, this.rightArea, this.bottomArea);
    }

    public RectF createRectF() {
        return new RectF(this.leftArea, this.topArea, this.rightArea, this.bottomArea);
    }

    public abstract void draw(Canvas canvas);

    /**
     * Does nothing here; subclasses that hold bitmaps recycle them.
     */
    public void releaseBitmap() {
    }

    public static Bitmap startDraw(List<DrawInfo> drawInfoList, int bitmapSize_w, int bitmapSize_h) {
        // A background color of 0 is fully transparent ARGB.
        return startDraw(drawInfoList, bitmapSize_w, bitmapSize_h, 0);
    }

    public static Bitmap startDraw(List<DrawInfo> drawInfoList, int bitmapSize_w, int bitmapSize_h, int backgroundColor) {
        Bitmap bitmap = Bitmap.createBitmap(bitmapSize_w, bitmapSize_h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        // The draw filter adds anti-aliasing and bitmap filtering to the paints used on this
        // canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Items draw in list order, so later ones paint over earlier ones.
        for (DrawInfo drawInfo : drawInfoList) {
            drawInfo.draw(canvas);
        }

        return bitmap;
    }
}
