/*
 * Shows withdrawal records in a RecyclerView list, one row per WithdrawalsRecordItemData from
 * getDataList(). onBindViewHolder stores the row position as the row view's tag, and both
 * updateDisplay and the click listener read that tag back to fetch the item. A click opens
 * WithdrawalsRecordDetailsActivity with the record's id under "WithdrawalsRecordId".
 */
package cn.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelveno.utils.GzwUtils;
import cn.qxtec.xrmz2.R;
import cn.v2.analysis.WithdrawalsRecordData;
import cn.v2.ui.WithdrawalsRecordDetailsActivity;
import cn.v2.utils.Util;

public class WithdrawalsRecordAdapter extends ListBaseAdapter<WithdrawalsRecordData.WithdrawalsRecordItemData> {

    private LayoutInflater mInflater;
    /**
     * Kept to build and start the details Intent when a row is clicked.
     */
    private Context mContext;

    public WithdrawalsRecordAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.v2_item_withdrawals_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Must come before updateDisplay, which reads this tag; a recycled holder gets its new
        // position here, so later clicks look up the row it now shows.
        holder.itemView.setTag(position);
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).updateDisplay();
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private TextView tvAmount;

        public ItemHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            // The listener is attached once per holder, not on each bind, so it reads the position
            // from the tag at click time instead of capturing it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) itemView.getTag();
                    WithdrawalsRecordData.WithdrawalsRecordItemData data = getDataList().get(pos);
                    if (data != null) {
                        Intent intent = new Intent(mContext, WithdrawalsRecordDetailsActivity.class);
                        intent.putExtra("WithdrawalsRecordId", data.id);
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        public void updateDisplay() {
            int position = (int) itemView.getTag();
            WithdrawalsRecordData.WithdrawalsRecordItemData data = getDataList().get(position);
            if (data != null) {
                // Stays 0 when money is null or not a number, since the parse exception is caught;
                // "12.5" becomes 12.5 and is passed to reservedDecimal with 2.
                double money = 0;
                try {
                    money = Double.valueOf(data.money);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvAmount.setText("￥" + Util.reservedDecimal(money, 2));
                tvTime.setText(GzwUtils.getDateToString(data.createTime));
            }
        }
    }
}
