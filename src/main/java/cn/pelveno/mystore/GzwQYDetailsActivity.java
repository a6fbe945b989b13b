package cn.pelveno.mystore;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import cn.pelveno.base.GzwExtractBaseActivity;
import cn.qxtec.xrmz2.R;

public class GzwQYDetailsActivity extends GzwExtractBaseActivity {

	private EditText qy_details_et1;
	private EditText qy_details_et2;
	private EditText details_et2;
	private EditText details_et5;
	private Button details_but;
	private String name;
	private String bank_NO;
	private String bank;
	private String password;
	private String token;

	/**
	 * Title bar and account form come from the base class via setTitleBar(HIDE_RIGHT) and
	 * setAccountView(ZFB_VIEW); this class only supplies the layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_set_bank_account);
		setTitleBar(HIDE_RIGHT);
		setAccountView(ZFB_VIEW);
	}

}
