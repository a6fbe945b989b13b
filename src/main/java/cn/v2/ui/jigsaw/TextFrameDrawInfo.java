/*
 * Draws a single line of text with an optional pendant bitmap at its right end and outlines both
 * with a rounded frame. The constructor fixes single-line, centred layout with zero line spacing.
 * draw reuses the parent's shrink-to-fit and glyph-bounds placement, but records the measured box
 * in frameDst, then places the pendant and pads the frame from that box.
 */
package cn.v2.ui.jigsaw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

public class TextFrameDrawInfo extends TextDrawInfo {
    private Bitmap bitmap;

    public TextFrameDrawInfo(int leftArea, int topArea, int rightArea, int bottomArea, String content, int textSize, int textColor, Bitmap pendantBitmap) {
        super(leftArea, topArea, rightArea, bottomArea, content, textSize, textColor, 0, true, true);
        this.bitmap = pendantBitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!TextUtils.isEmpty(this.content)) {
            RectF frameDst = new RectF();
            Rect dst = createRect();
            int temp_textSize, dst_w;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            temp_textSize = getTextSize();
            String content = getContent();

            paint.setTextSize(temp_textSize);
            paint.setColor(getTextColor());

            // With a pendant, a 10 pixel gap and the pendant width both widen the measured box.
            int pendantGap = 0;
            int bitmap_w = 0;

            if (this.bitmap != null) {
                pendantGap = 10;
                bitmap_w = this.bitmap.getWidth();
            }

            if (isOnlyOneLine()) {
                String tempContent = content.replaceAll("\r", "").replace("\n", "");
                Rect targetTextRect = new Rect();
                paint.getTextBounds(tempContent, 0, tempContent.length(), targetTextRect);
                // Widens the measured box by the pendant and gap, so shrinking fits both within
                // dst. This is re-added after each measurement because getTextBounds overwrites
                // the rect. Shrinking stops at size 1, since a pendant as wide as dst never fits.
                targetTextRect.right += bitmap_w + pendantGap;
                dst_w = dst.width();
                while (targetTextRect.width() > dst_w && temp_textSize > 1) {
                    temp_textSize--;
                    paint.setTextSize(temp_textSize);
                    paint.getTextBounds(tempContent, 0, tempContent.length(), targetTextRect);
                    targetTextRect.right += bitmap_w + pendantGap;
                }

                float x_poi_start = dst.left - targetTextRect.left;
                float y_poi_start = dst.top - targetTextRect.top;
                if (isCenter()) {
                    // 这里是居中
                    float x_offset = (dst.width() - targetTextRect.width()) / 2.0f;
                    float y_off = 0;
                    if (dst.height() > targetTextRect.height()) {
                        y_off = (dst.height() - targetTextRect.height()) / 2.0f;
                    }
                    canvas.drawText(tempContent, x_poi_start + x_offset, y_poi_start + y_off, paint);

                    // frameDst takes the widened box of text, gap and pendant at the text's
                    // offsets, so its right end is where the pendant goes.
                    frameDst.set(dst.left + x_offset, dst.top + y_off, dst.left + x_offset + targetTextRect.width(), dst.top + y_off + targetTextRect.height());
                } else {
                    canvas.drawText(tempContent, x_poi_start, y_poi_start, paint);

                    frameDst.set(dst.left, dst.top, dst.left + targetTextRect.width(), dst.top + targetTextRect.height());
                }
            }

            if (this.bitmap != null) {
                // The pendant is right-aligned in frameDst and centred vertically; off_y is
                // negative when the pendant is taller than the box.
                float off_y = (frameDst.height() - this.bitmap.getHeight()) / 2;
                float poi_x = frameDst.right - bitmap_w;
                float poi_y = frameDst.top + off_y;
                frameDst.right = poi_x + this.bitmap.getWidth();
                // A taller pendant grows the frame: box height 30 and pendant 50 give off_y -10,
                // so top moves up 10 and bottom down 10, matching the pendant's 50.
                if (frameDst.top > poi_y) {
                    frameDst.top += off_y;
                    frameDst.bottom -= off_y;
                }
                canvas.drawBitmap(this.bitmap, poi_x, poi_y, null);
            }

            // The frame sits 40 pixels outside the box horizontally and 43 vertically.
            float framePadding = 40;

            frameDst.left -= framePadding;
            frameDst.top -= framePadding + 3;
            frameDst.right += framePadding;
            frameDst.bottom += framePadding + 3;

            // The paint switches to stroke only after the text is drawn, so the text stays filled;
            // the frame shares the text color with a 2 pixel line and corner radius 20.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);

            canvas.drawRoundRect(frameDst, 20, 20, paint);
        }
    }

    @Override
    public void releaseBitmap() {
        if (this.bitmap != null) {
            if (!this.bitmap.isRecycled())
                this.bitmap.recycle();
            this.bitmap = null;
        }
    }
}
