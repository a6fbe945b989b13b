/*
 * Shows a plain list of strings, one per row, and reports the tapped row's position to a callback.
 * The position goes into the row view's tag on bind and is read back on click and in
 * updateDisplay. The callback therefore gets an index into the same list the adapter displays.
 */
package cn.v2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;

public class SelectListAdapter extends ListBaseAdapter<String> {
    private LayoutInflater mInflater;
    /**
     * May be null; a null callback makes taps do nothing.
     */
    private AdapterCallBack mCallBack;

    public SelectListAdapter(Context context, AdapterCallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.v2_selectlist_popupwindow_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(Integer.valueOf(position));
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).updateDisplay();
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName;

        public ItemHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read at click time, so a recycled row reports the position it is currently bound to.
            int position = (int) itemView.getTag();
            if (mCallBack != null) {
                mCallBack.onItem(position);
            }
        }

        public void updateDisplay() {
            int position = (int) itemView.getTag();

            String info = getDataList().get(position);
            tvName.setText(info);
        }
    }

    public interface AdapterCallBack {
        /**
         * The index refers to the adapter's data list, so callers look up the chosen string there.
         */
        void onItem(int position);
    }
}
