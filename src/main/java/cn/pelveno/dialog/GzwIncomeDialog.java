/*
 * Blocking prompt shown when no withdrawal password is set: cancel closes the host screen, confirm
 * opens the password screen and then closes the host.
 */
package cn.pelveno.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelveno.mystore.GzwPasswordActivity;
import cn.qxtec.xrmz2.R;

public class GzwIncomeDialog extends Dialog {

	/**
	 * The context must be an Activity, because both buttons cast it to finish the screen.
	 */
	public GzwIncomeDialog(final Context context, int theme) {
		super(context, theme);
	    setContentView(R.layout.gzw_dialog);
	    setCancelable(false);
	    TextView text=findViewById(R.id.dialog_tv2);
	    text.setText("对不起，你还没有设置提现密码，为了你的账户安全，请设置提现密码！");
	    Button qx=findViewById(R.id.dialog_qx);
	    qx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
	    Button qd=findViewById(R.id.dialog_qd);
	    qd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The "title" extra is the heading the password screen is opened with.
				Intent intent=new Intent(context, GzwPasswordActivity.class);
				intent.putExtra("title", "设置提现密码");
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});
	}

}
