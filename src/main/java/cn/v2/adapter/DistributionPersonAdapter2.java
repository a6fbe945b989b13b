/*
 * Shows a list of DisAgencyItem1 shop entries, each row with a portrait, shop name, phone and
 * status, and opens the shop's web page in WebActivity when a row or its enter button is tapped.
 * onBindViewHolder stores the row position in the item view's tag before calling updateDisplay.
 * Both updateDisplay and the click handler read that tag back to fetch the item from the data list
 * kept by ListBaseAdapter. The image view keeps the last loaded URL under its own id key, so a
 * rebind with the same URL skips a new Glide request.
 */
package cn.v2.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;
import cn.v2.analysis.DisAgencyItem1;
import cn.v2.ui.WebActivity;
import cn.v2.utils.ToastSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class DistributionPersonAdapter2 extends ListBaseAdapter<DisAgencyItem1> {
    private LayoutInflater mInflater;
    private Activity mActivity;

    public DistributionPersonAdapter2(Activity mActivity) {
        this.mActivity = mActivity;
        mInflater = LayoutInflater.from(mActivity);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.v2_fragment_distribution_person_item2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag must be set before updateDisplay runs, because both updateDisplay and onClick
        // cast it straight back to int.
        holder.itemView.setTag(position);
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).updateDisplay();
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvShopPhone;
        private TextView tvState;
        private Button btShopName, btGoShop;
        private ImageView ivHead;

        public ItemHolder(View itemView) {
            super(itemView);
            this.ivHead = itemView.findViewById(R.id.pro_item_img);
            this.btShopName = itemView.findViewById(R.id.pro_item_name);
            this.tvShopPhone = itemView.findViewById(R.id.pro_item_phone);
            this.tvState = itemView.findViewById(R.id.pro_item_status);
            this.btGoShop = itemView.findViewById(R.id.enter_into_shop);
            // The enter button and the whole row share this one listener, so both open the same
            // page.
            this.btGoShop.setOnClickListener(this);
            this.itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int position = (int) itemView.getTag();
            String itemUrl = getDataList().get(position).shop_url;
            if (itemUrl == null || itemUrl.length() <= 0) {
                ToastSet.showText(mActivity, "获取不到链接");
                return;
            }
            if (!itemUrl.startsWith("http"))
                itemUrl = "http://" + itemUrl;
            Intent intent = new Intent(mActivity, WebActivity.class);
            // The URL and the shop name go to WebActivity under the keys "Web_url" and "title".
            intent.putExtra("Web_url", itemUrl);
            intent.putExtra("title", getDataList().get(position).shop_name);
            mActivity.startActivity(intent);
        }

        public void updateDisplay() {
            int position = (int) itemView.getTag();
            DisAgencyItem1 item = getDataList().get(position);

            // When the item is null, no view is touched.
            if (item != null) {
                String status = item.status;

                if (item.portrait_img_url != null) {
                    String url = item.portrait_img_url;
                    // The URL of the last load is cached under the view's id key; when a recycled
                    // row is rebound to the same URL, no new request is made.
                    String tag = (String) ivHead.getTag(R.id.pro_item_img);
                    if (tag == null || !url.equals(tag)) {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.centerCrop().placeholder(R.drawable.xiangce);
                        Glide.with(mActivity).load(url).apply(requestOptions).into(ivHead);
                        ivHead.setTag(R.id.pro_item_img, url);
                    }
                } else {
                    // Clearing the cached tag as well means a later non-null URL always starts a
                    // fresh load.
                    ivHead.setImageBitmap(null);
                    ivHead.setTag(R.id.pro_item_img, null);
                }
                btShopName.setText(item.shop_name);
                tvShopPhone.setText(item.shop_phone);
                tvState.setText(status);
            }
        }
    }
}
