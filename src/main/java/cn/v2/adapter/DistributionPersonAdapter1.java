/*
 * Lists distributable goods and works in one of two modes, chosen by the public isSelectorMode
 * flag, which is read on each bind and click. In normal mode each row shows a button labelled from
 * supply_item_type (1 means already distributed). Tapping the button sends that single id and
 * position to the callback, either to cancel or to distribute. In selector mode the button is
 * hidden, and a checkbox appears only on rows whose supply_item_type equals mItemType. Tapping
 * such a row toggles the item's oneState, so the selection is stored in the items themselves.
 * Changing the mode or mItemType only shows on rows when they are bound again.
 */
package cn.v2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;
import cn.v2.analysis.CanDisItem1;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class DistributionPersonAdapter1 extends ListBaseAdapter<CanDisItem1> {
    private LayoutInflater mInflater;

    /**
     * Switches rows between single-item buttons and multi-select checkboxes.
     */
    public boolean isSelectorMode;
    /**
     * Only rows whose supply_item_type equals this value can be checked in selector mode.
     */
    public int mItemType = 0;
    private DistributionPersonAdapterCallBack1 mCallBack;

    public interface DistributionPersonAdapterCallBack1 {
        /**
         * Both lists are parallel: ids.get(i) belongs to the row at positions.get(i).
         */
        void cancelGoods(ArrayList<String> supplyList, ArrayList<Integer> positions);

        void disGoods(ArrayList<String> supplyList, ArrayList<Integer> positions);

        /**
         * Called whenever a row is unchecked, so a select-all control elsewhere can be cleared.
         */
        void cancelCheckAll();
    }

    public DistributionPersonAdapter1(Context context, DistributionPersonAdapterCallBack1 callBack) {
        super();
        mCallBack = callBack;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.v2_fragment_distribution_person_item1, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.updateDisplay();
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivGoods;
        private Button btGoodsName;
        private TextView tvPurchasePrice, tvSuggestPrice, tvShopName, btSubmit;
        private View mCheck;

        public ItemHolder(View itemView) {
            super(itemView);
            ivGoods = itemView.findViewById(R.id.sup_item_iv);
            btGoodsName = itemView.findViewById(R.id.sup_item_name);
            tvPurchasePrice = itemView.findViewById(R.id.sup_purchase);
            tvSuggestPrice = itemView.findViewById(R.id.sup_suggest);
            tvShopName = itemView.findViewById(R.id.sup_name);
            btSubmit = itemView.findViewById(R.id.sup_item_but2);
            mCheck = itemView.findViewById(R.id.cb_selector);
            btSubmit.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // This is the position recorded in the tag at the last bind.
            int position = (int) itemView.getTag();
            CanDisItem1 item;
            switch (v.getId()) {
                // A single-item action sends one-element lists. supply_item_type 1 (already
                // distributed) goes to cancelGoods, and any other value goes to disGoods.
                case R.id.sup_item_but2:
                    if (mCallBack != null) {
                        ArrayList<String> ids = new ArrayList<>();
                        ArrayList<Integer> positions = new ArrayList<>();
                        ids.add(getDataList().get(position).id);
                        positions.add(position);
                        if (getDataList().get(position).supply_item_type == 1) {
                            mCallBack.cancelGoods(ids, positions);
                        } else {
                            mCallBack.disGoods(ids, positions);
                        }
                    }
                    break;
                default:
                    item = getDataList().get(position);
                    if (isSelectorMode && mCallBack != null && item != null) {
                        // The checkbox is visible only on rows that match mItemType, so other rows
                        // ignore taps even in selector mode.
                        if (mCheck.getVisibility() == View.VISIBLE) {
                            item.oneState = !item.oneState;
                            mCheck.setSelected(item.oneState);
                            // Only unchecking triggers a callback. Checking a row just flips
                            // oneState and the checkbox state.
                            if (!item.oneState) {
                                mCallBack.cancelCheckAll();
                            }
                        }
                    }
                    break;
            }
        }

        public void updateDisplay() {
            int position = (int) itemView.getTag();
            CanDisItem1 item = getDataList().get(position);
            if (item != null) {
                if (item.itemPortrait != null) {
                    // The URL loaded last is cached in a view tag, so rebinding the same item does
                    // not start another Glide request.
                    String oldUrl = (String) ivGoods.getTag(R.id.sup_item_iv);
                    if (oldUrl == null || !item.itemPortrait.equals(oldUrl)) {
                        Glide.with(ivGoods.getContext()).load(item.itemPortrait).apply(new RequestOptions().centerCrop().placeholder(R.drawable.xiangce)).into(ivGoods);
                        ivGoods.setTag(R.id.sup_item_iv, item.itemPortrait);
                    }
                } else {
                    // Clearing the Glide request keeps an earlier load from a recycled row from
                    // landing in this image. The tag is reset so the next URL always loads.
                    Glide.with(ivGoods.getContext()).clear(ivGoods);
                    ivGoods.setImageBitmap(null);
                    ivGoods.setTag(R.id.sup_item_iv, null);
                }
                btGoodsName.setText(item.itemName);
                tvPurchasePrice.setText(item.purchasePrice);
                // itemPrice is turned into text with String.valueOf, while purchasePrice is set as
                // it is.
                tvSuggestPrice.setText(String.valueOf(item.itemPrice));

                // Type 1 shows the distributed label in red. Any other value shows the
                // not-distributed label in blue. Both remove the background.
                if (item.supply_item_type == 1) {
                    btSubmit.setText("已分销");
                    btSubmit.setTextColor(Color.parseColor("#ff0000"));
                    btSubmit.setBackgroundResource(0);
                } else {
                    btSubmit.setText("未分销");
                    btSubmit.setTextColor(Color.parseColor("#0092ec"));
                    btSubmit.setBackgroundResource(0);
                }
                if (isSelectorMode) {
                    if (item.supply_item_type == mItemType) {
                        // Visibility is only changed when it differs from the current state, and
                        // the same applies to the other checks below.
                        if (mCheck.getVisibility() != View.VISIBLE) {
                            mCheck.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mCheck.getVisibility() == View.VISIBLE) {
                            mCheck.setVisibility(View.GONE);
                        }
                    }
                    // The selected state is synced from oneState, because a recycled view may
                    // still carry the previous row's checked state.
                    if (item.oneState != mCheck.isSelected()) {
                        mCheck.setSelected(item.oneState);
                    }
                    if (btSubmit.getVisibility() != View.GONE) {
                        btSubmit.setVisibility(View.GONE);
                    }
                } else {
                    // Leaving selector mode hides the checkbox and shows the button again, but it
                    // does not reset the items' oneState.
                    if (mCheck.getVisibility() == View.VISIBLE) {
                        mCheck.setVisibility(View.GONE);
                    }
                    if (btSubmit.getVisibility() == View.GONE) {
                        btSubmit.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
