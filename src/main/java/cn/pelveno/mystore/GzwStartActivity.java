package cn.pelveno.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.v2.utils.Util;

/**
 * The launcher: opens the home screen when the saved session is logged in, else the login screen,
 * and finishes.
 */
public class GzwStartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Util.isLogin(this)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, GzwLoginActivity.class));
        }
        finish();
    }
}
