/*
 * Handles phone verification for flows chosen by the intent's "tag" extra, such as "register",
 * "forget" and "income". Get code first asks login_first whether the phone is registered.
 * checkUser then decides from the tag whether GzwUtils.getCode is asked to send a code: forget
 * needs an existing account, income always sends, and register or any other tag needs a new one.
 * Next posts the phone and typed code to the endpoint checkCode picks by tag. On result "1" it
 * passes phone, tag and code to SetLoginPwdActivity and finishes. getcode is unclickable while a
 * check runs and becomes clickable again only when no code was sent.
 */
package cn.pelveno.mystore;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.utils.AUtils;
import cn.pelveno.utils.GzwUtils;
import cn.qxtec.xrmz2.R;
import cn.v2.sp.SpManage;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GzwRegisterActivity extends BaseActivity {

    /**
     * Injected by ViewUtils.inject in onCreate together with titleName. The other views are found
     * by id.
     */
    @ViewInject(R.id.back)
    private TextView back;
    private EditText tel, code;

    private Button getcode, next;
    /**
     * tag is read from the intent in onCreate and chooses the title, the code-sending rule and the
     * endpoint. url is set by checkCode on every call.
     */
    private String tag, url;
    /**
     * Shared by both buttons. Each click replaces it with a new map before passing it on.
     */
    private Map<String, String> params;
    private Typeface iconfont;
    @ViewInject(R.id.title_name)
    private TextView titleName;

    /**
     * Set from login_first's result in checkUser and read only in that same callback.
     */
    private boolean userExists = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        ViewUtils.inject(this);
        // back's text is drawn with the icon font loaded from assets.
        iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
        back.setTypeface(iconfont);
        String username = SpManage.getOldSp(this).getString("username");
        tag = getIntent().getStringExtra("tag");
        tel = findViewById(R.id.tel);

        code = findViewById(R.id.code);

        getcode = findViewById(R.id.getcode);

        next = findViewById(R.id.next);
        // For "income" the phone is filled from the stored username and cannot be edited.
        // "register" and every other tag let the user type it, and only "register" gets the 注册
        // title.
        if (tag.equals("register")) {
            titleName.setText("注册");
            tel.setEnabled(true);
        } else if (tag.equals("income")) {
            titleName.setText("找回密码");
            tel.setText(username);
            tel.setEnabled(false);
        } else {
            titleName.setText("找回密码");
            tel.setEnabled(true);
        }

        getcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Util.isNetworkConnect(GzwRegisterActivity.this)) {
                    if (GzwUtils.isMobileNum(tel.getText().toString())) {
                        // Disabled before the request so further taps do nothing until checkUser's
                        // callback decides what happens next.
                        getcode.setClickable(false);
                        params = new HashMap<String, String>();
                        params.put("submit", "1");
                        params.put("shop_phone", tel.getText().toString());
                        checkUser(params);
                    } else {
                        Toast.makeText(mContext, "请输入正确的手机号码!",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    ToastSet.showText(GzwRegisterActivity.this, "当前网络不可用!");
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The number must pass isMobileNum and the code must be non-empty. The code's
                // length or format is not checked here.
                if (GzwUtils.isMobileNum(tel.getText().toString())
                        && !code.getText().toString().equals("")
                        && code.getText().toString() != null) {
                    params = new HashMap<String, String>();
                    params.put("shop_phone", tel.getText().toString());
                    params.put("code", code.getText().toString());
                    params.put("submit", "1");
                    checkCode(params);
                } else {
                    Toast.makeText(getApplicationContext(), "请检查您的输入是否有误!",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @OnClick(R.id.back)
    public void back_layout(View view) {
        finish();
    }

    /**
     * 验证验证码
     */
    public void checkCode(final Map<String, String> requestParams) {
        // Endpoint by tag: "forget" goes to findPasswd and "register" to register. Every other
        // tag, "income" included, goes to findBankPasswd.
        if (tag.equals("forget")) {
            url = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=findPasswd";
        } else if (tag.equals("register")) {
            url = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=register";
        } else {
            url = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=findBankPasswd";
        }
        AUtils.post(url, requestParams, new AUtils.Callback() {

            @Override
            public void response(String url, byte[] result) {
                try {
                    // The body is decoded from the raw bytes as UTF-8. url is not used.
                    String postResult = new String(result, "utf-8");
                    JSONObject jsonObject = new JSONObject(postResult);
                    String msg_result = jsonObject.getString("result");
                    // result is compared as the string "1". On success, the phone, tag and code
                    // are passed on to SetLoginPwdActivity.
                    if (msg_result.equals("1")) {

                        Intent intent = new Intent();

                        intent.setClass(GzwRegisterActivity.this,
                                SetLoginPwdActivity.class);
                        intent.putExtra("shop_phone", tel.getText().toString());
                        intent.putExtra("tag", tag);
                        intent.putExtra("code", code.getText().toString());
                        startActivity(intent);
                        GzwRegisterActivity.this.finish();
                    } else {
                        // On failure the server's msg is shown and the user can try again. A body
                        // that cannot be decoded or parsed is only logged.
                        Toast.makeText(getApplicationContext(), jsonObject
                                .getString("msg"), Toast.LENGTH_LONG).show();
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

    /**
     * Asks login_first whether shop_phone already has an account, then applies the tag's rule.
     * Example: with tag "register", result "1" means the account exists, so no code is sent,
     * "账户已存在!" is shown and getcode is re-enabled. With tag "forget", the same reply sends a code
     * instead.
     */
    private void checkUser(final Map<String, String> requestParams) {
        AUtils.post("https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=login_first", requestParams,
                new AUtils.Callback() {

                    @Override
                    public void response(String url, byte[] result) {
                        try {
                            String postResult = new String(result, "utf-8");
                            JSONObject jsonObject = new JSONObject(postResult);
                            String msg_result = jsonObject.getString("result");
                            // Any result other than the string "1" counts as no account.
                            if (msg_result.equals("1")) {
                                userExists = true;
                            } else {
                                userExists = false;
                            }

                            // 发送验证码后按钮不在此处恢复可点击
                            if (tag.equals("forget")) {
                                if (userExists) {
                                    // getcode is passed to GzwUtils.getCode, so from here on its
                                    // state is left to that call.
                                    GzwUtils.getCode(tel.getText().toString(),
                                            GzwRegisterActivity.this, getcode);
                                    return;
                                } else {
                                    Toast.makeText(mContext, "该账户不存在!",
                                            Toast.LENGTH_LONG).show();
                                }
                            } else if (tag.equals("income")) {
                                // "income" sends a code whatever login_first returned.
                                GzwUtils.getCode(tel.getText().toString(),
                                        GzwRegisterActivity.this, getcode);
                                return;
                            } else {
                                if (!userExists) {
                                    GzwUtils.getCode(tel.getText().toString(),
                                            GzwRegisterActivity.this, getcode);
                                    return;
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "账户已存在!", Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached only when no code was sent, either because the account rule was
                        // not met or because the body could not be decoded or parsed.
                        getcode.setClickable(true);

                    }

                    @Override
                    public boolean isCancel(String url) {
                        // Re-enables getcode whenever AUtils calls this, then returns false.
                        getcode.setClickable(true);
                        return false;
                    }
                });
    }
}
