/*
 * Lists SearchStoreData shops as rows with a name, a phone, a Glide-loaded head image and a
 * favourite toggle label. The row and its favourite label share one click listener, and the view
 * id decides whether the position goes to onFav or onItem. Positions travel through the row view's
 * tag, which onBindViewHolder writes and onClick and updateDisplay read. A keyed tag on the image
 * view holds the URL last loaded, so rebinding the same shop does not request the image again.
 */
package cn.v2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;
import cn.v2.analysis.SearchStoreData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class SearchStoreAdapter extends ListBaseAdapter<SearchStoreData> {
    private LayoutInflater mInflater;
    /**
     * May be null; when it is, no click reaches either callback method.
     */
    private AdapterCallBack mCallBack;

    public SearchStoreAdapter(Context context, AdapterCallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.item_search_store, parent, false));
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
        private TextView tvPhone;
        private ImageView ivImg;
        private TextView tvCollection;

        public ItemHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            ivImg = itemView.findViewById(R.id.iv_img);
            tvCollection = itemView.findViewById(R.id.tv_collection);
            // The label and the row both get this holder as listener; a tap on the label is
            // reported as onFav, not as a row tap.
            tvCollection.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) itemView.getTag();
            if (mCallBack != null) {
                // Any view other than the favourite label, which here is the row itself, maps to
                // onItem.
                if (v.getId() == R.id.tv_collection) {
                    mCallBack.onFav(position);
                } else {
                    mCallBack.onItem(position);
                }
            }
        }

        public void updateDisplay() {
            int position = (int) itemView.getTag();

            SearchStoreData info = getDataList().get(position);

            tvName.setText(info.shopName);
            tvPhone.setText(info.shopPhone);
            if (info.shopHead != null) {
                // the tag holds the url last loaded into this view, so recycled views skip reloading it
                String url = (String) ivImg.getTag(R.id.iv_img);
                // A new Glide request is made only when the URL changed since the last load into
                // this view.
                if (url == null || !info.shopHead.equals(url)) {
                    Glide.with(mContext).load(info.shopHead).apply(
                            new RequestOptions().centerCrop().placeholder(R.drawable.xiangce)
                    ).into(ivImg);
                    ivImg.setTag(R.id.iv_img, info.shopHead);
                }
            } else {
                // Clearing the Glide target first cancels any pending load from an earlier URL, so
                // it cannot land in this view after it was emptied.
                Glide.with(mContext).clear(ivImg);
                ivImg.setImageBitmap(null);
                ivImg.setTag(R.id.iv_img, null);
            }
            // The label follows is_fav, and nothing in this adapter changes is_fav, so a toggle
            // shows only after the caller updates the item and rebinds the row.
            if (info.is_fav) {
                tvCollection.setText("取消收藏");
            } else {
                tvCollection.setText("收藏店铺");
            }
        }
    }

    public interface AdapterCallBack {
        void onItem(int position);

        void onFav(int position);
    }

}
