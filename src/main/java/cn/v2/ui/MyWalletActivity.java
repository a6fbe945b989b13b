/*
 * Wallet menu screen: it sets its title bar, then wires three rows to open the recharge, income
 * and withdrawal-record screens. Each click builds a fresh Intent from the activity context, and
 * nothing else is shared between the rows.
 */
package cn.v2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.mystore.MyIncomeActivity;
import cn.qxtec.xrmz2.R;

public class MyWalletActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_my_wallet);
        init();
    }

    private void init()
    {
        title_str = "我的钱包";
        setTitleBar(SHOW_TWO_GOODS);

        findViewById(R.id.parent_recharge).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The recharge page address is read from the "shared" preferences under
                // "charge_url". If nothing was stored it is null, and that null is passed on as
                // the WEB_URL extra.
                String url = getSharedPreferences("shared", Context.MODE_PRIVATE).getString("charge_url", null);
                Intent intent = new Intent(MyWalletActivity.this, RechargeActivity.class);
                intent.putExtra(WebActivity.WEB_URL, url);
                intent.putExtra("title", "货款充值");
                startActivity(intent);
            }
        });

        findViewById(R.id.parent_my_income).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The title extra is passed along with the Intent for the opened screen.
                Intent intent = new Intent(MyWalletActivity.this, MyIncomeActivity.class);
                intent.putExtra("title", "我的收入");
                startActivity(intent);
            }
        });

        findViewById(R.id.parent_withdrawals_record).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Unlike the other two rows, this one sends no title extra.
                Intent intent = new Intent(MyWalletActivity.this, WithdrawalsRecordActivity.class);
                startActivity(intent);
            }
        });
    }
}
