/*
 * Edits the list of GoodsDetailSpecs as rows of seven text fields, followed by a trailing row that
 * appends a new empty spec. Each text field has a watcher that writes its text into the spec at
 * the row's tagged position, so the data list is updated as the user types. Clearing a field
 * stores null. Deleting a row removes its spec and rebinds the rows after it so their numbers and
 * tags move up. isComplete then walks the list and reports the first spec that has any null field.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;
import cn.v2.analysis.GoodsDetailSpecs;

/**
 * 添加商品规格适配器
 */
public class AddGoodsSpecsAdapter extends ListBaseAdapter<GoodsDetailSpecs> {
    private LayoutInflater mInflater;
    /**
     * Used only to scroll to a newly added spec row. It may be null, in which case no scroll
     * happens.
     */
    private RecyclerView mRc;

    public AddGoodsSpecsAdapter(Context context, RecyclerView recyclerView) {
        super();
        mContext = context;
        mRc = recyclerView;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // There is always one extra item, the add row, so an empty list still shows the add row.
        return getDataList().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is type 1 (the add row). Example: with 2 specs the count is 3, so
        // position 2 is type 1 and positions 0 and 1 are spec rows.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ItemHolder2(mInflater.inflate(R.layout.v2_add_goods_add_item, parent, false));
        }
        return new ItemHolder1(mInflater.inflate(R.layout.v2_add_goods_specs_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Must come before updateDisplay. Its setText calls fire the watchers, which read this
        // tag, and a stale tag would write this row's values into another spec.
        holder.itemView.setTag(position);
        if (holder instanceof ItemHolder1) {
            ItemHolder1 itemHolder = (ItemHolder1) holder;
            itemHolder.updateDisplay();
        }
    }

    /**
     * 最后一个item，点击事件监听
     */
    class ItemHolder2 extends RecyclerView.ViewHolder {
        public ItemHolder2(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds an empty spec row just before the add row. Example: 2 specs become 3,
                    // itemCount is 4, and position 2 (the new spec row) is announced as inserted,
                    // which moves the add row to position 3.
                    getDataList().add(new GoodsDetailSpecs());
                    int itemCount = getItemCount();
                    notifyItemInserted(itemCount - 2);
                    if (mRc != null) {
                        // Scrolls to the new spec row, which is at the last data index, not to the
                        // add row after it.
                        mRc.smoothScrollToPosition(getDataList().size() - 1);
                    }
                }
            });
        }
    }

    /**
     * 创建商品，添加商品规格输入项
     */
    class ItemHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        private EditText edtSpecs;
        private ImageView ivDelete;
        private EditText edtWeight, edtStock, edtPrice4, edtPrice3, edtPrice2, edtPrice1;
        private TextView tvNum;

        public ItemHolder1(View itemView) {
            super(itemView);
            tvNum = itemView.findViewById(R.id.tv_num);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            edtSpecs = itemView.findViewById(R.id.edt_specs);
            edtStock = itemView.findViewById(R.id.edt_stock);
            edtWeight = itemView.findViewById(R.id.edt_weight);
            edtPrice1 = itemView.findViewById(R.id.edt_price1);
            edtPrice2 = itemView.findViewById(R.id.edt_price2);
            edtPrice3 = itemView.findViewById(R.id.edt_price3);
            edtPrice4 = itemView.findViewById(R.id.edt_price4);
            ivDelete.setOnClickListener(this);
            edtSpecs.addTextChangedListener(new MTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Every watcher parses the tag on each text change, including changes made by
                    // setText during binding. A bind therefore writes the shown values back into
                    // the same spec.
                    int position = Integer.valueOf(itemView.getTag().toString());
                    if (s.length() > 0) {
                        getDataList().get(position).stdName = s.toString();
                    } else {
                        // An empty field becomes null rather than an empty string, so isComplete
                        // treats a cleared field as unfilled.
                        getDataList().get(position).stdName = null;
                    }
                }
            });
            edtStock.addTextChangedListener(new MTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    int position = Integer.valueOf(itemView.getTag().toString());

                    if (s.length() > 0) {
                        getDataList().get(position).stdStore = s.toString();
                    } else {
                        getDataList().get(position).stdStore = null;
                    }
                }
            });
            edtWeight.addTextChangedListener(new MTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    int position = Integer.valueOf(itemView.getTag().toString());

                    if (s.length() > 0) {
                        getDataList().get(position).stdWeight = s.toString();
                    } else {
                        getDataList().get(position).stdWeight = null;
                    }
                }
            });
            // Mapping of fields: price1 writes stdFPrice, price2 writes stdSPrice, price3 writes
            // stdTPrice, and price4 writes stdPrice.
            edtPrice1.addTextChangedListener(new MTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    int position = Integer.valueOf(itemView.getTag().toString());

                    if (s.length() > 0) {
                        getDataList().get(position).stdFPrice = s.toString();
                    } else {
                        getDataList().get(position).stdFPrice = null;
                    }
                }
            });
            edtPrice2.addTextChangedListener(new MTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    int position = Integer.valueOf(itemView.getTag().toString());

                    if (s.length() > 0) {
                        getDataList().get(position).stdSPrice = s.toString();
                    } else {
                        getDataList().get(position).stdSPrice = null;
                    }
                }
            });
            edtPrice3.addTextChangedListener(new MTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    int position = Integer.valueOf(itemView.getTag().toString());

                    if (s.length() > 0) {
                        getDataList().get(position).stdTPrice = s.toString();
                    } else {
                        getDataList().get(position).stdTPrice = null;
                    }
                }
            });
            edtPrice4.addTextChangedListener(new MTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    int position = Integer.valueOf(itemView.getTag().toString());

                    if (s.length() > 0) {
                        getDataList().get(position).stdPrice = s.toString();
                    } else {
                        getDataList().get(position).stdPrice = null;
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(itemView.getTag().toString());
            switch (v.getId()) {
                case R.id.iv_delete:
                    // Guards against a tag that is outside the current list before removing.
                    if (position < getDataList().size()) {
                        getDataList().remove(position);
                        notifyItemRemoved(position);
                        // Rebinds the rows that shifted up so their tags and "(n)" labels are
                        // renumbered. Example: deleting row 1 of 3 specs leaves 2 specs and 3
                        // items, so positions 1 and 2 are rebound and the former third row now
                        // shows "(2)".
                        notifyItemRangeChanged(position, getItemCount() - position);
                    }
                    break;
            }
        }

        public void updateDisplay() {
            int position = (int) itemView.getTag();
            // The first row's delete icon is INVISIBLE instead of GONE. It cannot be tapped, but
            // it still takes up its space in the layout.
            if (position == 0) {
                ivDelete.setVisibility(View.INVISIBLE);
            } else {
                ivDelete.setVisibility(View.VISIBLE);
            }
            GoodsDetailSpecs specs = getDataList().get(position);
            // Labels are 1-based. Position 0 shows "(1)".
            tvNum.setText("(" + String.valueOf(position + 1) + ")");
            edtPrice1.setText(specs.stdFPrice);
            edtPrice2.setText(specs.stdSPrice);
            edtPrice3.setText(specs.stdTPrice);
            edtPrice4.setText(specs.stdPrice);
            edtStock.setText(specs.stdStore);
            edtSpecs.setText(specs.stdName);
            edtWeight.setText(specs.stdWeight);
        }

        /**
         * Base watcher with empty methods, so each field above overrides only afterTextChanged.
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

    /**
     * 判断必填，如果未填请提示用户
     */
    public String isComplete() {
        // Returns null when every spec has all seven fields set, which includes an empty list.
        // Otherwise it returns the message for the first incomplete spec, numbered from 1.
        // Example: if the second of three specs has no weight, the message names 2.
        int size = getDataList().size();
        for (int i = 0; i < size; i++) {
            GoodsDetailSpecs specs = getDataList().get(i);
            if (specs.stdWeight == null || specs.stdPrice == null || specs.stdStore == null || specs.stdFPrice == null || specs.stdSPrice == null || specs.stdTPrice == null || specs.stdName == null) {
                return "请将第 " + (i + 1) + " 种规格填写完整!";
            }
        }
        return null;
    }

}
