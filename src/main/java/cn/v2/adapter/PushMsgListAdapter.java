/*
 * Shows a list of PushMsgInfo entries as rows with a time and a content text. The constructor
 * computes a 10dp top margin and a content width once. The margin is applied to every row except
 * the first. Util.autoSplitText lays out the content against that width.
 */
package cn.v2.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;
import cn.v2.analysis.PushMsgInfo;
import cn.v2.utils.Util;

public class PushMsgListAdapter extends ListBaseAdapter<PushMsgInfo> {
    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * Pixels for 10dp.
     */
    private int itemMarginTop;
    /**
     * Screen width minus 24dp, in pixels; the width the content text is split against.
     */
    private int itemContentW;

    public PushMsgListAdapter(Activity activity) {
        this.mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        itemMarginTop = Util.dip2px(mActivity, 10);
        itemContentW = Util.getScreenMetrics(activity).x - Util.dip2px(mActivity, 24);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.v2_item_push_msg_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(Integer.valueOf(position));
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).updateDisplay();
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private TextView tvTitle;
        private TextView tvContent;

        public ItemHolder(View itemView) {
            super(itemView);

            tvTime = itemView.findViewById(R.id.tv_time);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
        }

        public void updateDisplay() {
            int position = (int) itemView.getTag();
            PushMsgInfo info = getDataList().get(position);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Reset on every bind, since a recycled view may move between the first row and later
            // ones.
            if (position == 0) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = itemMarginTop;
            }
            itemView.setLayoutParams(layoutParams);
            if (info != null) {
                tvTime.setText(info.push_time);
                // Content goes through autoSplitText with the precomputed width instead of a plain
                // setText.
                Util.autoSplitText(tvContent, itemContentW, info.content);
            }
        }
    }
}
