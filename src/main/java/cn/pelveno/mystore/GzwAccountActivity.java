/*
 * Shows the withdrawable balance and opens the bank account settings screen. getCanDeposit POSTs
 * the token on a worker thread, parses the reply with GzwParse.canDepositparse and, on result 1,
 * posts to the main-thread handler to display the amount and compute a 1% fee with a floor of 1.
 * The button sends bank_type "1" to GzwGRDetailsActivity and every other value to
 * GzwQYDetailsActivity, each with a title and isReset, and finishes this screen.
 */
package cn.pelveno.mystore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.base.GzwExtractBaseActivity;
import cn.pelveno.utils.GzwHttpUtils;
import cn.pelveno.utils.GzwParse;
import cn.pelveno.utils.GzwUtils;
import cn.qxtec.xrmz2.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwAccountActivity extends GzwExtractBaseActivity {
    private Button set_account;
    private TextView account_can_deposit;
    /**
     * Public static, set in onCreate, so other classes can reach the most recently created
     * instance.
     */
    public static Activity instance;
    /**
     * Created during construction on the main thread, so posted Runnables run there and may update
     * views.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.gzw_set_account);
        setTitleBar(HIDE_RIGHT);
        // Final so the click listener below can read it; equals is called on it there, so the
        // extra must be present.
        final String bank_type = getIntent().getStringExtra("bank_type");
        Log.i("银行类型", bank_type);
        set_account = findViewById(R.id.set_account);
        account_can_deposit = findViewById(R.id.account_can_deposit);
        getCanDeposit();
        set_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bank_type.equals("1")) {
                    Log.i("个人银行跳转", "启动");
                    Intent intent = new Intent(GzwAccountActivity.this, GzwGRDetailsActivity.class);
                    intent.putExtra("title", "个人银行账户设置");
                    intent.putExtra("isReset", "1");
                    startActivity(intent);
                    finish();
                } else {
                    Log.i("企业银行跳转", "启动");
                    Intent intent = new Intent(GzwAccountActivity.this, GzwQYDetailsActivity.class);
                    intent.putExtra("title", "企业银行账户设置");
                    intent.putExtra("isReset", "2");
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void getCanDeposit() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", GzwUtils.getToken(mContext));

        new Thread() {
            @Override
            public void run() {
                String data = GzwHttpUtils.submitPostData(
                        "https://api.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getBankWithdrawal",
                        params, "utf-8");
                Log.i("可提现金额数据", data);
                // Prepares a Looper on this worker thread so the Toasts below can be shown from
                // it; Looper.loop at the end runs its queue after GzwUtils.quitLooperLater is
                // called.
                Looper.prepare();
                // Any body not starting with "{" is treated as a network failure.
                if (data.startsWith("{")) {
                    final List<Map<String, Object>> dataList = GzwParse.canDepositparse(data);
                    int result = (int) dataList.get(0).get("result");
                    String msg = (String) dataList.get(0).get("msg");
                    // 1 shows the amount, -1 sends BASE_LOGIN_INVALID to the base handler, and
                    // anything else shows the server's msg.
                    if (result == 1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                String totalWithdrawal = dataList.get(0).get("totalWithdrawal").toString();
                                Log.i("获取的", totalWithdrawal + "");
                                double total = Double.valueOf(totalWithdrawal);
                                account_can_deposit.setText("￥" + total + "元");
                                // Example: total 50 gives fee 0.5, raised to 1, so dollar is 49;
                                // total 200 gives fee 2 and dollar 198.
                                double fee = total * 0.01;//提现的手续费1%
                                Log.i("手续费", fee + "");
                                if (fee < 1) {//手续费最少为一
                                    fee = 1;
                                }
                                double dollar = total - fee;
                                // Sign of the net amount as -1, 0 or 1; total 0.5 gives fee 1 and
                                // dollar -0.5, so flag is -1.
                                int flag = (dollar < 0.0 ? -1 : (dollar == 0.0 ? 0 : 1));
                            }
                        });
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    } else if (result == -1) {
                        mBaseHandler.sendEmptyMessage(BASE_LOGIN_INVALID);
                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
                }
                GzwUtils.quitLooperLater();
                Looper.loop();
            }
        }.start();
    }

}
