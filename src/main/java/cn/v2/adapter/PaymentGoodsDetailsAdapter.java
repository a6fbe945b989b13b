/*
 * Shows a list of PaymentGoodsDetailsInfo money records, each row with a time, a signed amount, a
 * transaction label and a remark. The constructor converts fixed dp sizes to pixels once, and
 * ItemHolder.updateDisplay uses them on each row. Every row except the first gets a top margin,
 * and Util.autoSplitText lays out the remark against a precomputed width. The type code picks the
 * label, the sign in front of the currency symbol, and one color shared by the amount and the
 * label.
 */
package cn.v2.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;
import cn.v2.analysis.PaymentGoodsDetailsInfo;
import cn.v2.utils.Util;

public class PaymentGoodsDetailsAdapter extends ListBaseAdapter<PaymentGoodsDetailsInfo> {
    private Activity mActivity;
    private LayoutInflater mInflater;

    /**
     * 10dp in pixels; the gap above every row after the first.
     */
    private int itemMarginTop;
    /**
     * Screen width minus 98dp, in pixels; the width the remark text is laid out against.
     */
    private int itemRemarkDescW;

    public PaymentGoodsDetailsAdapter(Activity activity) {
        this.mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        itemMarginTop = Util.dip2px(mActivity, 10);
        itemRemarkDescW = Util.getScreenMetrics(mActivity).x - Util.dip2px(mActivity, 98);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.v2_item_payment_goods_details, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read back by ItemHolder.updateDisplay both to find the item and to decide the top
        // margin.
        holder.itemView.setTag(Integer.valueOf(position));
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).updateDisplay();
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private TextView tvMoneyDesc;
        private TextView tvTransactionTypeDesc;
        private TextView tvRemarkDesc;

        public ItemHolder(View itemView) {
            super(itemView);

            tvTime = itemView.findViewById(R.id.tv_time);
            tvMoneyDesc = itemView.findViewById(R.id.tv_money_desc);
            tvTransactionTypeDesc = itemView.findViewById(R.id.tv_transaction_type_desc);
            tvRemarkDesc = itemView.findViewById(R.id.tv_remark_desc);
        }

        public void updateDisplay() {
            int position = (int) itemView.getTag();
            PaymentGoodsDetailsInfo info = getDataList().get(position);
            // The row was inflated with the RecyclerView as parent, so its layout params are
            // RecyclerView.LayoutParams.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Set on every bind because holders are reused: a view that first showed row 0 and is
            // later bound to row 5 must get its 10dp margin back, and the reverse.
            if (position == 0) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = itemMarginTop;
            }
            itemView.setLayoutParams(layoutParams);
            if (info != null) {
                String symbol = tvTransactionTypeDesc.getContext().getString(R.string.money_symbol);
                String transactionTypeDesc = "";
                // Type codes other than "1", "2" and "3" keep this black color, an empty label and
                // the bare symbol with no sign.
                int textColor = Color.parseColor("#000000");
                if (TextUtils.equals("1", info.type)) {
                    transactionTypeDesc = "充值";
                    symbol = "+" + symbol;
                    textColor = Color.parseColor("#f70000");
                } else if (TextUtils.equals("2", info.type)) {
                    transactionTypeDesc = "消费";
                    // Type "2" is the only one that gets a minus sign; money "12.50" shows as "-",
                    // then the symbol, then "12.50".
                    symbol = "-" + symbol;
                    textColor = Color.parseColor("#03902b");
                } else if (TextUtils.equals("3", info.type)) {
                    transactionTypeDesc = "退款";
                    symbol = "+" + symbol;
                    textColor = Color.parseColor("#3476e2");
                }
                tvTime.setText(info.create_time);
                // A null amount shows the symbol alone rather than the text "null".
                tvMoneyDesc.setText(symbol + (info.money != null ? info.money : ""));
                tvMoneyDesc.setTextColor(textColor);
                tvTransactionTypeDesc.setText(transactionTypeDesc);
                tvTransactionTypeDesc.setTextColor(textColor);
                Util.autoSplitText(tvRemarkDesc, itemRemarkDescW, info.comments);
            }
        }
    }
}
