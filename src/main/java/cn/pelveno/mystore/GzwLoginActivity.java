/*
 * Runs the login screen. Any saved username and password are put back into the form. Whenever the
 * phone field holds a valid mobile number, the server is asked for that account's avatar. A tap on
 * login checks the agreement box, empty fields and phone format before it sends credentials
 * through the Retrofit client. A login can also be queued by a new intent and started on the next
 * resume. Only one login request runs at a time, because loginCall is a guard that both callbacks
 * clear.
 */
package cn.pelveno.mystore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveno.dialog.RuntCustomProgressDialog;
import cn.pelveno.utils.AUtils;
import cn.pelveno.utils.ChangeTitleColor;
import cn.pelveno.utils.GzwUtils;
import cn.jpush.android.api.JPushInterface;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.LoginRes;
import cn.v2.sp.SpManage;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GzwLoginActivity extends ExitActivity {

	/**
	 * Keys for the intent extras that onNewIntent reads; a non-null LOGIN extra queues an
	 * automatic login with the PHONE and PASSWORD values.
	 */
	public static final String PHONE = "phone";
	public static final String PASSWORD = "password";
	public static final String LOGIN = "login";
	@ViewInject(R.id.username)
	private TextView uname;
	@ViewInject(R.id.password)
	private TextView pwd;
	@ViewInject(R.id.login)
	private TextView login;

	@ViewInject(R.id.default_icon)
	private TextView default_icon;
	@ViewInject(R.id.username_icon)
	private TextView username_icon;
	@ViewInject(R.id.lock_icon)
	private TextView lock_icon;
	private String username;
	private String password;
	private SharedPreferences preferences;
	/**
	 * Holds the request that is in flight, and is null when none is running; login() refuses to
	 * start another while it is set.
	 */
	private Call loginCall;
	@ViewInject(R.id.default_img_head)
	private LinearLayout default_img_head;
	@ViewInject(R.id.img_head)
	private ImageView img_head;
	@ViewInject(R.id.image_layout)
	private LinearLayout img_layout;
	@ViewInject(R.id.chk_agree)
	private CheckBox chk_agree;
	private Typeface iconfont;
	private String imgUrl;
	private String mPhone;
	private String mPassword;

	/**
	 * Shared by the restore in onCreate and by the text watcher, so each checkUser call overwrites
	 * "shop_phone" in the same map instead of building a new one.
	 */
	Map<String, String> params = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		ViewUtils.inject(this);
		ChangeTitleColor.setActionBar(this);
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		default_icon.setTypeface(iconfont);
		username_icon.setTypeface(iconfont);
		lock_icon.setTypeface(iconfont);
		// The username and password restored here default to empty strings, so a first launch
		// skips the avatar lookup and leaves both fields blank.
		preferences = getSharedPreferences("shared", MODE_PRIVATE);
		password = preferences.getString("password", "");
		username = preferences.getString("username", "");
		
		if (!TextUtils.isEmpty(username)) {
			uname.setText(username);
			params.put("submit", "1");
			params.put("shop_phone", username);
			checkUser(params);
			if (!TextUtils.isEmpty(password)) {
				pwd.setText(password);
			}
		}
		uname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// A request goes out only when the whole text passes the mobile-number check, so
				// typing digit by digit costs nothing until the number is complete, and each later
				// edit that stays valid sends another request.
				if (GzwUtils.isMobileNum(s.toString())) {
					params.put("submit", "1");
					params.put("shop_phone", s.toString());
					checkUser(params);
				}


			}
		});
		
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				username = uname.getText().toString();
				password = pwd.getText().toString();
				// Checks run in a fixed order, each ending the tap with its own toast: agreement
				// box first, then empty fields, then phone format.
				if (!chk_agree.isChecked()) {
					Toast.makeText(GzwLoginActivity.this, "请先同意《用户协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
					return;
				}
				if (username != null && password != null && !username.equals("") && !password.equals("")) {
					if (GzwUtils.isMobileNum(username)) {
						login(username, password);
					} else {
						Toast.makeText(GzwLoginActivity.this, "手机格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(GzwLoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the presence of the LOGIN extra matters, not its value; the credentials are stored
		// and the login waits for onResume, which Android calls after onNewIntent when the
		// activity comes to the front.
		if (intent != null) {
			String login = intent.getStringExtra(LOGIN);
			if (login != null) {
				isAutoLoginPending = true;
				mPhone = intent.getStringExtra(PHONE);
				mPassword = intent.getStringExtra(PASSWORD);
			}
		}
	}

	private boolean isAutoLoginPending = false;

	@Override
	protected void onResume() {

		super.onResume();
		if (isAutoLoginPending) {
			// The flag is cleared before the login starts, so later resumes do not log in again
			// with the same queued credentials.
			isAutoLoginPending = !isAutoLoginPending;
			login(mPhone, mPassword);
		}

	}

	private void login(String username, final String password) {
		if (loginCall != null) {
			return;
		}
		// The push registration ID is sent as the device token, next to the phone and password,
		// under the server's data[...] keys.
		String token = JPushInterface.getRegistrationID(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("data[shop_phone]", username);
		map.put("data[shop_pass]", password);
		map.put("data[device_token]", token);
		map.put("submit", "1");
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(this);
		dialog.setMessage("正在登录中···");
		dialog.show();
		loginCall = Http.getInstance().login(map, new Callback<Base2Res<LoginRes>>() {
			@Override
			public void onResponse(Call<Base2Res<LoginRes>> call, Response<Base2Res<LoginRes>> response) {
				// The field is cleared only if it still refers to this call, so a finished request
				// cannot wipe the guard of a newer one; clearing it before the isFinishing check
				// keeps the guard from getting stuck.
				if (loginCall == call) {
					loginCall = null;
				}
				if (isFinishing()) {
					return;
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// A body that is null or an HTTP status outside the success range gets the generic
				// error; a reply whose result code is not Http.SUCCESS shows the server's own msg
				// instead.
				Base2Res<LoginRes> loginRes = response.body();
				if (!response.isSuccessful() || loginRes == null) {
					ToastSet.showText(GzwLoginActivity.this, "网络请求出错!");
					return;
				}
				if (loginRes.result == Http.SUCCESS) {
					if (loginRes.data != null) {
						// The returned login data is written to the old shared-preferences store
						// before MainActivity starts.
						loginRes.data.saveLoginData(SpManage.getOldSp(GzwLoginActivity.this));
						Intent intent = new Intent(GzwLoginActivity.this, MainActivity.class);
						startActivity(intent);
					} else {
						ToastSet.showText(GzwLoginActivity.this, "网络请求出错!");
					}
				} else {
					ToastSet.showText(GzwLoginActivity.this, loginRes.msg);
				}
			}

			@Override
			public void onFailure(Call<Base2Res<LoginRes>> call, Throwable t) {
				if (loginCall == call) {
					loginCall = null;
				}
				if (isFinishing()) {
					return;
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// The failure toast depends on connectivity: with a network present the request
				// itself failed, and without one the user is told to check the network.
				if (Util.isNetworkConnect(GzwLoginActivity.this)) {
					ToastSet.showText(GzwLoginActivity.this, "网络请求出错!");
				} else {
					ToastSet.showText(GzwLoginActivity.this, "网络不可用,请检查网络！");
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


    /**
     * Asks the server whether the phone has an account and shows its avatar; any other result
     * shows the default head instead.
     */
    private void checkUser(Map<String, String> params) {
			AUtils.post("https://api.store.example/weshop/index.php?g=AppInterface&m=Shop&a=login_first", params, new AUtils.Callback() {
				@Override
				public void response(String url, byte[] data) {
					try {
						// The reply is decoded as UTF-8 JSON; on a decoding or parsing error the
						// trace is printed and the avatar views stay as they were.
						String result = new String(data, "utf-8");
						JSONObject json = new JSONObject(result);
						String resultCode = json.getString("result");
						if (resultCode.equals("1")) {
							imgUrl = json.getString("data");
							
							default_img_head.setVisibility(View.GONE);
							img_layout.setVisibility(View.VISIBLE);
							// The corner radius is 40dp converted to pixels for this screen's
							// density before Glide applies it to the avatar.
							RoundedCorners roundedCorners=new RoundedCorners(Util.dip2px(GzwLoginActivity.this, 40));
							Glide.with(GzwLoginActivity.this)
								.load(imgUrl)
								.apply(RequestOptions.bitmapTransform(roundedCorners))
								.into(img_head);
						} else {
							img_layout.setVisibility(View.GONE);
							default_img_head.setVisibility(View.VISIBLE);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}

				@Override
				public boolean isCancel(String url) {
					return false;
				}

			});
		
	}


	@OnClick(R.id.register)
	public void register(View v) {
		// Register and forget open the same activity, and only the "title" and "tag" extras
		// ("register" or "forget") tell the two modes apart.
		Intent intent = new Intent(this, GzwRegisterActivity.class);
		intent.putExtra("title", "注册");
		intent.putExtra("tag", "register");
		startActivity(intent);
	}

	@OnClick(R.id.forget)
	public void forget(View v) {
		Intent intent = new Intent(this, GzwRegisterActivity.class);
		intent.putExtra("title", "找回密码");
		intent.putExtra("tag", "forget");
		startActivity(intent);
	}
	@OnClick(R.id.user_agreement)
	public void userAgreement(View v) {
		Util.showUrlWeb(this, "UserPolicy");
	}
	@OnClick(R.id.privacy_agreement)
	public void privacyAgreement(View v) {
		Util.showUrlWeb(this, "PrivacyAgreement");
	}

}
