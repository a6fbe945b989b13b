/*
 * Submits the shop's customer service phone and QQ number. The submit button checks that both are
 * filled and that the phone passes GzwUtils.isMobileNum. It then posts them with the login token
 * to submitRetailInfo on a worker thread while a progress dialog shows. A result of 1 shows the
 * server's msg and closes the screen; any other result, -1 included, only shows msg.
 */
package cn.pelveno.mystore;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.dialog.RuntCustomProgressDialog;
import cn.pelveno.utils.GzwHttpUtils;
import cn.pelveno.utils.GzwParse;
import cn.pelveno.utils.GzwUtils;
import cn.qxtec.xrmz2.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwSetDetailsActivity extends BaseActivity {
	private EditText set_phone, set_qq;
	private Button set_tijiao;
	private String phone, qq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_set_msg);
		setTitleBar(HIDE_RIGHT);
		set_phone = findViewById(R.id.set_phone);
		set_qq = findViewById(R.id.set_qq);
		set_tijiao = findViewById(R.id.set_tijiao);
		set_tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				phone = set_phone.getText().toString();
				qq = set_qq.getText().toString();
				// The map is filled before validation, but nothing is sent unless both checks
				// below pass.
				final Map<String, String> params = new HashMap<String, String>();
				params.put("token", GzwUtils.getToken(mContext));
				params.put("shopServicePhone", phone);
				params.put("shopQQ", qq);
				// 捕捉用户没填情况
				if (phone.equals("") || qq.equals("") || phone == null
						|| qq == null) {

					Toast.makeText(mContext, "您可能忘记输入某一项",
							Toast.LENGTH_SHORT).show();
				} else {
					// Only the phone is checked for format. The QQ field only has to be non-empty.
					if (GzwUtils.isMobileNum(phone)) {
						final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(
								mContext);
						dialog.setMessage("正在提交中···");
						dialog.show();

						new Thread() {
							@Override
							public void run() {
								String path = "https://api.shop.example/weshop/index.php?g=AppInterface&m=retail&a=submitRetailInfo";
								String msg_data = GzwHttpUtils
										.submitPostData(path, params, "utf-8");
								Log.i("msg_data", msg_data);
								// Toasts are shown from this worker thread, which needs its own
								// Looper. loop() below keeps it running so they appear.
								Looper.prepare();
								// A body that does not start with "{" is treated as a network
								// failure.
								if (msg_data.startsWith("{")) {
									dialog.dismiss();
									List<Map<String, Object>> data = GzwParse
											.parse(msg_data);
									int result = (Integer) data.get(0).get(
											"result");
									String msg = (String) data.get(0)
											.get("msg");
									Log.i("msg", msg);
									Log.i("result", String.valueOf(result));
									if (result == 1) {
										Toast.makeText(mContext, msg,
												Toast.LENGTH_SHORT).show();
										finish();
									} else {
										Toast.makeText(mContext, msg,
												Toast.LENGTH_SHORT).show();
									}
								} else {
									dialog.dismiss();
									Toast.makeText(mContext, "请检查网络连接···",
											Toast.LENGTH_SHORT).show();
								}

								// Called before loop(), which blocks until this thread's looper
								// quits.
								GzwUtils.quitLooperLater();
								Looper.loop();// 消息循环
							}
						}.start();
					} else {
						Toast.makeText(mContext, "手机号码格式不正确",
								Toast.LENGTH_SHORT).show();
					}
				}

			}

		});
	}

}
