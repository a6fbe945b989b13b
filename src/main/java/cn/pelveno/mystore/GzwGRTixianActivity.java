/*
 * Shows a personal withdrawal form. On creation it fetches the shop's bank account details on a
 * worker thread, then fills in the available amount, bank, card holder and card number through the
 * main-thread handler. Tapping the apply button runs applyTXPort, which checks the amount and pay
 * password and posts them, with the token and the shown card number, on another worker thread. On
 * success it opens the withdrawal record screen and finishes this one. In both requests a result
 * of -1 is passed to mBaseHandler as BASE_LOGIN_INVALID, and any other failure shows a Toast.
 */
package cn.pelveno.mystore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveno.base.GzwExtractBaseActivity;
import cn.pelveno.dialog.RuntCustomProgressDialog;
import cn.pelveno.utils.GzwHttpUtils;
import cn.pelveno.utils.GzwParse;
import cn.pelveno.utils.GzwUtils;
import cn.qxtec.xrmz2.R;
import cn.v2.ui.WithdrawalsRecordActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人提现
 */
public class GzwGRTixianActivity extends GzwExtractBaseActivity {
    private Button apply_tixian;
    private EditText tixian_money;
    private EditText tixian_password;
    private TextView tixian_can_carry;
    private TextView tixian_bank;
    private TextView tixian_user_name;
    private TextView tixian_gr_bankNo;
    private Map<String, String> params;
    private RuntCustomProgressDialog dialog;
    /**
     * Created while the activity is built on the main thread, so runnables posted to it from the
     * worker threads run on the UI thread, where the views may be changed.
     */
    private Handler handler = new Handler();
    /**
     * Set to this activity in onCreate, so it holds the most recently created instance for other
     * code to reach statically.
     */
    public static Activity  instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(R.layout.gzw_tixian_account);

        setTitleBar(SHOW_REPLACE_RIGHT);

        setTixianView(YH_VIEW);

        /*
        * 界面信息初始化
        * */
        tixian_money = findViewById(R.id.tixian_money);// 提现金额编辑框
        tixian_password = findViewById(R.id.tixian_password);// 支付密码编辑框
        tixian_can_carry = findViewById(R.id.tixian_can_carry);
        tixian_bank = findViewById(R.id.tixian_bank);// 银行卡所属银行
        tixian_user_name = findViewById(R.id.tixian_user_name); //持卡人
        tixian_gr_bankNo = findViewById(R.id.tixian_gr_bankNo); //提现银行卡号


       //银行账户信息请求网络获取参数
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", GzwUtils.getToken(mContext));


        // submitPostData returns its response synchronously, so the bank info request runs on a
        // new thread rather than blocking the UI.
        new Thread() {
            @Override
            public void run() {
                String path = "https://api.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getShopBankInfo";
                String result = GzwHttpUtils.submitPostData(path, params, "utf-8");
                Log.i("银行账户信息", result);
                // A thread that has no Looper cannot create a Toast. prepare() gives this worker
                // thread one, and loop() at the end then processes those messages until
                // quitLooperLater ends it.
                Looper.prepare();
                // Any response that does not start with '{', such as empty text, counts as a
                // network failure and shows the connection Toast.
                if (result.startsWith("{")) {
                    final List<Map<String, Object>> data = GzwParse.getBankInforParse(result);
                    // The first parsed map holds the reply: result 1 fills the views, -1 means the
                    // login is no longer valid, and any other value only shows msg.
                    final int status = (Integer) data.get(0).get("result");
                    final String msg = (String) data.get(0).get("msg");
                    if (status == 1) {
                        // All four views are set from the same first map, inside a posted runnable
                        // so the change happens on the UI thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                tixian_can_carry.setText((String) data.get(0).get("totalWithdrawal"));
                                tixian_bank.setText((String) data.get(0).get("bank")); //所属银行
                                tixian_user_name.setText((String) data.get(0).get("bankUser")); //持卡人
                                tixian_gr_bankNo.setText((String) data.get(0).get("bankCard")); //银行账号
                            }
                        });
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    } else if (status == -1) {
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



        /*
        * 申请提现
        * */
        apply_tixian = findViewById(R.id.apply_tixian); // 提现按钮
        apply_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyTXPort();
            }
        });

        /*
        * 显示/隐藏密码
         */
        final ImageView ivSecure = findViewById(R.id.iv_secure);
        ivSecure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state flips on each tap and sets the mode: selected shows the
                // password as plain text, and unselected masks it again.
                ivSecure.setSelected(!ivSecure.isSelected());
                if (ivSecure.isSelected()) {
                    tixian_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    tixian_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

    }

    /**
     * 申请提现
     */
    public void applyTXPort() {
        String bank_pass = tixian_password.getText().toString();
        String money = tixian_money.getText().toString();
        // The card number is read from the view that the bank info request fills, so it is empty
        // if that request has not succeeded yet.
        String bankcard_num=tixian_gr_bankNo.getText().toString();
        // An empty amount or password stops here, before params are built or a dialog is shown.
        if (money.equals("") || money == null) {
            Toast.makeText(mContext, "请输入提现金额!", Toast.LENGTH_LONG).show();
            return;
        }
        if (bank_pass.equals("") || bank_pass == null) {
            Toast.makeText(mContext, "请输入提现密码!", Toast.LENGTH_LONG).show();
            return;
        }
        // The amount is sent as the typed text. The parsed value is used only for the
        // positive-amount check below; text that is not a number, such as ".", counts as 0.
        double money_value=amountOf(money);
        // This field is rebuilt on every tap; the worker thread below reads it when it runs.
        params = new HashMap<String, String> ();
        params.put("token", GzwUtils.getToken(mContext));
        params.put("bankPass", bank_pass); //银行密码
        params.put("money", money); //提现金额
        params.put("bankCard", bankcard_num);   //提现卡号
        // The progress dialog is shown before the checks below, so every branch that follows has
        // to dismiss it.
        dialog = new RuntCustomProgressDialog(mContext);
        dialog.setMessage("正在提取中···");
        dialog.show();
        if (bank_pass != null && !bank_pass.equals("") && money != null && !money.equals("")) {
            // An amount of zero or less, such as "0" or "-5", or not a number, is rejected here and
            // no request is sent.
            if (money_value <= 0.0) {
                dialog.dismiss();
                Toast.makeText(mContext, "请输入提现金额", Toast.LENGTH_SHORT).show();
            } else {
                // For example, an amount of "100" with a password posts token, bankPass, money=100
                // and bankCard to the withdrawal endpoint.
                new Thread() {
                    @Override
                    public void run() {
                        String path = "https://api.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankWithdrawal";
                        String result = GzwHttpUtils.submitPostData(path, params, "utf-8");
                        Log.i("提现get_money", result);
                        Looper.prepare();
                        // The dialog is dismissed in both branches before the reply is handled, so
                        // it never stays open after a response.
                        if (result.startsWith("{")) {
                            dialog.dismiss();
                            List<Map<String, Object>> info = GzwParse.parse(result);
                            int status = (Integer) info.get(0).get("result");
                            String msg = (String) info.get(0).get("msg");
                            // On success the record screen opens and this form is finished, so
                            // pressing back does not return to a form that was already submitted.
                            if (status == 1) {
                                Toast.makeText(mContext, "提现成功，请等待审核", Toast.LENGTH_SHORT)
                                        .show();
                                Intent intent = new Intent(mContext,
                                        WithdrawalsRecordActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (status == -1) {
                                mBaseHandler.sendEmptyMessage(BASE_LOGIN_INVALID);
                            } else {
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            dialog.dismiss();
                            Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        GzwUtils.quitLooperLater();
                        Looper.loop();
                    }
                }.start();
            }
        } else {
            dialog.dismiss();
            Toast.makeText(mContext, "您可能忘记输入某一项", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void setTitleBar(int type) {
        super.setTitleBar(type);
    }

}
