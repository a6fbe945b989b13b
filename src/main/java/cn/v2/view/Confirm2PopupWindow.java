/*
 * Shows a dimmed full-screen confirmation popup with a title, an optional content text and left
 * and right buttons. Construction inflates the layout, applies the light theme and fills in the
 * texts, and setThemeType can switch the colors afterwards. The three-text setTitle passes title
 * and content through autoSplitText, which inserts manual line breaks so each line fits a fixed
 * 230dp width. A button tap calls the matching listener method with this popup and then dismisses
 * it. Any tap on the root view that no child consumes also dismisses it while outside touch is
 * enabled.
 */
package cn.v2.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;
import cn.v2.utils.Util;

public class Confirm2PopupWindow extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvLeft;
    private TextView tvRight;
    private PopupWindowListener mListener;
    private Context context;
    /**
     * Maximum line width in pixels for autoSplitText, fixed at 230dp in init rather than measured
     * from the view.
     */
    private int mTextW;

    /**
     * Theme types for setThemeType: THEME_LIGHT is the light theme applied by init, THEME_DARK is
     * the dark theme.
     */
    public static final int THEME_LIGHT = 1;
    public static final int THEME_DARK = 2;

    public Confirm2PopupWindow(final Context context, String title, String leftBt, String rightBt) {
        // Form without content text, so the content view stays hidden.
        this(context, title, null, leftBt, rightBt);
    }

    public Confirm2PopupWindow(final Context context, String title, String content, String leftBt, String rightBt) {
        super(context);
        // The context is kept because setThemeType needs it to resolve color state lists.
        this.context = context;
        init(context);
        setTitle(title, content, leftBt, rightBt);
    }

    private void init(final Context context) {

        // Must be set before setTitle runs, since autoSplitText wraps against this width.
        mTextW = Util.dip2px(context, 230);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.v2_popup_confirm, null);

        tvTitle = contentView.findViewById(R.id.tv_title);
        tvContent = contentView.findViewById(R.id.tv_content);
        // Hidden by default; setTitle shows it only for non-empty content.
        tvContent.setVisibility(View.GONE);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // popupwindow消失键监听，需设置setBackgroundDrawable
        setBackgroundDrawable(new ColorDrawable(0x70000000));
        setAnimationStyle(R.style.AnimationPopupwindowAlpha);

        // With clipping off, the popup may extend past the screen bounds.
        setClippingEnabled(false);
        tvLeft = contentView.findViewById(R.id.left_bt);
        tvRight = contentView.findViewById(R.id.right_bt);
        // The root view shares this listener, so taps on the dimmed area reach onClick.
        contentView.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        // The light theme is the default. Call setThemeType(THEME_DARK) after construction to switch
        // to dark.
        setThemeType(THEME_LIGHT);
    }

    /**
     * Recolors the title, content, button texts, both divider lines and the rounded card
     * background. The card is taken as the first child of the root, so the layout must keep it
     * there. Any type other than THEME_DARK gives the light colors.
     */
    public void setThemeType(int type) {
        if (type == THEME_DARK) {//深色
            tvTitle.setTextColor(Color.WHITE);
            tvContent.setTextColor(Color.WHITE);
            ((ViewGroup) contentView).getChildAt(0).setBackgroundResource(R.drawable.shape_round_all_black_10dp);
            tvLeft.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_white1_text));
            tvRight.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_white1_text));
            contentView.findViewById(R.id.line1).setBackgroundColor(Color.parseColor("#4f4f56"));
            contentView.findViewById(R.id.line2).setBackgroundColor(Color.parseColor("#4f4f56"));
        } else {
            tvTitle.setTextColor(Color.BLACK);
            tvContent.setTextColor(Color.parseColor("#333333"));
            ((ViewGroup) contentView).getChildAt(0).setBackgroundResource(R.drawable.shape_round_all_white_10dp);
            tvLeft.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_blue1_text));
            tvRight.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_blue1_text));
            contentView.findViewById(R.id.line1).setBackgroundColor(Color.parseColor("#efefef"));
            contentView.findViewById(R.id.line2).setBackgroundColor(Color.parseColor("#efefef"));
        }
    }

    @Override
    public void onClick(View v) {
        // Button taps notify the listener first and then dismiss. The listener receives this
        // popup, so one listener can tell several popups apart.
        switch (v.getId()) {
            case R.id.left_bt:
                if (mListener != null) {
                    mListener.left(this);
                }
                dismiss();
                break;
            case R.id.right_bt:
                if (mListener != null) {
                    mListener.right(this);
                }
                dismiss();
                break;
        }
        // Runs after the switch for every click, so a tap on the root view closes the popup
        // whenever outside touch is enabled.
        if (isOutsideTouchable()) {
            dismiss();
        }
    }

    public void setTitle(String title, String content, String leftBt, String rightBt) {
        if (tvTitle != null) {
            autoSplitText(tvTitle, mTextW, title);
        }
        if (tvContent != null) {
            // Only non-empty content is shown; null or empty content hides the view.
            if (!TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.VISIBLE);
            } else {
                tvContent.setVisibility(View.GONE);
            }
            // Null content becomes an empty text inside autoSplitText.
            autoSplitText(tvContent, mTextW, content);
        }
        if (tvLeft != null) {
            tvLeft.setText(leftBt);
        }
        if (tvRight != null) {
            tvRight.setText(rightBt);
        }
    }

    private void autoSplitText(TextView tv, int maxWidth, String rawText) {
        if (rawText != null) {
            Paint tPaint = tv.getPaint(); // 得到TextView的画笔
            // Carriage returns are removed and the text is split at newlines, so each source line
            // wraps on its own. For example, "a\r\nb" becomes the lines "a" and "b".
            String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
            StringBuilder sbNewText = new StringBuilder();
            for (String rawTextLine : rawTextLines) {
                // Width is measured with the TextView's own paint, so the text size and typeface
                // already set on it count.
                if (tPaint.measureText(rawTextLine) <= maxWidth) {
                    // 如果整行宽度在控件可用宽度之内，就不处理了
                    sbNewText.append(rawTextLine);
                } else {
                    // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                    float lineWidth = 0;
                    // Character widths are added up. When a character would push the total past
                    // maxWidth, a newline is written, the total resets, and cnt steps back so the
                    // same character starts the next line. With maxWidth 100 and 30px characters,
                    // three fit (90), the fourth would make 120, so the break comes before it.
                    for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                        char ch = rawTextLine.charAt(cnt);
                        lineWidth += tPaint.measureText(String.valueOf(ch));
                        if (lineWidth <= maxWidth) {
                            sbNewText.append(ch);
                        } else {
                            sbNewText.append("\n");
                            lineWidth = 0;
                            --cnt;
                        }
                    }
                }
                // Each source line ends with a newline here, restoring the breaks that split
                // removed.
                sbNewText.append("\n");
            }

            // 把结尾多余的\n去掉
            if (!rawText.endsWith("\n")) {
                // Drops the last newline added by the loop unless the input itself ended with one.
                // For example, "ab" builds "ab\n" and is trimmed back to "ab", while "ab\n" keeps
                // its newline.
                sbNewText.deleteCharAt(sbNewText.length() - 1);
            }
            tv.setText(sbNewText.toString());
        } else {
            tv.setText("");
        }
    }



    /**
     * Colors the characters from start up to but not including end; an empty, reversed or
     * out-of-range span falls back to plain text. Unlike the other setTitle, this one neither
     * wraps the title nor changes the content text. For title "Delete 3 files?", start 7 and end 8
     * color only "3".
     */
    public void setTitle(String title, int start, int end, int color, String leftBt, String rightBt) {
        if (title != null) {
            int len = title.length();
            if (start >= end || start < 0 || end > len) {
                tvTitle.setText(title);
            } else {
                SpannableString ss = new SpannableString(title);
                ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTitle.setText(ss, TextView.BufferType.SPANNABLE);
            }
        }
        if (tvLeft != null) {
            tvLeft.setText(leftBt);
        }
        if (tvRight != null) {
            tvRight.setText(rightBt);
        }
    }

    public void setPopupWindowListener(PopupWindowListener listener) {
        mListener = listener;
    }

    /**
     * Both callbacks run before the popup dismisses itself.
     */
    public interface PopupWindowListener {
        void left(Confirm2PopupWindow confirmPopupwindow);

        void right(Confirm2PopupWindow confirmPopupwindow);
    }
}
