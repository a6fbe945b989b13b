/*
 * Shows the user's income summary and routes withdrawal and account-setting taps through a chain
 * of server checks. query() posts the token to the income page API on a worker thread. On the main
 * thread it then fills five amount labels and records the payout account type in bank_type's text,
 * in isGeRen and in the visibility of the type views. A withdrawal tap runs checkSetPwd, which
 * asks whether a withdrawal password exists; if so, isSet asks whether the chosen account exists,
 * and if is_wdps is 1 getBankAccountStatus reads its review status and opens the matching screen.
 * The worker threads prepare a Looper so their toasts can show, post view work and the next step
 * to the field handler, and end through GzwUtils.quitLooperLater.
 */
package cn.pelveno.mystore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.dialog.GzwIncomeDialog;
import cn.pelveno.dialog.RuntCustomProgressDialog;
import cn.pelveno.tool.RuntHTTPApi;
import cn.pelveno.utils.GzwHttpUtils;
import cn.pelveno.utils.GzwParse;
import cn.pelveno.utils.GzwUtils;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.analysis.BankAccountStatusData;
import cn.v2.analysis.Base2Res;
import cn.v2.ui.BankAuditStatusActivity;
import cn.v2.ui.WithdrawalsRecordActivity;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能：我的收益
 */
public class MyIncomeActivity extends BaseActivity {

    /**
     * Amount labels; query() writes all_income, accumulative_money, ketixian, buketixian and
     * tixianzhong, each cut to eight characters plus "..." when longer.
     */
    private TextView all_income,accumulative_money,qy_can_money,qy_cannot_money,gr_can_money,gr_cannot_money;

    /**
     * leftLayout opens the income record screen and rightLayout the withdrawal record screen.
     */
    private LinearLayout leftLayout,rightLayout;

    /**
     * Created while the activity is constructed on the main thread, so every Runnable the worker
     * threads post here runs on the main thread, where views and dialogs may be touched.
     */
    Handler handler = new Handler();

    /**
     * lijitixian picks the withdrawal path from bank_type's text; income_wj and income_xg open the
     * password recovery and password change screens.
     */
    private Button lijitixian,income_wj,income_xg;

    /**
     * shuangleixing is hidden once query() learns an account type of "0" or "1".
     */
    private LinearLayout shuangleixing,linMyself,linCompany;

    /**
     * zfb_extract starts checkSetPwd with tag 0, which leads to the company account check;
     * yh_extract uses tag 1, which leads to the bank card check.
     */
    private Button zfb_extract,yh_extract;

    /**
     * Also serves as the in-flight marker for query(): non-null while a load runs, set back to
     * null on the main thread once a reply, or no reply, comes back.
     */
    private RuntCustomProgressDialog mDialog;

    private SharedPreferences preferences;

    /**
     * Shown together with bank_type once the account type is known.
     */
    private RelativeLayout hor_relative;

    /**
     * bank_type's text is read back by the lijitixian listener, so its exact wording decides the
     * withdrawal path.
     */
    private TextView bank_type,buketixian,ketixian,tixianzhong;

    /**
     * Holds the 设置 text view so query() can show it for a known account type and hide it
     * otherwise.
     */
    private View mSet;

    /**
     * Null until query() gets type "0" (true, personal) or "1" (false, company); a later reply
     * with another type leaves the old value in place.
     */
    private Boolean isGeRen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or they would return null.
        setContentView(R.layout.gzw_income);
        setTitleBar(HIDE_RIGHT);

        linCompany = findViewById(R.id.lin_company);
        hor_relative = findViewById(R.id.hor_relative);
        shuangleixing = findViewById(R.id.shuangleixing);
        linMyself = findViewById(R.id.lin_myself);
        zfb_extract = findViewById(R.id.income_but1);
        yh_extract = findViewById(R.id.income_but2);
        lijitixian = findViewById(R.id.lijitixian);
        income_wj = findViewById(R.id.income_wj);
        income_xg = findViewById(R.id.income_xg);

        leftLayout = findViewById(R.id.left_LinearLayout);//总收入
        rightLayout = findViewById(R.id.right_LinearLayout);//提现记录
        all_income = findViewById(R.id.all_income);
        accumulative_money = findViewById(R.id.accumulative_money);
        qy_can_money = findViewById(R.id.qy_can_money);
        bank_type = findViewById(R.id.bank_type);
        qy_cannot_money = findViewById(R.id.qy_cannot_money);
        gr_can_money = findViewById(R.id.gr_can_money);
        gr_cannot_money = findViewById(R.id.gr_cannot_money);
        buketixian = findViewById(R.id.buketixian);
        ketixian = findViewById(R.id.ketixian);
        tixianzhong = findViewById(R.id.tixianzhong);

        // query() creates mDialog before its thread starts, so the call made from the onResume
        // that follows onCreate returns at once while this first load is still running.
        query();

        // The title bar's close text is relabelled 设置 and used as the account settings button.
        TextView tvSet = findViewById(R.id.txt_close);
        mSet = tvSet;
        tvSet.setText("设置");
        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until query() has set an account type, so
                // getBankAccountStatus(true) gets a personal or company choice.
                if (isGeRen != null) {
                    getBankAccountStatus(true);
                }
            }
        });

        //总收入
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the title the income record screen shows.
                Intent intent = new Intent(MyIncomeActivity.this,GzwIncomeRecordActivity.class);
                intent.putExtra("title","总收入");
                startActivity(intent);
            }
        });

        //提现记录(点击进入)
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyIncomeActivity.this,WithdrawalsRecordActivity.class);
                startActivity(intent);
            }
        });

        //企业账户提现
        zfb_extract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tag 0 makes checkSetPwd go on to the company account check.
                checkSetPwd(0);
            }
        });

        //银联卡提现
        yh_extract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tag 1 makes checkSetPwd go on to the personal bank card check.
                checkSetPwd(1);
            }
        });

        //立即提现
        lijitixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact label that query() sets for type "1" picks the company path; a
                // personal or still unknown type takes tag 1.
                if (bank_type.getText().equals("企业账户")) {
                    checkSetPwd(0);
                }else {
                    checkSetPwd(1);
                }

            }
        });

        //忘记密码
        income_wj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The registration screen is reused for password recovery; the "income" tag tells
                // it which flow started it.
                Intent intent = new Intent(MyIncomeActivity.this,GzwRegisterActivity.class);
                intent.putExtra("title","找回密码");
                intent.putExtra("tag","income");
                startActivity(intent);
            }
        });

        //提现密码设置
        income_xg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The change password screen is opened with an int tag of 1 here, unlike the
                // String tags used elsewhere.
                Intent intent = new Intent(MyIncomeActivity.this,ChangePasswordActivity.class);
                intent.putExtra("title","修改提现密码");
                intent.putExtra("tag",1);
                startActivity(intent);
            }
        });



    }

    /**
     * 判断是否设置了提现账户
     * @param path
     */
    public void isSet(final String path){
        // Same body as checkSetPwd: the session token and a submit flag.
        final Map<String,String> params = new HashMap<>();  //请求参数
        params.put("token", GzwUtils.getToken(mContext));
        params.put("submit","1");  //提交
        // A local dialog, so this check never touches mDialog and can run while query() is
        // loading.
        final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(this);
        dialog.setMessage("正在加载数据···");
        dialog.show();
        new Thread(){
            public void run(){
                // Blocking POST on the worker thread; the reply decides the branch below.
                String result = GzwHttpUtils.submitPostData(path, params, "utf-8");   //获取到返回值
                // Needed because the toasts and activity starts below run on this worker thread.
                // The dialogs are handed to the main thread, as this thread's Looper ends once
                // its toasts are over.
                Looper.prepare();
                // A reply that does not start with "{" is taken as a network failure rather than
                // parsed.
                if(result.startsWith("{")) {
                    dialog.dismiss();
                    // The first map of the parsed list carries result, msg and is_wdps.
                    List<Map<String, Object>> list = GzwParse.passwordParse(result);
                    int resultCode = (Integer) list.get(0).get("result");
                    String msg = (String) list.get(0).get("msg");
                    Log.i("result", String.valueOf(resultCode));
                    // Code -1 means the login is no longer valid; the base handler deals with it,
                    // and the early return skips the Looper loop, so the thread ends here.
                    if (resultCode == -1){
                        mBaseHandler.sendEmptyMessage(BASE_LOGIN_INVALID);
                        return;
                    }else {
                        // The path picks the branch: the password URL, the bank account URL, and
                        // any other path, which is how checkSetPwd's company account URL (tag 0)
                        // is handled.
                        if (path.equals("https://api.shop.example/weshop/index.php?g=" + "AppInterface" + "&m=" + "Shop" + "&a=" + "isSetPasswd")) {
                            if (resultCode == 1) {
                                // When is_wdps is 0 the income dialog is shown on the main thread;
                                // any other value does nothing on this path.
                                if (((Integer) list.get(0).get("is_wdps")) == 0)
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            new GzwIncomeDialog(MyIncomeActivity.this, R.style.gzwDialogTheme).show();
                                        }
                                    });
                            } else {
                                Toast.makeText(MyIncomeActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } else if (path.equals("https://api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=isSetBankAccount")) {
                            if (resultCode == 1) {
                                // An is_wdps of 1 moves on to the review status check; any other
                                // value opens the personal account form instead.
                                if (((Integer) list.get(0).get("is_wdps")) == 1) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            getBankAccountStatus(false);
                                        }
                                    });

                                } else {
                                    // The form gets bank_type "1" for personal and "2" for
                                    // company, a different code from the "0"/"1" that query()
                                    // reads.
                                    Intent intent = new Intent(MyIncomeActivity.this, GzwAccountActivity.class);
                                    intent.putExtra("title", "个人银行提现");
                                    intent.putExtra("bank_type", "1");
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(MyIncomeActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Reached by the company account URL; it mirrors the personal branch
                            // with company titles and bank_type "2".
                            if (resultCode == 1) {
                                if (((Integer) list.get(0).get("is_wdps")) == 1) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            getBankAccountStatus(false);
                                        }
                                    });
                                } else {
                                    Intent intent = new Intent(MyIncomeActivity.this, GzwAccountActivity.class);
                                    intent.putExtra("title", "企业银行提现");
                                    intent.putExtra("bank_type", "2");
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(MyIncomeActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }else{
                    // Dismissed on both branches, so the dialog closes whatever the reply.
                    dialog.dismiss();
                    Toast.makeText(MyIncomeActivity.this, "请检查网络连接···", Toast.LENGTH_SHORT).show();
                }
                // Keeps the worker's queue running so the toasts made above can show, until
                // quitLooperLater ends it.
                GzwUtils.quitLooperLater();
                Looper.loop();
            }
        }.start();

    }

    //开启一个线程用于联网

    public void checkSetPwd(final int tag){
        // Token plus submit flag, as in isSet.
        final Map<String,String> params = new HashMap<>();  //请求参数
        params.put("token", GzwUtils.getToken(mContext));
        params.put("submit","1");  //提交
        final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(this);
        dialog.setMessage("正在加载数据···");
        dialog.show();
        new Thread(){
            public void run(){
                // Same password URL that isSet compares against.
                String path = "https://api.shop.example/weshop/index.php?g=" + "AppInterface" + "&m=" + "Shop" + "&a=" + "isSetPasswd";
                String result = GzwHttpUtils.submitPostData(path, params, "utf-8");   //获取到返回值
                Looper.prepare();
                // Non-JSON replies fall to the network toast below.
                if(result.startsWith("{")) {
                    dialog.dismiss();
                    // The result, msg and is_wdps fields are read from the first map, as in isSet.
                    List<Map<String, Object>> list = GzwParse.passwordParse(result);
                    int resultCode = (Integer) list.get(0).get("result");
                    String msg = (String) list.get(0).get("msg");
                    Log.i("result", String.valueOf(resultCode));
                    if (resultCode == 1) {
                            // An is_wdps of 0 shows GzwIncomeDialog and stops the chain. Otherwise
                            // isSet runs with the URL for the account type. Both run on the main
                            // thread, since this thread's Looper ends once its toasts are over.
                            if (((Integer) list.get(0).get("is_wdps")) == 0)
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        new GzwIncomeDialog(MyIncomeActivity.this, R.style.gzwDialogTheme).show();
                                    }
                                });
                            else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (tag == 0)
                                            isSet("https://api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=isSetCompanyAccount");
                                        else
                                            isSet("https://api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=isSetBankAccount");
                                    }
                                });
                            }
                    } else if (resultCode == -1) {
                        mBaseHandler.sendEmptyMessage(BASE_LOGIN_INVALID);
                    } else {
                        // Any other code shows the server's message on this thread's Looper.
                        Toast.makeText(MyIncomeActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    dialog.dismiss();
                    Toast.makeText(MyIncomeActivity.this, "请检查网络连接···", Toast.LENGTH_SHORT).show();
                }
                GzwUtils.quitLooperLater();
                Looper.loop();
            }
        }.start();
    }


    public void query(){
        // The request carries only the token.
        final Map<String,String> map = new HashMap<String,String>();
        map.put("token", GzwUtils.getToken(mContext));
        // Skips the call while an earlier load's dialog is still up, so only one load runs at a
        // time.
        if(mDialog != null){
            return;
        }
        mDialog = new RuntCustomProgressDialog(this);
        mDialog.setMessage("正在加载数据···");
        mDialog.show();
        new Thread(){
            public void run() {
                try {
                    final Map<String,Object> resultData;
                    // Blocking call with the action as a query string; a null return is treated
                    // below as no network.
                    resultData = RuntHTTPApi.toReApi(
                            "g=AppInterface&m=MyIncome&a=myIncomePage",
                            map);
                    // Prepared after the network call, on this worker, so the toasts made from
                    // here on have a queue.
                    Looper.prepare();
                    if(resultData != null){
                        // The dialog is dismissed and mDialog cleared on the main thread before
                        // the result is read, so the next query() can start.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                try{

                                    mDialog.dismiss();
                                    mDialog=null;
                                }catch(Exception e){
                                    e.printStackTrace();
                                }

                            }
                        });
                        // Parsed from toString(), so a numeric or a string result both work; a
                        // non-numeric one throws into the catch below.
                        final int result = Integer.parseInt(resultData.get("result").toString());
                        final String msg = (String) resultData.get("msg");
                        if(result == 1){
                            //获取数据成功
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // Runs on the main thread; a key missing from data would throw
                                    // here, outside this thread's try.
                                    Map<String,Object> data = (Map<String, Object>) resultData.get("data");
                                     //1  企业  0  个人
                                    String bank_type_id = data.get("bank_type").toString();
                                    Log.i("DATA",data.toString());
                                    // Types "1" and "0" swap the type views and show mSet; any
                                    // other value hides only mSet and leaves isGeRen and the label
                                    // as they were.
                                    if(bank_type_id.equals("1")){
                                        shuangleixing.setVisibility(View.GONE);
                                        hor_relative.setVisibility(View.VISIBLE);
                                        bank_type.setText("企业账户");
                                        isGeRen = false;
                                        mSet.setVisibility(View.VISIBLE);
                                    }else if(bank_type_id.equals("0")){
                                        bank_type.setText("个人银行卡");
                                        shuangleixing.setVisibility(View.GONE);
                                        hor_relative.setVisibility(View.VISIBLE);
                                        isGeRen = true;
                                        mSet.setVisibility(View.VISIBLE);
                                    }else{
                                        mSet.setVisibility(View.GONE);
                                    }
                                    //总收入
                                    String totalIncome = data.get("totalIncome").toString();
                                    //累计提现
                                    String totalWithdrawal = data.get("totalWithdrawal").toString();
                                    //可提现
                                    String withdrawal = data.get("withdrawal").toString();
                                    //不可提现
                                    String waitWithdrawal = data.get("waitWithdrawal").toString();
                                    //提现中
                                    String totalOutcome1 = data.get("totalOutcome1").toString();

                                    // Longer values are cut, e.g. "123456.789" (10 chars) becomes
                                    // "123456.7..."; values of eight characters or fewer are shown
                                    // as they are.
                                    if (totalIncome.length() > 8)
                                        totalIncome = totalIncome.substring(0, 8)+"...";
                                    all_income.setText(totalIncome);

                                    if (totalWithdrawal.length() > 8)
                                        totalWithdrawal = totalWithdrawal.substring(0, 8)+"...";
                                    accumulative_money.setText(totalWithdrawal);

                                    if (withdrawal.length() > 8)
                                        withdrawal = withdrawal.substring(0, 8)+"...";
                                    ketixian.setText(withdrawal);

                                    if (waitWithdrawal.length() > 8)
                                        waitWithdrawal = waitWithdrawal.substring(0, 8)+"...";
                                    buketixian.setText(waitWithdrawal);

                                    if(totalOutcome1.length() > 8)
                                        totalOutcome1 = totalOutcome1.substring(0,8) + "...";
                                    tixianzhong.setText(totalOutcome1);

                                }
                            });
                        }else if (result == -1) {
                            // A result of -1 goes to the base handler's login handling; the
                            // amounts keep their old text.
                            mBaseHandler.sendEmptyMessage(BASE_LOGIN_INVALID);
                        }else{
                            //获取数据失败
                            Toast.makeText(MyIncomeActivity.this,msg, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // No data came back: the dialog is still cleared on the main thread so a
                        // later query() is not blocked.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                try{

                                    mDialog.dismiss();
                                    mDialog=null;
                                }catch(Exception e){
                                    e.printStackTrace();
                                }

                            }
                        });
                        Toast.makeText(MyIncomeActivity.this, "请检查网络连接···", Toast.LENGTH_SHORT).show();
                    }
                    // Runs this thread's queue so toasts made on it can show, until
                    // quitLooperLater ends it.
                    GzwUtils.quitLooperLater();
                    // Blocks this thread running its queue until quitLooperLater ends it.
                    Looper.loop();
                }catch (Exception e){
                    // An exception on this thread closes the screen and shows a failure toast,
                    // both on the main thread.
                    mBaseHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            ToastSet.showText(MyIncomeActivity.this,"获取数据失败！");
                        }
                    });

                }

            }
        }.start();
    }

    /**
     * Routes by the review status of the payout account. Status 0 opens the audit screen with
     * BankAuditStatus false. Status 1 opens the account settings screens when isSet is true (the
     * 设置 button) and the withdrawal screens when it is false. Any other status opens the audit
     * screen with the server message and BankAuditStatus true. On the status 1 path the 设置 button
     * needs isGeRen set by query(); a withdrawal with it still null goes to the personal screen.
     */
    private void getBankAccountStatus(final boolean isSet){
        final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(this);
        dialog.setMessage("正在加载数据···");
        dialog.show();
        // Retrofit's Android callbacks run on the main thread, so the dialog and activity calls
        // below need no handler post.
        Http.getInstance().getBankAccountStatus(getToken(), new Callback<Base2Res<BankAccountStatusData>>() {
            @Override
            public void onResponse(Call<Base2Res<BankAccountStatusData>> call, Response<Base2Res<BankAccountStatusData>> response) {
                // When the screen is closing nothing is done, and the dialog is not dismissed.
                if (isFinishing()) return;
                dialog.dismiss();
                // Both a 2xx status and a parsed body are needed before the result code is read.
                if (response.body() != null && response.isSuccessful()){
                    Base2Res res = response.body();
                    if (res.result == Http.SUCCESS){
                        // A success reply with no data returns without a toast or a screen.
                        if (res.data != null){
                            if (((BankAccountStatusData)res.data).status == 0){
                                Intent intent = new Intent(MyIncomeActivity.this, BankAuditStatusActivity.class);
                                // isGeRen is passed as it stands, so the audit screen gets null
                                // when query() never set a type.
                                intent.putExtra("BankAuditGeRen",isGeRen);
                                intent.putExtra("BankAuditStatus",false);
                                startActivity(intent);
                            }else if (((BankAccountStatusData)res.data).status == 1)
                            {
                                // True only from the 设置 tap, which already required isGeRen to be
                                // set.
                                if (isSet){
                                    if (isGeRen){
                                        Log.i("个人银行跳转", "启动");
                                        Intent intent = new Intent(MyIncomeActivity.this, GzwGRDetailsActivity.class);
                                        intent.putExtra("title", "个人银行账户设置");
                                        intent.putExtra("isReset", "1");
                                        startActivity(intent);
                                    }else{
                                        Log.i("企业银行跳转", "启动");
                                        Intent intent = new Intent(MyIncomeActivity.this, GzwQYDetailsActivity.class);
                                        intent.putExtra("title", "企业银行账户设置");
                                        intent.putExtra("isReset", "2");
                                        startActivity(intent);
                                    }
                                }else {
                                    // A type query() did not know (isGeRen null) takes the personal
                                    // screen, as 立即提现 and BankAuditStatusActivity do.
                                    if (!Boolean.FALSE.equals(isGeRen)){
                                        Log.i("个人银行", "访问到了");
                                        Intent intent = new Intent(MyIncomeActivity.this, GzwGRTixianActivity.class);
                                        intent.putExtra("title", "个人银行提现");
                                        startActivity(intent);
                                    }else{
                                        Log.i("企业银行", "访问到了");
                                        Intent intent = new Intent(MyIncomeActivity.this, GzwQYTixianActivity.class);
                                        intent.putExtra("title", "企业银行提现");
                                        startActivity(intent);
                                    }
                                }
                            }else{
                                // Status values other than 0 and 1 pass the server's message on
                                // for the audit screen to show.
                                Intent intent = new Intent(MyIncomeActivity.this, BankAuditStatusActivity.class);
                                intent.putExtra("BankAuditShowText",res.msg);
                                intent.putExtra("BankAuditGeRen",isGeRen);
                                intent.putExtra("BankAuditStatus",true);
                                startActivity(intent);
                            }
                        }
                        // Success ends here whether or not data was present, so the generic
                        // failure toast below is skipped.
                        return;
                    }else if (res.result == Http.TOKEN_INVALID){
                            // An invalid token leaves through Util.exit rather than the base
                            // handler used by the thread-based checks.
                            Util.exit(MyIncomeActivity.this);
                        return;
                    }else if (res.msg != null && !res.msg.isEmpty()){
                        ToastSet.showText(MyIncomeActivity.this,res.msg);
                        return;
                    }
                }
                // Reached for a non-2xx status, a null body, or a failed result with no message.
                ToastSet.showText(MyIncomeActivity.this,"数据请求失败！");
            }
            @Override
            public void onFailure(Call<Base2Res<BankAccountStatusData>> call, Throwable t) {
                if (isFinishing()) return;
                dialog.dismiss();
                // Transport failures go to Util.isNetAvailable instead of a toast here.
                Util.isNetAvailable(MyIncomeActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the amounts each time the screen returns to the front, for example after a
        // withdrawal; the mDialog guard drops the call while a load is still running.
        query();
    }
}
