/*
 * Lets the user withdraw money to a bank account. onCreate starts a background request that
 * fetches the withdrawable total, bank, holder name and card number, and shows them on screen. The
 * apply button then sends a withdrawal through applyTXPort. Both requests run on plain worker
 * threads that call GzwHttpUtils.submitPostData, treat a body starting with "{" as JSON and read
 * everything from the first map GzwParse returns. A result of 1 is success, -1 sends
 * BASE_LOGIN_INVALID to mBaseHandler, and any other value shows the server's msg. The card number
 * sent with a withdrawal is the one the first request wrote on screen.
 */
package cn.pelveno.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.base.GzwExtractBaseActivity;
import cn.pelveno.dialog.RuntCustomProgressDialog;
import cn.pelveno.utils.GzwHttpUtils;
import cn.pelveno.utils.GzwParse;
import cn.pelveno.utils.GzwUtils;
import cn.qxtec.xrmz2.R;
import cn.v2.ui.WithdrawalsRecordActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwQYTixianActivity extends GzwExtractBaseActivity {
	/**
	 * Created with the activity on the main thread, so runnables posted to it run on the UI
	 * thread. The worker threads use it to set the TextViews.
	 */
	private Handler handler = new Handler();
	private EditText tixian_money, tixian_password;
	private TextView tixian_can_carry, tixian_bank, tixian_qy_name,
			tixian_qy_bankNo;
	private Button apply_tixian;
	/**
	 * Each applyTXPort call builds a new map into this field, and its worker thread reads the
	 * field itself, not a copy, when it posts. The map in onCreate is a separate local.
	 */
	private Map<String, String> params;
	/**
	 * Shown before the withdrawal request. It is dismissed by the worker thread once any body
	 * comes back, or at once on the UI thread when the input checks fail.
	 */
	private RuntCustomProgressDialog dialog;
	private String bank_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_tixian_account);
		setTitleBar(HIDE_RIGHT);
		setTixianView(ZFB_VIEW);
		tixian_money = findViewById(R.id.tixian_money);
		tixian_password = findViewById(R.id.tixian_password);
		tixian_can_carry = findViewById(R.id.tixian_can_carry);
		tixian_bank = findViewById(R.id.tixian_bank);
		tixian_qy_name = findViewById(R.id.tixian_qy_name);
		tixian_qy_bankNo = findViewById(R.id.tixian_qy_bankNo);
		// Only the login token is sent to getShopBankInfo.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		new Thread() {
			@Override
			public void run() {
				String path = "https://api.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getShopBankInfo";
				String msg_data = GzwHttpUtils
						.submitPostData(path, params, "utf-8");
				Log.i("银行账户信息", msg_data);
				// This worker thread needs its own Looper before Toast.makeText can be called on
				// it. Looper.loop() below keeps the thread handling messages so the toasts appear.
				Looper.prepare();
				if (msg_data.startsWith("{")) {

					// result, msg and the four account fields are all read from the first map of
					// the parsed list.
					final List<Map<String, Object>> data = GzwParse
							.getBankInforParse(msg_data);
					int result = (Integer) data.get(0).get("result");
					String msg = (String) data.get(0).get("msg");
					if (result == 1) {
						// TextViews may only be changed on the UI thread, so the values are set
						// through handler. The toast after this stays on the worker's looper.
						handler.post(new Runnable() {
							@Override
							public void run() {
								tixian_can_carry
										.setText((String) data.get(0).get(
												"totalWithdrawal"));
								tixian_bank.setText((String) data.get(0).get(
										"bank"));
								tixian_qy_name.setText((String) data.get(0)
										.get("bankUser"));

								tixian_qy_bankNo
										.setText((String) data.get(0).get(
												"bankCard"));
							}
						});
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					} else if (result == -1) {

						// -1 is handed to the base class's handler as BASE_LOGIN_INVALID instead
						// of being shown.
						mBaseHandler.sendEmptyMessage(BASE_LOGIN_INVALID);
					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					Toast.makeText(mContext, "请检查网络连接···",
							Toast.LENGTH_SHORT).show();
				}

				// Called before Looper.loop(), which does not return until this thread's looper
				// quits.
				GzwUtils.quitLooperLater();
				Looper.loop();// 消息循环
			}
		}.start();

		apply_tixian = findViewById(R.id.apply_tixian);
		apply_tixian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				applyTXPort();
			}
		});
		final ImageView ivSecure = findViewById(R.id.iv_secure);
		ivSecure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the selected state. Selected shows the password as plain text, and
				// unselected masks it again.
				ivSecure.setSelected(!ivSecure.isSelected());
				if (ivSecure.isSelected()) {
					tixian_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					tixian_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			}
		});
	}

	/**
	 * Checks the amount first and then the password, and each empty field stops with its own
	 * toast. Otherwise it shows a dialog and posts token, bankPass, money and bankCard to
	 * bankWithdrawal. Example: amount "50" with a password typed sends money "50" and the card
	 * number shown on screen.
	 */
	public void applyTXPort() {

		String bankPass = tixian_password.getText().toString();
		String money = tixian_money.getText().toString();
		// The card number is not typed by the user. It is the text the bank info request in
		// onCreate displayed.
		String bankCard = tixian_qy_bankNo.getText().toString();
		if (money.equals("") || money == null) {
			Toast.makeText(mContext, "请输入提现金额!", Toast.LENGTH_LONG).show();
		} else {
			if (bankPass.equals("") || bankPass == null) {
				Toast.makeText(mContext, "请输入提现密码!", Toast.LENGTH_LONG)
						.show();
			} else {
				// moneyValue is used only for the > 0 check. The amount is sent exactly as typed.
				// Text that is not a number, such as ".", counts as 0 and is refused below.
				double moneyValue = amountOf(money);
				params = new HashMap<String, String>();
				params.put("token", GzwUtils.getToken(mContext));
				params.put("bankPass", bankPass);
				params.put("money", money);
				params.put("bankCard", bankCard);
				dialog = new RuntCustomProgressDialog(mContext);
				dialog.setMessage("正在提取中···");
				dialog.show();
				if (bankPass == null || bankPass.equals("") || money == null
						|| money.equals("")) {
					dialog.dismiss();
					Toast.makeText(mContext, "您可能忘记输入某一项",
							Toast.LENGTH_SHORT).show();
				} else {
					// An amount whose value is not above 0 closes the dialog just shown, and
					// nothing is sent.
					if (moneyValue > 0) {
						new Thread() {
							@Override
							public void run() {
								String path = "https://api.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankWithdrawal";
								String msg_data = GzwHttpUtils.submitPostData(
										path, params, "utf-8");
								Log.i("企业get_money", msg_data);
								Looper.prepare();
								if (msg_data.startsWith("{")) {
									// The dialog is closed before parsing so it goes away whatever
									// result comes back.
									dialog.dismiss();
									List<Map<String, Object>> data = GzwParse
											.parse(msg_data);
									int result = (Integer) data.get(0).get(
											"result");
									String msg = (String) data.get(0)
											.get("msg");

									// On success the withdrawal record screen opens and this
									// screen finishes, so back does not return to the form.
									if (result == 1) {
										Toast.makeText(mContext, "提现成功，请等待审核",
												Toast.LENGTH_SHORT).show();
										Intent intent = new Intent(mContext,
												WithdrawalsRecordActivity.class);
										startActivity(intent);
										finish();
									} else if (result == -1) {

										mBaseHandler
												.sendEmptyMessage(BASE_LOGIN_INVALID);
									} else {
										Toast.makeText(mContext, msg,
												Toast.LENGTH_SHORT).show();
									}
								} else {
									dialog.dismiss();
									Toast.makeText(mContext, "请检查网络连接···",
											Toast.LENGTH_SHORT).show();
								}

								GzwUtils.quitLooperLater();
								Looper.loop();// 消息循环
							}
						}.start();
					} else {
						dialog.dismiss();
						Toast.makeText(mContext, "请输入提现金额",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		}
	}
}
