/*
 * Static screen: sets layout gzw_user_agreement_set and calls setTitleBar(HIDE_RIGHT), with no
 * further behavior.
 */
package cn.pelveno.mystore;

import android.os.Bundle;

import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;

public class GzwAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gzw_user_agreement_set);
        setTitleBar(HIDE_RIGHT);
    }
}
