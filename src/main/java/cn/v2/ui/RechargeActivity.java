/*
 * Turns the web screen into a recharge page by showing its bottom button bar. An apply button
 * appears only when isSupplyShop() is false and hands off to GzwUtils.isSupplier. A usage-detail
 * button opens PaymentGoodsDetailsActivity with a title extra.
 */
package cn.v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.utils.GzwUtils;
import cn.qxtec.xrmz2.R;

/**
 * 充值
 */

public class RechargeActivity extends WebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate must run first, because the bottom buttons are looked up in the
        // layout it sets.
        super.onCreate(savedInstanceState);
        findViewById(R.id.layout_bottom_btn).setVisibility(View.VISIBLE);
        View applyAuthBtn = findViewById(R.id.btn_apply_auth);
        View useDetailBtn = findViewById(R.id.btn_use_detail);
        if(!isSupplyShop()){
            applyAuthBtn.setVisibility(View.VISIBLE);
            applyAuthBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GzwUtils.isSupplier(BaseActivity.mContext);
                }
            });
        }
        useDetailBtn.setVisibility(View.VISIBLE);
        useDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeActivity.this, PaymentGoodsDetailsActivity.class);
                intent.putExtra("title", "使用明细");
                startActivity(intent);
            }
        });
    }

}
