/*
 * Loads and shows the shop's customer service phone and QQ. onCreate shows a progress dialog and
 * posts the login token to getRetailInfo on a worker thread. On result 1, the phone and qq from
 * the first parsed map are set through handler. Otherwise the server's msg, or a network message
 * for a non-JSON body, is shown as a toast from the worker's own Looper.
 */
package cn.pelveno.mystore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;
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

public class GzwShowDetailsActivity extends BaseActivity {
	/**
	 * Made on the main thread with the activity, so posted runnables update the views on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	private TextView show_phone, show_qq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_show_msg);
		setTitleBar(HIDE_RIGHT);

		show_phone = findViewById(R.id.show_phone);
		show_qq = findViewById(R.id.show_qq);
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(
				mContext);
		dialog.setMessage("正在加载中···");
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				String path = "https://api.shop.example/weshop/index.php?g=AppInterface&m=retail&a=getRetailInfo";
				String msg_data = GzwHttpUtils
						.submitPostData(path, params, "utf-8");
				Log.i("客服联系方式msg_data", msg_data);
				Looper.prepare();
				if (msg_data.startsWith("{")) {
					// The dialog is dismissed before parsing so it closes whatever the result.
					dialog.dismiss();
					List<Map<String, Object>> data = GzwParse
							.showDisContectParse(msg_data);
					int result = (Integer) data.get(0).get("result");
					String msg = (String) data.get(0).get("msg");
					Log.i("msg", msg);
					Log.i("result", String.valueOf(result));
					if (result == 1) {
						// Copied into final locals so the posted runnable can read them when it
						// runs on the UI thread.
						final String phone = (String) data.get(0).get("phone");
						final String qq = (String) data.get(0).get("qq");
						handler.post(new Runnable() {
							@Override
							public void run() {
								show_phone.setText(phone);
								show_qq.setText(qq);
							}
						});
					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					dialog.dismiss();
					Toast.makeText(mContext, "请检查网络连接···",
							Toast.LENGTH_SHORT).show();
				}

				// Called before loop(), which keeps this thread alive until its looper quits.
				GzwUtils.quitLooperLater();
				Looper.loop();// 消息循环
			}
		}.start();
	}
}
