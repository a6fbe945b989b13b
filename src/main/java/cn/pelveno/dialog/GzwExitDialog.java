/*
 * Confirmation dialog for logging out. Tapping confirm reads the saved token, shows a progress
 * dialog and posts token, push registration id and a submit flag to the exit endpoint on a worker
 * thread. A reply starting with "{" is parsed: result 1 clears the saved login and restarts at the
 * login screen in a fresh task, -1 signals the host BaseActivity that the token is invalid, and
 * any other value shows the server message. Any other reply is treated as a network failure.
 */
package cn.pelveno.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.mystore.GzwLoginActivity;
import cn.pelveno.utils.GzwConstant;
import cn.pelveno.utils.GzwHttpUtils;
import cn.pelveno.utils.GzwParse;
import cn.pelveno.utils.GzwUtils;
import cn.jpush.android.api.JPushInterface;
import cn.qxtec.xrmz2.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwExitDialog extends Dialog {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private String token;
	public GzwExitDialog(final Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.gzw_dialog);
		this.setCancelable(false);
		TextView text2=findViewById(R.id.dialog_tv2);
		text2.setText("确定要退出当前账号？");
		
		Button qx=findViewById(R.id.dialog_qx);
		qx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		Button qd=findViewById(R.id.dialog_qd);
		qd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//这里是退出登录操作
				preferences = context.getSharedPreferences("shared", Context.MODE_PRIVATE);
	    		editor = preferences.edit();
	    		// An account with no stored token sends an empty string rather than omitting the
	    		// field.
	    		token = preferences.getString("token", "");
				final Map<String, String> params=new HashMap<String, String>();
				params.put("token", token);
				params.put("device_token", JPushInterface.getRegistrationID(context));
				params.put("submit", "1");
				
				final RuntCustomProgressDialog dialog=new RuntCustomProgressDialog(context);
				dialog.setMessage("正在退出中···");
				dialog.show();
				
				// The HTTP call runs off the UI thread; the handlers below run on this worker
				// thread.
				new Thread(){
					@Override
					public void run() {
						String data=GzwHttpUtils.submitPostData(GzwConstant.EXIT_PATH, params, "utf-8");
						Log.i("exit_data", data);
						// Toast needs a Looper on the calling thread. prepare installs one here,
						// and loop at the end runs its messages until quitLooperLater ends it once
						// the toast is over.
						Looper.prepare();
						dialog.dismiss();
						// A leading brace is the only check that the reply is JSON; anything else
						// falls through to the network-error toast.
						if (data.startsWith("{")) {
							List<Map<String, Object>> parse_exit = GzwParse.parse(data);
							// Expects the first parsed map to hold an Integer "result" and a
							// String "msg".
							int result = (Integer) parse_exit.get(0).get("result");
							String msg = (String)parse_exit.get(0).get("msg");
							if (result==1) {
								// Only the login flag and password are cleared; the stored token
								// is left in place.
								editor.putBoolean("isLogin", false);
								editor.putString("password", "");
								editor.commit();
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
								Intent intent=new Intent(context,GzwLoginActivity.class);
								// NEW_TASK is needed to start from a plain Context, and CLEAR_TASK
								// removes the existing activities so back cannot return to them.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								context.startActivity(intent);
							}else {
								if (result==-1) {
									dialog.dismiss();
									// Token expiry is reported only when the context is a
									// BaseActivity; otherwise this branch does nothing visible.
									if (context instanceof BaseActivity) {
										// 通知界面token已失效
										((BaseActivity) context).mBaseHandler
												.sendEmptyMessage(BaseActivity.BASE_LOGIN_INVALID);
									}
									// Returning here skips quitLooperLater and Looper.loop, so
									// this thread ends without running its looper.
									return;
								}else {
									dialog.dismiss();
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
								}
							}
						}else {
							// Only the network-failure branch dismisses the confirmation dialog
							// itself.
							GzwExitDialog.this.dismiss();
							Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT).show();
						}
						GzwUtils.quitLooperLater();
						Looper.loop();
					};
				}.start();
			}
				
		});
	}

}
