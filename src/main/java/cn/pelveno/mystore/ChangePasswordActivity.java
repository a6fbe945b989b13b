/*
 * Screen for changing a password, chosen by the integer "tag" extra: 1 posts the old, new and
 * confirm passwords as bank_pass1..3 to the income endpoint, 2 posts them as data[shop_pass1..3]
 * to the shop endpoint, and any other value builds a phone, code and new-password map. The code
 * button requests a verification code for the phone field. The submit button reads all fields,
 * loads token and username from the "shared" preferences and branches on tag. Both endpoint
 * requests go through GzwUtils.xiuGai with this activity as context.
 */
package cn.pelveno.mystore;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.utils.GzwUtils;
import cn.qxtec.xrmz2.R;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity {
    private Button xg_but, xg_password_but;
    /**
     * Filled from the EditTexts on each click, so they always reflect the fields at the moment of
     * that click.
     */
    private String phone, password, auth, newPassword, confirmPassword;
    private LinearLayout xg_phone_layout;
    private LinearLayout xg_password_layout;
    private EditText xg_password_et1, xg_password_et2, xg_password_et3, xg_password_et4, xg_password_et5;
    /**
     * Mode selector read once in onCreate; layout visibility, the eye icon and the submit target
     * all branch on it.
     */
    private int tag;
    private LinearLayout xg_code_layout;
    /**
     * Rebuilt as a new HashMap on each submit click, so keys from an earlier click never remain.
     */
    private Map<String, String> params;

    /*
     * 修改绑定的银行卡密码使用的接口参数：
     * token 会员
     * submit 1确认提交
     * bank_pass1 原始密码
     * bank_pass2 新密码
     * bank_pass3 确认密码
     * */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gzw_xiugai_password);
        setTitleBar(HIDE_RIGHT);
        // Unboxing cast: the starting intent must carry an Integer under "tag", or this line
        // throws.
        tag = (int) getIntent().getSerializableExtra("tag");//获取传递过来的值  tag=1修改提现密码  tag=2修改店铺密码  其余的为忘记提现密码
        xg_password_et1 = findViewById(R.id.xg_password_et1);
        xg_password_et2 = findViewById(R.id.xg_password_et2);
        xg_password_et3 = findViewById(R.id.xg_password_et3);
        xg_password_et4 = findViewById(R.id.xg_password_et4);
        xg_password_et5 = findViewById(R.id.xg_password_et5);
        xg_phone_layout = findViewById(R.id.xg_phone_layout);
        xg_password_layout = findViewById(R.id.xg_password_layout);
        xg_code_layout = findViewById(R.id.xg_code_layout);
        // Tag 3 reveals the code layout; every other tag shows the password layout and hides the
        // phone layout.
        if (tag==3){
           xg_code_layout.setVisibility(View.VISIBLE);
        }else {
            xg_password_layout.setVisibility(View.VISIBLE);
            xg_phone_layout.setVisibility(View.GONE);
        }
        xg_but = findViewById(R.id.xg_but);
        xg_password_but = findViewById(R.id.xg_password_but);
        xg_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first to block repeat taps while GzwUtils.getCode, which is given the
                // button itself, handles the phone number.
                xg_but.setClickable(false);
                phone = xg_password_et1.getText().toString();
                GzwUtils.getCode(phone, ChangePasswordActivity.this, xg_but);
            }
        });

        final ImageView ivSecure = findViewById(R.id.iv_secure);
        // Only tag 1 gets the eye icon; each tap flips its selected state, showing et3, et4 and
        // et5 as plain text when selected and masked otherwise.
        if (tag == 1) {
            ivSecure.setVisibility(View.VISIBLE);
            ivSecure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivSecure.setSelected(!ivSecure.isSelected());
                    if (ivSecure.isSelected()) {
                        xg_password_et3.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        xg_password_et4.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        xg_password_et5.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        xg_password_et3.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        xg_password_et4.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        xg_password_et5.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
            });
        } else {
            ivSecure.setVisibility(View.GONE);
        }
        xg_password_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = xg_password_et1.getText().toString();
                auth = xg_password_et2.getText().toString();
                newPassword = xg_password_et3.getText().toString();
                confirmPassword = xg_password_et4.getText().toString();
                params = new HashMap<String, String>();
                // A missing token or username falls back to the empty string.
                SharedPreferences shared = getSharedPreferences("shared", MODE_PRIVATE);
                String token = shared.getString("token", "");
                String username = shared.getString("username", "");
                if (tag == 1) {
                    Log.i("GzwXiugaiTixianActivity 修改提现密码", "访问到了");
                    // Tag 1 only: a password under 8 chars, e.g. "abc123" (6), is rejected before
                    // Util.isLetterDigit is called; "abc12345" (8) passes the length test and then
                    // depends on isLetterDigit.
                    if (newPassword.length() < 8 || !Util.isLetterDigit(newPassword)) {
                        ToastSet.showText(ChangePasswordActivity.this, "密码大于8位(包括8位)\n必须包含数字和英文大小写", Toast.LENGTH_LONG);
                        return;
                    }
                    // The old password is read from et5 only after the new password has passed
                    // validation.
                    password = xg_password_et5.getText().toString();
                    params.put("token", token);
                    params.put("submit", "1");
                    params.put("bank_pass1", password);//原密码
                    params.put("bank_pass2", newPassword);//新密码
                    params.put("bank_pass3", confirmPassword);//确认密码
                    GzwUtils.xiuGai(password, newPassword, confirmPassword, params, ChangePasswordActivity.this,
                            "https://api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=updateBankPasswd");
                } else if (tag == 2) {
                    /*token
submit 1
data[shop_pass1]原密码
data[shop_pass2]新密码
data[shop_pass3]确认密码*/
                    password = xg_password_et5.getText().toString();
                    // Same three values as tag 1, but under data[...] keys and with no length or
                    // character check.
                    params.put("token", token);
                    params.put("submit", "1");
                    params.put("data[shop_pass1]", password);//原密码
                    params.put("data[shop_pass2]", newPassword);//新密码
                    params.put("data[shop_pass3]", confirmPassword);//确认密码
                    GzwUtils.xiuGai(password, newPassword, confirmPassword, params, ChangePasswordActivity.this,
                            "https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=changePasswd");
                } else {
                    Log.i("GzwXiugaiTixianActivity 忘记提现密码", "访问到了");
                    // Any tag other than 1 and 2: phone, code from et2 and the new password go
                    // into params, and a phone differing from the stored username shows a toast.
                    params.put("phone", phone);
                    params.put("bank_pass", newPassword);//新密码
                    params.put("code", auth);
                    params.put("submit", "1");
                    if (!phone.equals(username)) {
                        Toast.makeText(ChangePasswordActivity.this, "只限修改当前账号的密码", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


}
