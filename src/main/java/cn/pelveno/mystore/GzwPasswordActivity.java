/*
 * Sets the withdrawal password. The two entries must be non-empty, at least 8 characters long,
 * pass Util.isLetterDigit, and match each other. The password is then posted with the user's token
 * on a worker thread. The reply is parsed on that thread, and success leads to the income screen.
 * An eye icon switches both fields between masked and plain text.
 */
package cn.pelveno.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.dialog.RuntCustomProgressDialog;
import cn.pelveno.utils.GzwHttpUtils;
import cn.pelveno.utils.GzwParse;
import cn.pelveno.utils.GzwUtils;
import cn.qxtec.xrmz2.R;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwPasswordActivity extends BaseActivity {

	private EditText password_et1;
	private EditText password_et2;
	private Button password_but;
	/**
	 * Hold the first and second entries as read on the latest tap of the save button.
	 */
	private String tixian_password;
	private String c_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_password);
		setTitleBar(HIDE_RIGHT);
		password_et1 = findViewById(R.id.password_et1);
		password_et2 = findViewById(R.id.password_et2);
		password_but = findViewById(R.id.password_but);
		password_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tixian_password = password_et1.getText().toString();
				c_password = password_et2.getText().toString();
				if (c_password != null && tixian_password != null && !c_password.equals("")
						&& !tixian_password.equals("")) {

					// The length is checked first, so a 7-character entry fails without being
					// scanned. An 8-character entry such as "abcd1234" passes the length test and
					// must still pass isLetterDigit.
					if (tixian_password.length()<8||!Util.isLetterDigit(tixian_password)) {
						ToastSet.showText(GzwPasswordActivity.this, "密码大于8位(包括8位)\n必须包含数字和英文大小写", Toast.LENGTH_LONG);
					} else {
						if (c_password.equals(tixian_password)) {
							Map<String, String> params = new HashMap<String, String>();
							params.put("submit", "1");
							params.put("token", GzwUtils.getToken(mContext));
							params.put("bank_pass", tixian_password);
							final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(
									GzwPasswordActivity.this);
							dialog.setMessage("正在保存中···");
							dialog.show();
							// The HTTP post blocks, so it runs off the main thread, and the
							// progress dialog stays up until a reply is handled.
							new Thread() {
								public void run() {
									String url = "https://api.store.example/weshop/index.php?g=AppInterface&m=Income&a=setBankPasswd";
									String result = GzwHttpUtils.submitPostData(url, params, "utf-8");
									Log.i("tixian_data", result);
									// Looper.prepare gives the worker thread a looper so the Toast
									// calls below can be made from it; Looper.loop at the end then
									// runs that looper for the queued toasts.
									Looper.prepare();
									// Only a reply starting with "{" is treated as JSON; anything
									// else, such as an empty or error reply, gets the
									// check-network toast.
									if (result.startsWith("{")) {
										dialog.dismiss();
										List<Map<String, Object>> data_Password = GzwParse.parse(result);
										// Only the first parsed map is read, and its "result"
										// value is cast straight to int.
										int result_Password = (int) data_Password.get(0).get("result");
										String msg_Password = (String) data_Password.get(0).get("msg");
										// 1 is success, -1 is handed to the base handler as
										// message BASE_LOGIN_INVALID, and any other value shows the server's
										// msg.
										if (result_Password == 1) {
											Toast.makeText(GzwPasswordActivity.this, msg_Password, Toast.LENGTH_SHORT)
													.show();
											// On success the income screen opens with its title
											// extra, and finish() removes this form from the back
											// stack.
											Intent intent = new Intent(GzwPasswordActivity.this,
													MyIncomeActivity.class);
											intent.putExtra("title", "我的收入");
											startActivity(intent);
											finish();
										} else if(result_Password==-1) {
											mBaseHandler.sendEmptyMessage(BASE_LOGIN_INVALID);
										}else{
											Toast.makeText(GzwPasswordActivity.this, msg_Password, Toast.LENGTH_SHORT)
											.show();
										}

									} else {
										dialog.dismiss();
										Toast.makeText(GzwPasswordActivity.this, "请检查网络连接···", Toast.LENGTH_SHORT)
												.show();
									}
									GzwUtils.quitLooperLater();
									Looper.loop();
								};
							}.start();
						} else {
							Toast.makeText(GzwPasswordActivity.this, "两次输入不一样", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(GzwPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				}

			}
		});

		final ImageView ivSecure = findViewById(R.id.iv_secure);
		ivSecure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon's selected state is the only record of visibility: selected shows both
				// fields in plain text, and unselected masks them again.
				ivSecure.setSelected(!ivSecure.isSelected());
				if (ivSecure.isSelected()) {
					password_et1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					password_et2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					password_et1.setTransformationMethod(PasswordTransformationMethod.getInstance());
					password_et2.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}

			}
		});

	}

}
