/*
 * Shows GoodsDetailSpecs entries as rows with a name and an editable stock field, and writes every
 * edit straight back into the stdStore of the item the row is bound to. The row view's tag carries
 * the position from onBindViewHolder to both updateDisplay and the text watcher. The tag must
 * therefore be written before updateDisplay runs. Because updateDisplay calls setText on the
 * field, the watcher also fires during binding and writes the shown value back into the same item.
 */
package cn.v2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;
import cn.v2.analysis.GoodsDetailSpecs;

public class StockModifyAdapter extends ListBaseAdapter<GoodsDetailSpecs> {
    private LayoutInflater mInflater;

    public StockModifyAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.v2_stockmodify_popupwindow_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Must come before updateDisplay: the setText there triggers the watcher, which uses this
        // tag to choose the item it writes to.
        holder.itemView.setTag(Integer.valueOf(position));
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).updateDisplay();
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private EditText edtStock;

        public ItemHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            edtStock = itemView.findViewById(R.id.edt_stock);

            // writes the edited stock back to the bound item; an empty field counts as "0"
            edtStock.addTextChangedListener(new MTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Looked up on each change, because one watcher stays attached to the holder
                    // while the holder moves between positions.
                    int position = (int) ItemHolder.this.itemView.getTag();
                    if (s.length() > 0) {
                        getDataList().get(position).stdStore = s.toString();
                    } else {
                        // An empty field is stored as "0"; binding an item whose stdStore is empty
                        // or null fires this watcher, and the item ends up holding "0".
                        getDataList().get(position).stdStore = "0";
                    }
                }
            });
        }

        public void updateDisplay() {
            int position = (int) itemView.getTag();

            tvName.setText(getDataList().get(position).stdName);
            edtStock.setText(getDataList().get(position).stdStore);
        }

        /**
         * A no-op TextWatcher, so the anonymous subclass above overrides only afterTextChanged.
         */
        private class MTextWatcher implements TextWatcher {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        }
    }
}
