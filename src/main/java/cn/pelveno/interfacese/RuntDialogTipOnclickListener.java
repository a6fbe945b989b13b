/*
 * Click listener that dismisses its dialog on every click, calling okClick first only when the
 * clicked view is btn_dialog_ok.
 */
package cn.pelveno.interfacese;

import android.app.Dialog;
import android.view.View;

import cn.qxtec.xrmz2.R;

/**
 * 对话框按钮监听类
 */
public class RuntDialogTipOnclickListener implements View.OnClickListener {
    protected Dialog dialog;

    public RuntDialogTipOnclickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_dialog_ok) {
            okClick();
        }
        dialog.dismiss();
    }

    /**
     * Does nothing here; a subclass overrides it to run the confirm action before the dialog is
     * dismissed.
     */
    public void okClick() {

    }
}
