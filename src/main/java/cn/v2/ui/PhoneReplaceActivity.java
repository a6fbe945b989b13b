/*
 * Screen for moving the account to a new mobile number. sendCode checks the entered number, starts
 * a countdown on the send button through mTiming and requests a verification code. phoneReplace
 * checks the number and the code, then posts the change. On success it posts to
 * GzwConstant.EXIT_PATH on a background thread and calls Util.exitNoMsg, while a result of -1 goes
 * to Util.exit. initView must run before either handler because both use mTiming and the views it
 * looks up, and onDestroy stops the countdown.
 */
package cn.v2.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.utils.GzwConstant;
import cn.pelveno.utils.GzwHttpUtils;
import cn.pelveno.utils.GzwUtils;
import cn.jpush.android.api.JPushInterface;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.analysis.Base2Res;
import cn.v2.utils.Timing;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;
import cn.v2.view.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneReplaceActivity extends BaseActivity {
    private EditText editNewPhone;
    private EditText editVerificationCode;
    private Button btnGetVerificationCode;
    private Button btnConfirm;
    /**
     * Drives the countdown text on btnGetVerificationCode. It is created in initView, so it is
     * null only before initView runs.
     */
    private Timing mTiming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_phone_replace);

        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops any running countdown before destruction. The null check covers a destroy that
        // happens before initView ran.
        if (mTiming != null)
            mTiming.stopTime();

        super.onDestroy();
    }

    private void initView() {
        setTitleBar(HIDE_RIGHT);
        editNewPhone = findViewById(R.id.edit_new_phone);
        editVerificationCode = findViewById(R.id.edit_verification_Code);
        btnGetVerificationCode = findViewById(R.id.btn_get_verification_Code);
        btnConfirm = findViewById(R.id.btn_confirm);

        btnGetVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneReplace(v);
            }
        });

        // Initial label; while counting, mTiming drives this text view.
        btnGetVerificationCode.setText("发送验证码");
        mTiming = new Timing();
        mTiming.setTextView(btnGetVerificationCode);
        // The send button is disabled for the length of a countdown and enabled when it completes,
        // which blocks repeat sends while one is pending.
        mTiming.setTimingComplete(new Timing.TimingComplete() {
            @Override
            public void onStart() {
                btnGetVerificationCode.setEnabled(false);
            }

            @Override
            public void onComplete() {
                btnGetVerificationCode.setEnabled(true);
            }
        });
    }

    private void phoneReplace(final View v) {
        final String phone = editNewPhone.getText().toString();
        final String verificationCode = editVerificationCode.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastSet.showText(PhoneReplaceActivity.this, "手机号码不能为空");
            return;
        }

        // Both checks are needed. A 10-digit entry fails on length before isMobileNum runs, and an
        // 11-digit entry must still pass isMobileNum.
        if (phone.length() != 11 || !GzwUtils.isMobileNum(phone)) {
            ToastSet.showText(PhoneReplaceActivity.this, "请输入正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(verificationCode)) {
            ToastSet.showText(PhoneReplaceActivity.this, "验证码不能为空");
            return;
        }
        // Disables the confirm button during the request so it cannot be sent twice. The failure
        // path and the plain-error path enable it again, while the result 1 and -1 paths return
        // with it still disabled.
        v.setEnabled(false);
        showProgressDialog("更换中...");
        Http.getInstance().postPhoneReplace(getToken(), phone, verificationCode,
                new Callback<Base2Res<Object>>() {
                    @Override
                    public void onResponse(Call<Base2Res<Object>> call, Response<Base2Res<Object>> response) {
                        if (isFinishing())
                            return;
                        hideProgressDialog();
                        if (response.body() != null && response.isSuccessful()) {
                            // Result 1 is treated as success. These parameters carry the current
                            // token and this device's push registration id to the exit endpoint.
                            if (1 == response.body().result) {
                                final Map<String, String> params = new HashMap<String, String>();
                                params.put("token", getToken());
                                params.put("device_token", JPushInterface.getRegistrationID(PhoneReplaceActivity.this));
                                params.put("submit", "1");

                                // The post runs on its own thread rather than the UI thread, and
                                // its return value is not read. The success toast and exitNoMsg do
                                // not wait for it.
                                new Thread() {
                                    public void run() {
                                        GzwHttpUtils.submitPostData(GzwConstant.EXIT_PATH, params, "utf-8");
                                    }
                                }.start();

                                ToastSet.showText(PhoneReplaceActivity.this, "更换成功,请用新手机号码登录", Toast.LENGTH_LONG);
                                Util.exitNoMsg(PhoneReplaceActivity.this);

                                return;
                            }
                            if (-1 == response.body().result) {
                                Util.exit(PhoneReplaceActivity.this);
                                return;
                            }
                            // Any other result shows the server message in a dialog that touching
                            // outside does not close. With no message, nothing is shown beyond
                            // re-enabling the button.
                            if (!TextUtils.isEmpty(response.body().msg)) {
                                ConfirmDialog dialog = new ConfirmDialog(PhoneReplaceActivity.this)
                                        .setTitle("提示")
                                        .setMessage(response.body().msg)
                                        .setConfirm("确定");
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        } else ToastSet.showText(PhoneReplaceActivity.this,
                                getString(R.string.all_request_fail));
                        v.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Call<Base2Res<Object>> call, Throwable t) {
                        if (isFinishing())
                            return;
                        v.setEnabled(true);
                        hideProgressDialog();
                        Util.isNetAvailable(PhoneReplaceActivity.this);
                    }
                });
    }

    /**
     * 发送验证码并开始倒计时
     */
    private void sendCode() {
        String phone = editNewPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastSet.showText(PhoneReplaceActivity.this, "手机号码不能为空");
            return;
        }

        if (phone.length() != 11 || !GzwUtils.isMobileNum(phone)) {
            ToastSet.showText(PhoneReplaceActivity.this, "请输入正确的手机号码");
            return;
        }

        // The countdown starts before the request is sent, so the button locks at once. Every
        // reply other than result 1, and every transport failure, then calls removeTime.
        mTiming.startTiming();
        Http.getInstance().postGetVerificationCode(phone, new Callback<Base2Res<Object>>() {
            @Override
            public void onResponse(Call<Base2Res<Object>> call, Response<Base2Res<Object>> response) {
                if (isFinishing())
                    return;
                if (response.isSuccessful() && response.body() != null) {
                    // Result 1 means the code was sent, and returning here leaves the countdown
                    // running.
                    if (1 == response.body().result)
                        return;
                    else if (!TextUtils.isEmpty(response.body().msg)) {
                        ToastSet.showText(PhoneReplaceActivity.this, response.body().msg);
                    } else ToastSet.showText(PhoneReplaceActivity.this, "发送失败！");
                } else ToastSet.showText(PhoneReplaceActivity.this, "发送失败！");
                mTiming.removeTime();
            }

            @Override
            public void onFailure(Call<Base2Res<Object>> call, Throwable t) {
                if (isFinishing())
                    return;
                ToastSet.showText(PhoneReplaceActivity.this, "发送失败！");
                mTiming.removeTime();
            }
        });
    }
}
