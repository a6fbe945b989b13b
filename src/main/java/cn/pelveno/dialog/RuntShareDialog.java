/*
 * Builds a share-target dialog from a fixed layout and attaches one caller-supplied click listener
 * to its cancel button and five share buttons. All setup runs in the constructor, so the buttons
 * are wired as soon as the dialog object exists.
 */
package cn.pelveno.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.qxtec.xrmz2.R;

public class RuntShareDialog extends Dialog {

    private Button btnCancel, btnShareQQ, btnShareQQZone, btnShareWeichat, btnShareWeichatLine, btnShareSina;

    public RuntShareDialog(Context context, int theme, View.OnClickListener btnShareClickListener) {
        super(context, theme);
        Log.i("RuntShareDialog","btnShareClickListener:"+btnShareClickListener);
        setContentView(R.layout.runt_dialog_share_layout);
        btnCancel = findViewById(R.id.btn_cancel);
        btnShareQQ = findViewById(R.id.btn_share_qq);
        btnShareQQZone = findViewById(R.id.btn_share_qqzone);
        btnShareWeichat = findViewById(R.id.btn_share_weichat);
        btnShareWeichatLine = findViewById(R.id.btn_share_weichatline);
        btnShareSina = findViewById(R.id.btn_share_sina);

        // Every button gets the same listener, so the caller must tell them apart by view id. The
        // dialog does not dismiss itself, not even for cancel.
        btnCancel.setOnClickListener(btnShareClickListener);
        btnShareQQ.setOnClickListener(btnShareClickListener);
        btnShareQQZone.setOnClickListener(btnShareClickListener);
        btnShareWeichat.setOnClickListener(btnShareClickListener);
        btnShareWeichatLine.setOnClickListener(btnShareClickListener);
        btnShareSina.setOnClickListener(btnShareClickListener);
    }
}
