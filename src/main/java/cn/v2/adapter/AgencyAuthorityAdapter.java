/*
 * Lists recharge records as read-only rows. Every row shows the same fixed type label, the
 * record's creation time, and its money amount with a leading "+". The amount is parsed from the
 * record's string and passed to Util.reservedDecimal with 2 decimal places. The bound position is
 * kept in the row's tag and read back when the row is displayed.
 */
package cn.v2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;
import cn.v2.analysis.AgentSeltData;
import cn.v2.utils.Util;

public class AgencyAuthorityAdapter extends ListBaseAdapter<AgentSeltData.RechargeRecord> {
    private LayoutInflater mInflater;

    public AgencyAuthorityAdapter(Context context) {
        super();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.v2_fragment_agency_authority_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // updateDisplay reads the position from this tag, so the tag must be set first.
        holder.itemView.setTag(position);
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.updateDisplay();
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tvType, tvCreateTime, tvMoney;

        public ItemHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_type);
            tvCreateTime = itemView.findViewById(R.id.tv_create_time);
            tvMoney = itemView.findViewById(R.id.tv_money);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        public void updateDisplay() {
            int position = (int) itemView.getTag();
            AgentSeltData.RechargeRecord item = getDataList().get(position);
            // A null record leaves the row with whatever the recycled view last showed.
            if (item != null) {
                tvType.setText("代理充值");
                tvCreateTime.setText(item.create_time);
                // The amount stays 0 when item.money is null or not a number. Double.valueOf
                // throws in either case, and the catch keeps the default, so the row then shows
                // "+" followed by 0 formatted to 2 places.
                double money = 0.00;
                try {
                    money = Double.valueOf(item.money);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvMoney.setText("+"+ Util.reservedDecimal(money,2));
            }
        }
    }
}
