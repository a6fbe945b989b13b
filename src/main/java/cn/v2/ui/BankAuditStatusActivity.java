/*
 * Shows the outcome of a bank account review: a failure image with a resubmit button, or an
 * in-review image with a close button, plus a hint text. The three flags come from the launching
 * Intent on first creation and from the saved state after recreation. onSaveInstanceState writes
 * them back under the same keys, so init sees the same values either way.
 */
package cn.v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.mystore.GzwGRDetailsActivity;
import cn.pelveno.mystore.GzwQYDetailsActivity;
import cn.qxtec.xrmz2.R;

/**
 * @Description 银行账户审核状态
 */

public class BankAuditStatusActivity extends BaseActivity {

    /**
     * Intent and saved-state key; true means the review failed, and a missing value counts as
     * false.
     */
    public static final String BANK_AUDIT_STATUS = "BankAuditStatus";
    public static final String BANK_AUDIT_SHOW_TEXT = "BankAuditShowText";
    /**
     * Key for individual (true, also the default when absent) versus enterprise account; it picks
     * the title and the resubmit target.
     */
    public static final String BANK_AUDIT_GEN_REN = "BankAuditGeRen";
    private String mShowText;
    private boolean isFail;
    private boolean isGeRen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_bank_audit_status);
        // A null bundle means a fresh launch, so the extras are read; otherwise the restored
        // values are used instead.
        if (null == savedInstanceState) {
            isFail = getIntent().getBooleanExtra(BANK_AUDIT_STATUS, false);
            mShowText = getIntent().getStringExtra(BANK_AUDIT_SHOW_TEXT);
            isGeRen = getIntent().getBooleanExtra(BANK_AUDIT_GEN_REN, true);
        } else {
            isFail = savedInstanceState.getBoolean(BANK_AUDIT_STATUS, false);
            mShowText = savedInstanceState.getString(BANK_AUDIT_SHOW_TEXT);
            isGeRen = savedInstanceState.getBoolean(BANK_AUDIT_GEN_REN, true);
        }
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BANK_AUDIT_STATUS, isFail);
        outState.putString(BANK_AUDIT_SHOW_TEXT, mShowText);
        outState.putBoolean(BANK_AUDIT_GEN_REN, isGeRen);
    }

    private void init() {
        title_str = (isGeRen ? "个人" : "企业") + "银行账户设置";
        setTitleBar(SHOW_TWO_GOODS);

        ImageView iv = findViewById(R.id.iv_top_image);
        Button btn = findViewById(R.id.btn_bottom);
        if (isFail) {// 失败
            iv.setImageResource(R.drawable.bank_audit_fail);
            btn.setText("重新提交");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    if (isGeRen) {
                        intent = new Intent(BankAuditStatusActivity.this, GzwGRDetailsActivity.class);
                        intent.putExtra("title", "个人银行账户设置");
                        // The resubmit screen receives isReset as the string "1" for individual
                        // accounts and "2" for enterprise ones.
                        intent.putExtra("isReset", "1");
                        startActivity(intent);
                    } else {
                        intent = new Intent(BankAuditStatusActivity.this, GzwQYDetailsActivity.class);
                        intent.putExtra("title", "企业银行账户设置");
                        intent.putExtra("isReset", "2");
                        startActivity(intent);
                    }
                    // Finishing after starting the form drops this status page from the back
                    // stack.
                    finish();
                }
            });
        } else {
            iv.setImageResource(R.drawable.bank_audit_in);
            btn.setText("关闭");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        TextView tvHint = findViewById(R.id.tv_hint);
        // A missing extra leaves mShowText null, which the TextView shows as empty text.
        tvHint.setText(mShowText);
    }
}
