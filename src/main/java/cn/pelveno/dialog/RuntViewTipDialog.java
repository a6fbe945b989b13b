/*
 * Shows a two-button prompt with a title and a message. The constructor inflates the layout and
 * finds the views. Callers then set the message and a shared click listener before showing the
 * dialog.
 */
package cn.pelveno.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;

public class RuntViewTipDialog extends Dialog {
    private Button btnCancel, btnOk;
    private TextView txtTitle, txtCon;

    public RuntViewTipDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.runt_dialog_tip);
        btnCancel = findViewById(R.id.btn_dialog_cancel);
        btnOk = findViewById(R.id.btn_dialog_ok);
        txtTitle = findViewById(R.id.txt_dialog_title);
        txtCon = findViewById(R.id.txt_dialog_content);
        // Default title, which stays on screen unless setMessage is given a non-empty title.
        txtTitle.setText("呵呵");
    }

    /**
     * Both buttons share one listener, which must check the view id and dismiss the dialog itself.
     */
    public void setOnclickListener(View.OnClickListener listener) {
        btnCancel.setOnClickListener(listener);
        btnOk.setOnClickListener(listener);
    }

    /**
     * Null or empty arguments leave the current title or content unchanged rather than clearing
     * it.
     */
    public void setMessage(String title, String content) {
        if (title != null && !title.equals("")) {
            txtTitle.setText(title);
            Log.i("Method", String.format("%s %s %s",title,content,txtTitle));
        }
        if (content != null && !content.equals("")) {
            txtCon.setText(content);
        }
    }
}
