package cn.pelveno.mystore;

import android.os.Bundle;

import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;

/**
 * The supplier settings screen: the common title bar with the title it is given.
 */
public class GzwSupplierSetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gzw_supplier_set);
        setTitleBar(HIDE_RIGHT);
    }
}
