package cn.pelveno.mystore;

import android.support.v7.app.AppCompatActivity;

/**
 * 与地址相关的Activity基类
 */
public class AddressBaseActivity extends AppCompatActivity {
}
