/*
 * Reads the phone, SMS code and tag extras in onCreate, and sets the title to a withdrawal
 * password when the tag is "income" and to a login password otherwise. The submit button picks the
 * endpoint from the tag, then hands both password fields and the prepared form to
 * GzwUtils.setPassword. Other clicks go on to BaseActivity.
 */
package cn.pelveno.mystore;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.utils.GzwUtils;
import cn.qxtec.xrmz2.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The last step of registering, of a forgotten login password and of a forgotten withdrawal
 * password: the new password twice, saved with the phone and its SMS code. The "tag" extra picks
 * the case: "register", "forget" or "income".
 */
public class SetLoginPwdActivity extends BaseActivity {

    private EditText pwd, upwd;
    private String phone, code, tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gzw_set_login_pwd);
        setTitleBar(HIDE_RIGHT);
        phone = getIntent().getStringExtra("shop_phone");
        code = getIntent().getStringExtra("code");
        tag = getIntent().getStringExtra("tag");
        // The "tag" extra must be present: if it is missing, tag is null and this equals call
        // throws.
        titleText.setText(tag.equals("income") ? "设置提现密码" : "设置登录密码");
        pwd = findViewById(R.id.set_pwd_et1);
        upwd = findViewById(R.id.set_pwd_et2);
        findViewById(R.id.set_pwd_but).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.set_pwd_but) {
            // "register" and "forget" each get their own endpoint; any other tag, "income"
            // included, goes to the bank-password endpoint.
            String uri;
            if (tag.equals("register")) {
                uri = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=register";
            } else if (tag.equals("forget")) {
                uri = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=findPasswd";
            } else {
                uri = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=findBankPasswd";
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("submit", "1");
            params.put("shop_phone", phone);
            params.put("code", code);
            // Only the first field goes into the form; the second field's text is passed to
            // setPassword on its own, next to it.
            params.put("password", pwd.getText().toString());
            GzwUtils.setPassword(phone, code, pwd.getText().toString(), upwd.getText().toString(),
                    params, this, uri);
        } else {
            // Clicks on any view other than the submit button fall through to BaseActivity.
            super.onClick(v);
        }
    }
}
