/*
 * Binds income and outgo records, held by ListBaseAdapter, into rows inflated from
 * gzw_income_record_item. onBindViewHolder stores the adapter position in the row view's tag, and
 * ItemHolder.updateDisplay reads that tag back to fetch the record from getDataList(). The tag
 * must therefore be set before updateDisplay runs. The holder turns each record's fields, and its
 * status code, into display text.
 */
package cn.pelveno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;
import cn.v2.adapter.ListBaseAdapter;
import cn.v2.analysis.IncomeRecordsInfo;

/**
 * The income and outgo records: name, goods, type, amount, time, order number and entry status of
 * each.
 */
public class GzwIncomeRecordAdapter extends ListBaseAdapter<IncomeRecordsInfo.IncomeRecordsInfoItem> {

    private LayoutInflater mInflater;

    public GzwIncomeRecordAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.gzw_income_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag is the only way updateDisplay learns the position, since it takes no argument.
        holder.itemView.setTag(position);
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).updateDisplay();
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvItem;
        private TextView tvType;
        private TextView tvMoney;
        private TextView tvTime;
        private TextView tvOrder;
        private TextView tvStatus;

        public ItemHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.record_name);
            tvItem = itemView.findViewById(R.id.record_item);
            tvType = itemView.findViewById(R.id.record_type);
            tvMoney = itemView.findViewById(R.id.record_money);
            tvTime = itemView.findViewById(R.id.record_time);
            tvOrder = itemView.findViewById(R.id.record_order);
            tvStatus = itemView.findViewById(R.id.record_status);
        }

        public void updateDisplay() {
            // Unboxes the Integer tag set in onBindViewHolder; if updateDisplay ran before any
            // bind, the tag would be null and unboxing would throw.
            int position = (int) itemView.getTag();
            IncomeRecordsInfo.IncomeRecordsInfoItem data = getDataList().get(position);
            tvName.setText(data.inOutName);
            tvItem.setText(data.itemName);
            // Hides the goods line when the item name is null or empty, so the row leaves no blank
            // gap.
            tvItem.setVisibility(TextUtils.isEmpty(data.itemName) ? View.GONE : View.VISIBLE);
            tvType.setText(data.inOutType);
            tvMoney.setText("￥" + data.money);
            tvTime.setText(data.createTime);
            // With no order id the line shows nothing, rather than the label with nothing after
            // it.
            tvOrder.setText(TextUtils.isEmpty(data.orderId) ? "" : "订单号：" + data.orderId);
            // 0 入账, 1 待确认, -1 订单取消未入帐
            if ("0".equals(data.status)) {
                tvStatus.setText("已入账");
            } else if ("1".equals(data.status)) {
                tvStatus.setText("待确认");
            } else if ("-1".equals(data.status)) {
                tvStatus.setText("已取消");
            } else {
                // Any other status, null included, clears the label, so a recycled row never shows
                // the previous record's status.
                tvStatus.setText("");
            }
        }
    }
}
