/*
 * Centered loading dialog showing a message under the loading_dialog style. The shorter
 * constructors chain down to the three-argument one, defaulting to an empty message and that
 * style.
 */
package cn.pelveno.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;

/**
 * 自定义的加载对话框
 */
public class RuntCustomProgressDialog extends Dialog {
    public RuntCustomProgressDialog(Context context) {
        this(context, "");
    }

    public RuntCustomProgressDialog(Context context, String message) {
        this(context, R.style.loading_dialog, message);
    }

    public RuntCustomProgressDialog(Context context, int theme, String message) {
        super(context, theme);
        Log.e("RuntCustomProgressDialog", message + " layout" + R.layout.runt_custom_progress_dialog + " this" + this);
        this.setContentView(R.layout.runt_custom_progress_dialog);
        // Setting gravity on the window attributes before showing places the dialog in the middle
        // of the screen.
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        mMessageView = findViewById(R.id.tipTextView);
        // The message is set only if the layout contains tipTextView.
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }

    private TextView mMessageView;

    /**
     * Replaces the tip text after construction, for example before show().
     */
    public void setMessage(String message) {
        mMessageView.setText(message);
    }
}
