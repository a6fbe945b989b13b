/*
 * Bank account settings screen opened from GzwAccountActivity when bank_type is "1"; it inflates
 * v2_set_bank_account, calls setTitleBar(HIDE_RIGHT), then setAccountView(YH_VIEW) from
 * GzwExtractBaseActivity.
 */
package cn.pelveno.mystore;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import cn.pelveno.base.GzwExtractBaseActivity;
import cn.qxtec.xrmz2.R;

public class GzwGRDetailsActivity extends GzwExtractBaseActivity {

    private EditText details_et2;
    private EditText details_et3;
    private EditText details_et4;
    private EditText details_et5;
    private Button details_but;
    private String name, bank, password, bank_NO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_set_bank_account);
        setTitleBar(HIDE_RIGHT);
        setAccountView(YH_VIEW);
    }

}
