/*
 * Draws a text block into its area as a single line that shrinks until it fits the width, or as
 * lines wrapped by autoSplitText. Wrapped text can be capped at maxLines with an ellipsis, and
 * either form can be centred. Lines are placed by their measured glyph bounds, not font metrics,
 * so the ink's top-left lands on the area's corner.
 */
package cn.v2.ui.jigsaw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.ArrayList;

public class TextDrawInfo extends DrawInfo {
    protected int textSize = 20;
    protected int textColor = Color.BLACK;
    protected int lineSpacing = 5;
    protected boolean center = false;
    protected boolean onlyOneLine = false;
    /**
     * -1 means no limit; draw truncates only when this is above 1.
     */
    protected int maxLines = -1;
    protected String content;

    public TextDrawInfo(int leftArea, int topArea, int rightArea, int bottomArea, String content, int textSize, int textColor, int lineSpacing, int maxLines, boolean center, boolean onlyOneLine) {
        super(leftArea, topArea, rightArea, bottomArea);
        this.content = content;
        this.textSize = textSize;
        this.textColor = textColor;
        this.lineSpacing = lineSpacing;
        this.maxLines = maxLines;
        this.center = center;
        this.onlyOneLine = onlyOneLine;
    }

    public TextDrawInfo(int leftArea, int topArea, int rightArea, int bottomArea, String content, int textSize, int textColor, int lineSpacing, boolean center, boolean onlyOneLine) {
        this(leftArea, topArea, rightArea, bottomArea, content, textSize, textColor, lineSpacing, -1, center, onlyOneLine);
    }

    @Override
    public void draw(Canvas canvas) {
        // Null or empty content draws nothing.
        if (!TextUtils.isEmpty(this.content)) {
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

            if (isOnlyOneLine()) {
                // Line breaks are removed rather than replaced, so the lines join without a space.
                String temp = content.replaceAll("\r", "").replace("\n", "");
                Rect targetTextRect = new Rect();
                paint.getTextBounds(temp, 0, temp.length(), targetTextRect);
                dst_w = dst.width();
                // The size drops one step at a time with a remeasure each step, until the bounds
                // are no wider than dst; text that already fits keeps the configured size.
                while (targetTextRect.width() > dst_w) {
                    temp_textSize--;
                    paint.setTextSize(temp_textSize);
                    paint.getTextBounds(temp, 0, temp.length(), targetTextRect);
                }

                // Text bounds are relative to the baseline origin with top negative, so
                // subtracting left and top puts the ink's corner at dst's corner; bounds top -15
                // puts the baseline 15 below dst.top.
                float x_poi_start = dst.left - targetTextRect.left;
                float y_poi_start = dst.top - targetTextRect.top;

                if (isCenter()) {
                    // 这里是居中
                    float x_offset = (dst.width() - targetTextRect.width()) / 2.0f;
                    // Vertical centring applies only when dst is taller than the text. A 300-wide
                    // dst with 200-wide text gives a horizontal offset of 50.
                    float y_off = 0;
                    if (dst.height() > targetTextRect.height()) {
                        y_off = (dst.height() - targetTextRect.height()) / 2.0f;
                    }
                    canvas.drawText(temp, x_poi_start + x_offset, y_poi_start + y_off, paint);
                } else {
                    canvas.drawText(temp, x_poi_start, y_poi_start, paint);
                }
            } else {
                ArrayList<TextInfo> textInfos = new ArrayList<>();
                String[] splitText = autoSplitText(paint, dst.width(), content);
                if (this.maxLines > 1) {
                    if (splitText.length > this.maxLines) {
                        splitText[this.maxLines - 1] = addOmit(paint, dst.width(), splitText[this.maxLines - 1]);
                        String[] temp_splitText = new String[this.maxLines];
                        for (int di = 0; di < this.maxLines; di++) {
                            temp_splitText[di] = splitText[di];
                        }
                        splitText = temp_splitText;
                    }
                }
                // offsetHeight sums the lines' ink heights without lineSpacing; only the centred
                // layout reads it.
                int offsetHeight = 0;
                int lineSpacing = getLineSpacing();
                for (String text : splitText) {
                    // A blank line gets an empty rect, so it advances drawY by lineSpacing only.
                    TextInfo info = TextInfo.create(paint, text);
                    textInfos.add(info);
                    offsetHeight += info.rect.height();
                }
                if (!isCenter()) {
                    int drawY = dst.top;
                    for (TextInfo info : textInfos) {
                        canvas.drawText(info.content, dst.left - info.rect.left, drawY - info.rect.top, paint);
                        // Each line's pitch is its own ink height plus lineSpacing, so lines with
                        // taller glyphs take more room.
                        drawY += info.rect.height() + lineSpacing;
                    }
                } else {
                    float drawY = dst.top;
                    // Each line is centred on its own width, and the block is centred vertically
                    // only when dst is taller than offsetHeight.
                    if (dst.height() > offsetHeight) {
                        drawY = drawY + ((dst.height() - offsetHeight) / 2.0f);
                    }
                    for (TextInfo info : textInfos) {
                        canvas.drawText(info.content, (dst.left - info.rect.left) + ((dst.width() - info.rect.width()) / 2.0f), drawY - info.rect.top, paint);
                        drawY += info.rect.height() + lineSpacing;
                    }
                }
            }
        }
    }

    /**
     * Keeps the longest prefix whose character widths plus the width of "..." fit drawWidth, then
     * appends "...", even when the whole text fits. With drawWidth 100, "..." at 15 and characters
     * at 10, eight characters make 95 and a ninth would make 105.
     */
    public String addOmit(Paint paint, int drawWidth, String text) {
        float baseWidth = 0;
        StringBuilder builder = new StringBuilder();
        baseWidth += paint.measureText("...");
        for (int i = 0; i != text.length(); i++) {
            char temp = text.charAt(i);
            float tempWidth = paint.measureText(String.valueOf(temp));
            baseWidth += tempWidth;
            if (baseWidth <= drawWidth) {
                builder.append(temp);
            } else {
                break;
            }
        }
        builder.append("...");
        return builder.toString();
    }

    /**
     * Returns lines that each fit drawWidth, but for a character wider than drawWidth, which gets
     * a line to itself. Explicit newlines stay as breaks. Empty content, a null paint or a
     * non-positive width give an empty array.
     */
    public String[] autoSplitText(Paint paint, int drawWidth, String content) {
        if (TextUtils.isEmpty(content) || paint == null || drawWidth <= 0) {
            return new String[0];
        }

        // Carriage returns are dropped and each newline starts a paragraph; split discards
        // trailing empty strings but keeps inner blank lines as empty entries.
        String[] textSplitArray = content.replaceAll("\r", "").split("\n");
        int temp_length = textSplitArray.length;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < temp_length; i++) {
            String text = textSplitArray[i];

            float textW = paint.measureText(text);

            // A paragraph that fits is copied whole; otherwise it is broken character by
            // character.
            if (textW <= drawWidth) {
                builder.append(text);
            } else {
                float temp_drawWidth = 0;
                // 逐字累加宽度，超出时换行并重新处理当前字符
                for (int textCharIndex = 0; textCharIndex != text.length(); textCharIndex++) {
                    char temp = text.charAt(textCharIndex);
                    float tempWidth = paint.measureText(String.valueOf(temp));

                    temp_drawWidth += tempWidth;

                    // A character that overflows an empty line is kept there all the same.
                    if (temp_drawWidth <= drawWidth || temp_drawWidth == tempWidth) {
                        builder.append(temp);
                    } else {
                        // With drawWidth 25 and characters 10 wide, two fit (20) and the third
                        // reaches 30, so a break goes in and that character opens the next line at
                        // 10.
                        builder.append("\n");
                        temp_drawWidth = 0;
                        textCharIndex--;
                    }
                }
            }
            // Every paragraph ends with a break, and the last is removed below unless content ends
            // with a newline. "x", a blank line and "y" come back as three entries, the middle one
            // empty.
            builder.append("\n");
        }
        if (!content.endsWith("\n")) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString().split("\n");
    }

    /**
     * Pairs a line with its glyph bounds; a null paint or empty text leaves an empty rect at 0,0.
     */
    protected static class TextInfo {
        public String content;
        public Rect rect;

        public static TextInfo create(Paint paint, String text) {
            Rect bounds = new Rect();
            if (paint != null && !TextUtils.isEmpty(text)) {
                paint.getTextBounds(text, 0, text.length(), bounds);
            }
            return new TextInfo(text, bounds);
        }

        private TextInfo(String content, Rect rect) {
            this.content = content;
            this.rect = rect;
        }
    }

    public int getTextColor() {
        return this.textColor;
    }

    public int getTextSize() {
        return this.textSize;
    }

    public String getContent() {
        return this.content;
    }

    public boolean isOnlyOneLine() {
        return this.onlyOneLine;
    }

    public boolean isCenter() {
        return this.center;
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }
}
