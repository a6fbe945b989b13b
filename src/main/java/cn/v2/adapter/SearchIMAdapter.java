/*
 * Lists SearchStoreIMInfo results as clickable rows showing a name, a phone and an image loaded
 * with Glide. Each bind records the position in the row view's tag, and a click reads it back and
 * hands it to the callback's onItem. The image view's own keyed tag remembers the last URL loaded
 * into it, so a rebind with the same URL skips a new Glide request. mContext is the field
 * inherited from ListBaseAdapter, and the constructor sets it before building the inflater.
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
import cn.v2.analysis.SearchStoreIMInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class SearchIMAdapter extends ListBaseAdapter<SearchStoreIMInfo> {
    private LayoutInflater mInflater;
    /**
     * May be null; clicks are then ignored.
     */
    private AdapterCallBack mCallBack;

    public SearchIMAdapter(Context context, AdapterCallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.item_search_im, parent, false));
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

        public ItemHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            ivImg = itemView.findViewById(R.id.iv_img);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taken from the tag at click time, so it matches the most recent bind of this
            // recycled holder.
            int position = (int) itemView.getTag();
            if (mCallBack != null) {
                mCallBack.onItem(position);
            }
        }

        public void updateDisplay() {
            int position = (int) itemView.getTag();
            SearchStoreIMInfo info = getDataList().get(position);

            tvName.setText(info.name);
            tvPhone.setText(info.phone);
            if (info.img != null) {
                // the tag holds the url last loaded into this view, so recycled views skip reloading it
                String url = (String) ivImg.getTag(R.id.iv_img);
                // Loads only when the stored URL is missing or different; rebinding a row whose
                // tag already holds the same URL leaves the image as it is.
                if (url == null || !info.img.equals(url)) {
                    Glide.with(mContext).load(info.img).apply(
                            new RequestOptions().centerCrop().placeholder(R.drawable.xiangce)
                    ).into(ivImg);
                    ivImg.setTag(R.id.iv_img, info.img);
                }
            } else {
                // With no URL, both the image and the stored URL are cleared, so the next bind
                // with any URL will load it.
                ivImg.setImageBitmap(null);
                ivImg.setTag(R.id.iv_img, null);
            }
        }
    }

    public interface AdapterCallBack {
        void onItem(int position);
    }
}
