/*
 * Checks user input and runs account requests (verification code, password set and change, bank
 * account save and load, supplier status), each posting form data on a new worker thread through
 * GzwHttpUtils and parsing the reply with GzwParse. Each worker calls Looper.prepare() so it can
 * show toasts and dialogs, then Looper.loop() until quitLooperLater or quitOnDismiss quits it.
 * setPassword and xiuGai keep their progress dialog in the static dialog field, which setProcess
 * later dismisses, so setProcess must follow one of them. Most methods take a reply that does not
 * start with "{" as a network failure.
 */
package cn.pelveno.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.dialog.RuntCustomProgressDialog;
import cn.pelveno.mystore.GzwLoginActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.ui.ImBossActivity;
import cn.v2.ui.RequestBossActivity;
import cn.v2.utils.Util;
import cn.v2.view.ConfirmDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GzwUtils {
	/**
	 * Last message parsed by setProcess, shown in its toasts.
	 */
	private static String msg;
	/**
	 * Shared by setPassword, xiuGai and setProcess; each new call replaces the previous dialog, so
	 * overlapping saves share one reference.
	 */
	private static RuntCustomProgressDialog dialog;
	/**
	 * Built without a Looper argument, so it posts to the Looper of the thread that initializes
	 * this class; getCode and getBankInfor send UI work through it.
	 */
	private static Handler handler = new Handler();

	/*
	 * 获取验证码
	 */
	public static void getCode(String phone, final Context context,
			Button codeButton) {
		// A null or empty phone re-enables the code button here; a malformed number leaves the
		// button as it is.
		if (phone != null && !phone.equals("")) {
			if (isMobileNum(phone)) {

				Map<String, String> params = new HashMap<String, String>();
				params.put("phone", phone);
				params.put("submit", "1");

				// 60000 ms total in 1000 ms ticks, so the countdown runs 60 ticks; it starts
				// before the request is sent.
				final GzwTimeCountUtil countUtil = new GzwTimeCountUtil(
						(Activity) context, 60000, 1000, codeButton);
				countUtil.start();// 开始计时
				new Thread() {
					public void run() {
						// Sentinel that no parsed result replaces when the request or parse
						// throws, so that case falls into the failure branch below.
						int result = -111;
						String msg_str = null;
						List<Map<String, Object>> codelist = null;
						try {
							String codedata_str = GzwHttpUtils
									.submitPostData(GzwConstant.AUTH_PATH, params, "utf-8");
							Log.i("验证码数据codedata_str", codedata_str);
							Looper.prepare();
							codelist = GzwParse.codeParse(codedata_str);
							// Only the first parsed entry is read for result and msg.
							result = (Integer) codelist.get(0).get("result");
							msg_str = (String) codelist.get(0).get("msg");
						} catch (Exception e) {
							msg_str = null;
							e.printStackTrace();
						}
						Log.i("到这了么？2", "到了");
						// Only failures are reported; on success the countdown simply keeps
						// running.
						if (result != 1) {
							final String message = msg_str;
							handler.post(new Runnable() {
								@Override
								public void run() {
									// message is null if the request threw.
									Toast.makeText(context, message,
											Toast.LENGTH_SHORT).show();
									// Runs the countdown's finish step early so the user can ask
									// for a new code.
									countUtil.onFinish();
								}
							});
						}
						// loop() blocks until this Looper is quit, which quitLooperLater does once
						// any toast is over, and the thread ends with it.
						GzwUtils.quitLooperLater();
						Looper.loop();
					};
				}.start();
			} else {
				Toast.makeText(context,
						"手机号码格式不正确，重新输入", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			codeButton.setClickable(true);
		}
	}

	/*
	 * 设置密码
	 */

	public static void setPassword(String phone, String ver, String pwd,
			String upwd, final Map<String, String> params,
			final Context context, final String uri) {
		// Checks run in order: all four fields filled, phone format, length of at least 6, then
		// match; e.g. "12345" stops at the length check.
		if (phone != null && ver != null && pwd != null && upwd != null
				&& !phone.equals("") && !ver.equals("") && !pwd.equals("")
				&& !upwd.equals("")) {
			if (isMobileNum(phone)) {
				if (pwd.length() >= 6) {
					if (pwd.equals(upwd)) {
						dialog = new RuntCustomProgressDialog(context);
						dialog.setMessage("正在保存中···");
						dialog.show();
						new Thread() {
							public void run() {
								String data = GzwHttpUtils.submitPostData(uri,
										params, "utf-8");

								Looper.prepare();
								// Register and forget-password replies use tag 1 (go to login and
								// close this screen); any other uri uses tag 2 (close only).
								if (data.startsWith("{")) {
									if (uri.equals(GzwConstant.REGISTER_PATH)) {
										setProcess(context, data, 1);
									} else if (uri
											.equals(GzwConstant.FORGET_PATH)) {
										Log.i("忘记密码", "访问到了");
										setProcess(context, data, 1);
									} else {
										setProcess(context, data, 2);
									}

								} else {
									dialog.dismiss();
									Toast.makeText(context,
											"请检查网络连接···", Toast.LENGTH_SHORT).show();
								}
								GzwUtils.quitLooperLater();
								Looper.loop();
							}
						}.start();
					} else {
						Toast.makeText(context,
								"两次密码输入不同，请重新输入",Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "密码不能小于六位数", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context,
						"手机格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(context, "您可能忘记输入某一项", Toast.LENGTH_SHORT).show();
		}
	}

	public static void xiuGai(String old, String pwd, String upwd,
			final Map<String, String> params, final Context context,
			final String path) {
		// old is only checked for presence; what is sent comes from the caller's params.
		if (old != null && pwd != null && upwd != null && !old.equals("")
				&& !pwd.equals("") && !upwd.equals("")) {

			if (pwd.length() >= 6) {
				if (pwd.equals(upwd)) {
					dialog = new RuntCustomProgressDialog(context);
					dialog.setMessage("正在保存中···");
					// Shows the dialog only while the activity is not finishing; the later dismiss
					// checks isShowing for the case where it was skipped.
					if (context instanceof Activity) {
						Activity activity = (Activity) context;
						if (context != null && !activity.isFinishing()) {
							dialog.show();
						}
					} else {
						dialog.show();
					}
					new Thread() {
						public void run() {
							String data = GzwHttpUtils.submitPostData(path,
									params, "utf-8");
							Log.i("修改  data", data);

							Looper.prepare();
							if (data.startsWith("{")) {
								// Withdrawal-password changes close the screen (tag 2);
								// login-password changes clear the saved credentials and restart
								// at login (tag 3).
								if (path.equals(GzwConstant.TX_PASSWORD_PATH)) {
									Log.i("修改提现密码", "访问到了");
									setProcess(context, data, 2);
								} else if (path
										.equals(GzwConstant.PASSWORD_PATH)) {
									Log.i("修改登陆密码", "访问到了");
									setProcess(context, data, 3);
								}
							} else {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}

								Toast.makeText(context,
										"请检查网络连接···", Toast.LENGTH_SHORT).show();
							}

							GzwUtils.quitLooperLater();
							Looper.loop();

						};
					}.start();
				} else {
					Toast.makeText(context,
							"两次密码输入不同，请重新输入", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "密码不能小于六位数", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "您可能忘记输入某一项", Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * 设置银行账号
	 */
	public static void setAccount(String bankUser, String bank_Account,
			String bankName, final Map<String, String> params,
			final Context context, final String uri, String totalWithdrawal) {
		if (bankUser != null && bank_Account != null && bankName != null
				&& !bankUser.equals("") && !bank_Account.equals("")
				&& !bankName.equals("")) {
			// Local dialog shadows the static field, so this flow never goes through setProcess.
			final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(
					context);
			dialog.setMessage("正在保存中···");
			dialog.show();
			new Thread() {
				public void run() {
					List<Map<String, Object>> list = null;
					final String data = GzwHttpUtils.submitPostData(uri,
							params, "utf-8");
					Log.i("设置银行账户data", data);

					Looper.prepare();

					if (data.startsWith("{")) {

						dialog.dismiss();
						int result = 0;
						String msg = null;
						// The parser also gets the uri, so the reply is read according to the
						// endpoint.
						list = GzwParse.setBankparse(data, uri);
						result = (Integer) list.get(0).get("result");
						msg = (String) list.get(0).get("msg");

						// Success shows the server message as a long toast, failure as a short
						// one.
						if (result == 1) {
							Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
						} else {

							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

						}

					} else {
						dialog.dismiss();
						Toast.makeText(context, "请检查网络连接···",
								Toast.LENGTH_SHORT).show();

					}

					GzwUtils.quitLooperLater();
					Looper.loop();

				};
			}.start();
		} else {
			Toast.makeText(context, "您输入的信息不完整!", Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * 获取账户信息
	 */
	public static void getBankInfor(final Context context,
			final TextView balance, final TextView bank_name,
			final TextView bank_user, final TextView bank_account) {

		Map<String, String> params = new HashMap<String, String>();
		// getToken gives "" when no token is saved, and that empty value is still sent.
		params.put("token", getToken(context));

		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(
				context);
		dialog.setMessage("正在加载数据···");
		dialog.show();

		new Thread() {
			public void run() {

				final String json = GzwHttpUtils.submitPostData(GzwConstant.GET_BANK_INFOR_PATH,
						params, "utf-8");
				Log.i("银行账户信息", json);
				Looper.prepare();

				if (json.startsWith("{")) {

					dialog.dismiss();
					int result = 0;
					String msg = null;

					final List<Map<String, Object>> data = GzwParse
							.getBankInforParse(json);
					result = (Integer) data.get(0).get("result");
					msg = (String) data.get(0).get("msg");
					if (result == 1) {
						// The views are set through the shared handler because this worker thread
						// must not touch them; the toast below stays on the worker's own Looper.
						handler.post(new Runnable() {
							@Override
							public void run() {
								balance.setText((String) data.get(0).get(
										"totalWithdrawal"));
								bank_name.setText((String) data.get(0).get(
										"bank"));
								bank_user
										.setText((String) data.get(0).get(
												"bankUser"));
								bank_account.setText((String) data.get(0).get(
										"bankCard"));
							}
						});

						Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

					}
				} else {
					dialog.dismiss();
					Toast.makeText(context, "请检查网络连接···",
							Toast.LENGTH_SHORT).show();
				}

				GzwUtils.quitLooperLater();
				Looper.loop();

			};
		}.start();

	}

	public static void isSupplier(final Context mContext) {
		// Local handler bound to the calling thread, used below to run Util.exit there when the
		// reply has result -1.
		final Handler handler = new Handler();
		Map<String, String> params = new HashMap<>();
		params.put("token", GzwUtils.getToken(mContext));
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(
				mContext);
		dialog.setMessage("正在加载数据···");
		dialog.show();

		new Thread() {
			public void run() {
				final String data = GzwHttpUtils.submitPostData(GzwConstant.IS_SUPPLIER,
						params, "utf-8");
				Log.i("isSup_data", data);

				Looper.prepare();
				// Set when a confirm dialog is shown below: it was made on this thread, so its taps
				// run on this Looper, which then ends when the dialog closes.
				boolean confirming = false;
				if (data.startsWith("{")) {

					dialog.dismiss();
					List<Map<String, Object>> isSup = null;
					String checkMsg = null;
					String msg = null;
					isSup = GzwParse.isSupParse(data);
					try {
						// Reads data.msg straight from the JSON as the rejection reason shown in
						// the dialog; if that field is absent it stays null.
						JSONObject obj = new JSONObject(data);
						JSONObject dataobj = obj.getJSONObject("data");
						checkMsg = dataobj.getString("msg");
					} catch (JSONException e1) {
						checkMsg = null;
					}
					int result = (Integer) isSup.get(0).get("result");
					msg = (String) isSup.get(0).get("msg");
					Log.i("msg", msg);
					Log.i("result", result + "");
					// Routing by status: "未通过审核" shows a reapply dialog; "审核通过" shows a
					// congratulation dialog when is_popup is "1", else opens ImBossActivity
					// directly; "审核中" opens RequestBossActivity with RequestBossOn true; anything
					// else opens RequestBossActivity to apply.
					if (result == 1) {
						String status = isSup.get(0).get("status").toString();
						if (status == null) {
							Intent it = new Intent(mContext,
									RequestBossActivity.class);
							it.putExtra("title",
									mContext.getString(R.string.extend_str1));
							mContext.startActivity(it);

						} else if (status.equals("未通过审核")) {
							ConfirmDialog dialog = new ConfirmDialog(mContext)
									.setTitle("未通过审核").setMessage(checkMsg)
									.setConfirm("重新申请")
									.setOnConfirmListener(
											new ConfirmDialog.ConfirmListener() {

												@Override
												public void confirm() {
													Intent it = new Intent(
															mContext,
															RequestBossActivity.class);
													it.putExtra(
															"title",
															mContext.getString(R.string.extend_str1));
													mContext.startActivity(it);

												}
											});
							dialog.setCanceledOnTouchOutside(false);
							dialog.setOnDismissListener(quitOnDismiss);
							confirming = true;
							dialog.show();

						} else if (status.equals("审核通过")) {
							if (TextUtils.equals(isSup.get(0).get("is_popup")
									.toString(), "1")) {
								ConfirmDialog dialog = new ConfirmDialog(
										mContext).setTitle("审核通过")
										.setMessage("恭喜您成为示例商城加盟代理！")
										.setConfirm("确定")
										.setOnConfirmListener(
												new ConfirmDialog.ConfirmListener() {

													@Override
													public void confirm() {
														Intent it = new Intent(
																mContext,
																ImBossActivity.class);
														it.putExtra("title",
																"分销商品列表");
														mContext.startActivity(it);
													}
												});
								dialog.setCanceledOnTouchOutside(false);
								dialog.setOnDismissListener(quitOnDismiss);
								confirming = true;

								dialog.show();
							} else {
								Intent it = new Intent(mContext,
										ImBossActivity.class);
								it.putExtra("title", "分销商品列表");
								mContext.startActivity(it);
							}
						} else if (status.equals("审核中")) {
							Intent it = new Intent(mContext,
									RequestBossActivity.class);
							it.putExtra("title",
									mContext.getString(R.string.extend_str1));
							it.putExtra("RequestBossOn", true);
							mContext.startActivity(it);
						} else {
							Intent it = new Intent(mContext,
									RequestBossActivity.class);
							it.putExtra("title",
									mContext.getString(R.string.extend_str1));
							mContext.startActivity(it);
						}

					} else if (result == -1) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Util.exit(mContext);
							}
						});
					} else {
						Toast.makeText(mContext,
								msg,Toast.LENGTH_SHORT).show();
					}

				} else {
					dialog.dismiss();
					Toast.makeText(mContext, "请检查网络连接···",
							Toast.LENGTH_SHORT).show();
				}
				// Without a dialog, the timed quit ends this Looper; with one, quitOnDismiss does
				// when the dialog closes.
				if (!confirming) {
					GzwUtils.quitLooperLater();
				}
				Looper.loop();
			};
		}.start();
	}

	/**
	 * Quits the Looper of the thread that made the dialog once the dialog has closed.
	 */
	private static final DialogInterface.OnDismissListener quitOnDismiss = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface d) {
			Looper.myLooper().quit();
		}
	};

	/**
	 * Called before Looper.loop() on a worker thread that shows toasts: the loop ends once its
	 * toasts have shown and hidden (a long toast lasts 3.5 s), and the thread with it.
	 */
	public static void quitLooperLater() {
		// Must run on a thread with a prepared Looper; the quit message is queued before loop()
		// starts, so loop() processes it 4000 ms later.
		final Looper looper = Looper.myLooper();
		new Handler(looper).postDelayed(new Runnable() {
			@Override
			public void run() {
				looper.quit();
			}
		}, 4000);
	}

	/**
	 * Reads the "shared" preferences file, the same one setProcess clears the saved username and
	 * password in.
	 */
	public static String getToken(Context context) {
		SharedPreferences xmlUser = context.getSharedPreferences("shared",
				Context.MODE_PRIVATE);
		return xmlUser.getString("token", "");
	}

	/**
	 * Drops anything before the first "{"; e.g. "ok{\"a\":1}" gives index 2 and returns
	 * "{\"a\":1}".
	 */
	public static String subString(String data) {
		int sub = data.indexOf("{");
		if (sub != 0) {
			data = data.substring(data.indexOf("{"));// 将“{"前面的字符串剥离掉
		}
		return data;
	}

	public static boolean isMobileNum(String number) {
		// Accepts 11 digits starting 13, 14, 15, 17 or 18; "13812345678" passes, "16012345678"
		// fails.
		Pattern p = Pattern.compile("^(1(3|4|5|8|7)[0-9]{9})$");
		Matcher m = p.matcher(number);
		boolean ismobile = m.matches();
		if (ismobile == true && number.length() == 11) {
			return true;
		} else {
			return false;
		}
	}

	public static String getDateToString(String s) {
		try {
			// Appending "000" turns seconds into milliseconds: "1500" becomes 1500000 ms, i.e.
			// 00:25:00 after the epoch, shown in the device time zone; any parse failure returns
			// "".
			long time = Long.parseLong(s + "000");
			Date d = new Date(time);
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sf.format(d);
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Runs on a worker thread that has a prepared Looper, since it shows toasts; tags 1 and 2 cast
	 * context to Activity, so the caller must pass one.
	 */
	public static void setProcess(final Context context, String data, int tag) {

		List<Map<String, Object>> set_process = GzwParse.parse(data);
		int result = (Integer) set_process.get(0).get("result");
		Log.i("result", result + "");
		msg = (String) set_process.get(0).get("msg");
		// Every branch dismisses the static dialog, so it must have been set by setPassword or
		// xiuGai first.
		if (result == 1) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			dialog.dismiss();
			if (tag == 1) {
				Intent back = new Intent(context, GzwLoginActivity.class);
				context.startActivity(back);
				((Activity) context).finish();
			} else if (tag == 2) {
				Log.i("修改提现密码 tag==2", "访问到了");
				((Activity) context).finish();
			} else {
				Log.i("修改登陆密码 tag==3", "访问到了");
				SharedPreferences xmlUser = context.getSharedPreferences(
						"shared", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = xmlUser.edit();
				edit.putString("username", "");
				edit.putString("password", "");
				edit.commit();
				Intent it = new Intent(context, GzwLoginActivity.class);
				// CLEAR_TASK with NEW_TASK drops the back stack, so after a password change only
				// the login screen remains.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}

		} else if (result == -1) {
			dialog.dismiss();
			// An expired login is passed to BaseActivity's handler; for other contexts only the
			// dialog is dismissed.
			if (context instanceof BaseActivity) {
				((BaseActivity) context).mBaseHandler
						.sendEmptyMessage(BaseActivity.BASE_LOGIN_INVALID);
			}
		} else {
			dialog.dismiss();
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
