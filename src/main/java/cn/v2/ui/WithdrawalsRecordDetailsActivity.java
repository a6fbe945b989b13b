/*
 * Shows the status of one withdrawal request. The record id comes from the launching intent on
 * first creation and from the saved-state bundle after recreation, and onSaveInstanceState stores
 * it again. init hides both status panels, makes the bottom button finish the screen, and requests
 * the details with the token and that id. On success the panels are revealed and filled in one of
 * two states chosen by the status field, along with the amount and the bank name.
 */
package cn.v2.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.dialog.RuntCustomProgressDialog;
import cn.pelveno.utils.GzwUtils;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.WithdrawalsRecordDetailsData;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawalsRecordDetailsActivity extends BaseActivity {
    /**
     * Used both as the intent extra key for the id and as its key in the saved-state bundle.
     */
    public static final String WITHDRAWALS_RECORD_ID = "WithdrawalsRecordId";

    private String mWithdrawalsRecordId;

    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_withdrawals_record_details);

        // After recreation the saved bundle is read instead of the intent, so the id stored in
        // onSaveInstanceState is the one used.
        if (savedInstanceState == null)
            mWithdrawalsRecordId = getIntent().getStringExtra(WITHDRAWALS_RECORD_ID);
        else
            mWithdrawalsRecordId = savedInstanceState.getString(WITHDRAWALS_RECORD_ID);

        init();
    }

    /**
     * 保存数据
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeping the id lets a recreated activity fetch the same record again.
        outState.putString(WITHDRAWALS_RECORD_ID, mWithdrawalsRecordId);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void init() {
        this.title_str = "提现状态";
        setTitleBar(SHOW_TWO_GOODS);

        // The panels are made INVISIBLE rather than GONE, so their space stays reserved. Only a
        // successful response with data reveals them; on any failure they remain hidden.
        findViewById(R.id.layout_1).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout_2).setVisibility(View.INVISIBLE);

        // 确定
        findViewById(R.id.btn_bottom).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });

        getWithdrawalsRecordDetails();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 网络
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void getWithdrawalsRecordDetails() {
        // The blocking dialog is shown for every load and dismissed in both callbacks once a
        // result comes back.
        final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(mContext);
        dialog.setMessage("正在加载数据···");
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        // The record id is sent under the bankAccountId key. If the extra was absent, a null value
        // is stored, which HashMap accepts.
        params.put("bankAccountId", mWithdrawalsRecordId);

        Http.getInstance().getWithdrawalsRecordDetails(params, new Callback<Base2Res<WithdrawalsRecordDetailsData>>() {
            @Override
            public void onResponse(Call<Base2Res<WithdrawalsRecordDetailsData>> call,
                                   Response<Base2Res<WithdrawalsRecordDetailsData>> response) {
                if (isFinishing()) return;

                dialog.dismiss();
                Base2Res<WithdrawalsRecordDetailsData> res = response.body();
                if (res == null || !response.isSuccessful()) {
                    ToastSet.showText(WithdrawalsRecordDetailsActivity.this, "请求失败");
                    return;
                }
                if (res.result == Http.SUCCESS) {
                    // A success that carries no data or no info object leaves both panels hidden
                    // and shows no message.
                    if (res.data != null && res.data.bankWithdrawalInfo != null) {
                        WithdrawalsRecordDetailsData.WithdrawalsRecordDetailsItemData info = res.data.bankWithdrawalInfo;

                        findViewById(R.id.layout_1).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_2).setVisibility(View.VISIBLE);

                        ImageView dottedLine = findViewById(R.id.iv_dotted_line);
                        dottedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        ImageView underReviewIcon = findViewById(R.id.iv_under_review);
                        TextView underReviewTitle = findViewById(R.id.tv_under_review_title);
                        TextView underReviewHint = findViewById(R.id.tv_under_review_hint);
                        ImageView completeIcon = findViewById(R.id.iv_complete);
                        TextView completeTitle = findViewById(R.id.tv_complete_title);
                        TextView completeHint = findViewById(R.id.tv_complete_hint);
                        TextView amountText = findViewById(R.id.tv_amount);
                        TextView bankLastNumText = findViewById(R.id.tv_bank_last_num);

                        // Converts 13dp to pixels for icon padding. In status "1" it pads the
                        // review icon, and in any other status it pads the completion icon.
                        int padding = Util.dip2px(WithdrawalsRecordDetailsActivity.this, 13);

                        // Only the exact string "1" selects the approved-and-paid state;
                        // TextUtils.equals treats null as unequal, so a null status or any other
                        // value falls to the under-review state.
                        if (TextUtils.equals(info.status, "1")) {
                            dottedLine.setSelected(true);

                            underReviewTitle.setTextSize(16);
                            underReviewTitle.setText("提现申请审核通过");

                            underReviewHint.setTextSize(15);
                            underReviewHint.setText(GzwUtils.getDateToString(info.createTime));

                            // setImageLevel selects which level range of each icon's drawable is
                            // drawn; the two branches set different levels on the same two icons.
                            underReviewIcon.setImageLevel(50);
                            underReviewIcon.setPadding(padding, padding, padding, padding);

                            completeTitle.setTextSize(18);
                            completeTitle.setTextColor(Color.parseColor("#eA6A92"));
                            completeTitle.setText("已打款，银行处理中");
                            completeHint.setTextSize(15);
                            completeHint.setTextColor(Color.parseColor("#eA6A92"));
                            completeHint.setText("具体到账时间以银行到账时间为准");
                            completeIcon.setImageLevel(100);
                        } else {
                            dottedLine.setSelected(false);

                            underReviewTitle.setTextSize(18);
                            underReviewTitle.setText("提现申请审核中");

                            underReviewHint.setTextSize(15);
                            underReviewHint.setText("预计处理时间为3-5个工作日");

                            underReviewIcon.setImageLevel(100);

                            completeTitle.setTextSize(18);
                            completeTitle.setTextColor(Color.parseColor("#adadad"));
                            completeTitle.setText("银行处理中");
                            // The completion hint is hidden only in this branch. Each screen
                            // instance loads once, so nothing needs to show it again.
                            completeHint.setVisibility(View.GONE);
                            completeIcon.setImageLevel(10);
                            completeIcon.setPadding(padding, padding, padding, padding);
                        }

                        // A null money value or non-numeric text throws inside Double.valueOf; the
                        // exception is caught, money stays 0, and the amount is still shown. For
                        // example, "12.5" parses to 12.5 and is then formatted to two decimals.
                        double money = 0f;
                        try {
                            money = Double.valueOf(info.money);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        amountText.setText("￥" + Util.reservedDecimal(money, 2));
                        // Although the view is named for the last card digits, it is given
                        // info.bankName.
                        bankLastNumText.setText(info.bankName);
                    }
                } else if (res.result == Http.TOKEN_INVALID) {
                    Util.exit(WithdrawalsRecordDetailsActivity.this);
                } else {
                    if (res.msg != null && !res.msg.isEmpty()) {
                        ToastSet.showText(WithdrawalsRecordDetailsActivity.this, res.msg);
                    } else {
                        ToastSet.showText(WithdrawalsRecordDetailsActivity.this, "请求失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<Base2Res<WithdrawalsRecordDetailsData>> call, Throwable t) {
                // A failed call dismisses the dialog and leaves both panels hidden.
                if (isFinishing()) return;

                dialog.dismiss();
                Util.isNetAvailable(WithdrawalsRecordDetailsActivity.this);
            }
        });
    }
}
