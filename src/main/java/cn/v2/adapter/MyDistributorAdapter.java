/*
 * Binds a list of DisAgencyItem1 records to rows that show a shop's picture, name, phone, level,
 * join time and status, and turns the row's buttons into agree or refuse callbacks by position.
 * onBindViewHolder stores the adapter position in the row view's tag. ItemHolder.updateDisplay and
 * ItemHolder.onClick both read it back from there, so the tag must be set before either of them
 * runs. Which of the four buttons is visible, and the status text color, depend on which of three
 * fixed status strings the item carries. The callback receives only the position, and the caller
 * decides what agreeing or refusing does.
 */
package cn.v2.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;
import cn.v2.analysis.DisAgencyItem1;
import cn.v2.utils.Util;

public class MyDistributorAdapter extends ListBaseAdapter<DisAgencyItem1> {
    /**
     * Used as the context for image loading in updateDisplay as well as for building the inflater.
     */
    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * May be null; every click path checks it before calling.
     */
    private AdapterCallBack mCallBack;

    public MyDistributorAdapter(Activity activity, AdapterCallBack callBack) {
        this.mActivity = activity;
        this.mCallBack = callBack;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.v2_fragment_my_distributor_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The boxed position is read back by ItemHolder with an (int) cast, which unboxes it; a
        // recycled holder is rebound here, so the tag holds the position of the latest bind.
        holder.itemView.setTag(Integer.valueOf(position));
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).updateDisplay();
        }
    }

    /**
     * Receives the list position of the clicked row; the two agree-style buttons share agree and
     * the two refuse-style buttons share refuse.
     */
    public interface AdapterCallBack {
        void agree(int position);

        void refuse(int position);
    }

    /**
     * Handles clicks for all four buttons itself and tells them apart by view id.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvShopName;
        private ImageView ivHead;
        private TextView tvShopPhone;
        private TextView tvState;
        private TextView tvCreateTime;
        private TextView tvLevel;
        private Button btAgree;
        private Button btRefuse;
        private Button btCancel;
        private Button btRegain;

        public ItemHolder(View itemView) {
            super(itemView);
            tvShopName = itemView.findViewById(R.id.tv_name);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvShopPhone = itemView.findViewById(R.id.tv_phone_number);
            tvState = itemView.findViewById(R.id.tv_state);
            tvCreateTime = itemView.findViewById(R.id.tv_join_time);
            tvLevel = itemView.findViewById(R.id.tv_level);
            btAgree = itemView.findViewById(R.id.blue_ty);
            btRefuse = itemView.findViewById(R.id.red_ju);
            btCancel = itemView.findViewById(R.id.red_qx);
            btRegain = itemView.findViewById(R.id.blue_hf);
            btAgree.setOnClickListener(this);
            btRefuse.setOnClickListener(this);
            btCancel.setOnClickListener(this);
            btRegain.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read at click time rather than captured in the constructor, because the same holder
            // serves different positions as rows are recycled.
            int position = (int) itemView.getTag();
            switch (v.getId()) {
                case R.id.blue_ty:
                    if (mCallBack != null) {
                        mCallBack.agree(position);
                    }
                    break;
                case R.id.red_ju:
                    if (mCallBack != null) {
                        mCallBack.refuse(position);
                    }
                    break;
                // The restore button reports through agree, the same as the first agree button.
                case R.id.blue_hf:
                    if (mCallBack != null) {
                        mCallBack.agree(position);
                    }
                    break;
                // The cancel button reports through refuse, the same as the refuse button.
                case R.id.red_qx:
                    if (mCallBack != null) {
                        mCallBack.refuse(position);
                    }
                    break;
            }
        }

        public void updateDisplay() {
            int position = (int) itemView.getTag();
            DisAgencyItem1 disAgencyItem = getDataList().get(position);
            if (disAgencyItem != null) {
                String status = disAgencyItem.status;
                // Each of the three known statuses shows a different set of buttons; the first
                // status leaves only the cancel button visible.
                if (TextUtils.equals(status, "审批通过")) {
                    btAgree.setVisibility(View.GONE);
                    btRefuse.setVisibility(View.GONE);
                    btRegain.setVisibility(View.GONE);
                    btCancel.setVisibility(View.VISIBLE);
                    tvState.setTextColor(Color.parseColor("#2fb0fe"));
                } else if (TextUtils.equals(status, "未审批通过")) {
                    btAgree.setVisibility(View.GONE);
                    btRefuse.setVisibility(View.GONE);
                    btRegain.setVisibility(View.VISIBLE);
                    btCancel.setVisibility(View.GONE);
                    tvState.setTextColor(Color.parseColor("#fe0f15"));
                } else if (TextUtils.equals(status, "申请中")) {
                    btAgree.setVisibility(View.VISIBLE);
                    btRefuse.setVisibility(View.VISIBLE);
                    btRegain.setVisibility(View.GONE);
                    btCancel.setVisibility(View.GONE);
                    tvState.setTextColor(Color.parseColor("#06b31f"));
                }
                Util.setListUrlPic(ivHead, mActivity, disAgencyItem.portrait_img_url, R.drawable.xiangce);
                tvShopName.setText(disAgencyItem.shop_name);
                // Stays 0 if create_time is null or not a whole number, because Long.valueOf then
                // throws and the exception is only printed.
                long time = 0;
                try {
                    time = Long.valueOf(disAgencyItem.create_time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String level = disAgencyItem.supply_level;
                tvLevel.setText(level);
                // The value is scaled by 1000 before formatting, so a create_time of "1500"
                // becomes the string "1500000"; a failed parse passes "0".
                String joinTime = Util.stringTime(String.valueOf(time * 1000));
                tvCreateTime.setText(joinTime);
                tvShopPhone.setText(disAgencyItem.shop_phone);
                tvState.setText(status);
            } else {
                btAgree.setVisibility(View.GONE);
                btRefuse.setVisibility(View.GONE);
                btRegain.setVisibility(View.GONE);
                btCancel.setVisibility(View.GONE);
            }
        }

    }

}
