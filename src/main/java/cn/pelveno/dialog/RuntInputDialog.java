/*
 * Dialog with a title and a text field: the caller's listener handles OK and reads the public
 * editInput, while close simply dismisses.
 */
package cn.pelveno.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;

/**
 * 自定义输入框
 */
public class RuntInputDialog extends Dialog {
   private Button btnClose;
   private Button btnOk;
   public EditText editInput;
   public TextView txtTitle;

   public RuntInputDialog(Context context, int theme, String titletxt,  View.OnClickListener listener) {
      super(context, theme);
      this.setContentView(R.layout.runt_dialog_input);//把自己的布局内容添加进去。
      btnOk = findViewById(R.id.btn_ok);
      btnClose = findViewById(R.id.btn_close);
      editInput = findViewById(R.id.edit_content);
      txtTitle = findViewById(R.id.txt_title);
      // OK does not dismiss on its own; the caller's listener decides when to close.
      btnOk.setOnClickListener(listener);
      txtTitle.setText(titletxt);
      btnClose.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            dismiss();
         }
      });
   }
}
