/*
 * Shows the picked image paths as cells, followed by one trailing add cell while fewer than
 * mMaxNum paths are held. The add cell asks the callback for more images and passes how many may
 * still be added. A delete icon removes its path and rebinds the cells after it. Each cell's
 * adapter position is stored in its view tag at bind time, and the click and display code read it
 * from there. The image view keeps the last path it loaded in a tag, so rebinding the same path
 * skips a new Glide load.
 */
package cn.v2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.qxtec.xrmz2.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 添加商品图片适配器
 */
public class AddGoodsPicAdapter extends ListBaseAdapter<String> {
    private LayoutInflater mInflater;
    /**
     * Upper bound on the number of paths. It caps both the item count and the number passed to the
     * callback.
     */
    private int mMaxNum;
    private AddGoodsPicAdapterCallBack1 mCallBack;

    /**
     * Receives how many more images may be added. Example: with a cap of 9 and 4 paths held, num
     * is 5.
     */
    public interface AddGoodsPicAdapterCallBack1 {
        void add(int num);
    }

    public AddGoodsPicAdapter(Context context, int maxNum, AddGoodsPicAdapterCallBack1 callBack) {
        super();
        mMaxNum = maxNum;
        mContext = context;
        mCallBack = callBack;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Example with mMaxNum 9: 4 paths give 5 items, and the fifth is the add cell. 9 or more
        // paths give exactly 9 items, with no add cell.
        if (getDataList().size() >= mMaxNum) {
            return mMaxNum;
        } else {
            return getDataList().size() + 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.v2_add_goods_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag must be set before updateDisplay, because updateDisplay and onClick take the
        // position from it rather than from the holder.
        holder.itemView.setTag(position);
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.updateDisplay();
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View mAdd;
        private ImageView ivPic;
        private ImageView ivDelete;

        public ItemHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_pic);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            mAdd = itemView.findViewById(R.id.add);
            ivDelete.setOnClickListener(this);
            mAdd.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // This is the position recorded at the last bind, so it is only current if every shift
            // in the list was followed by a rebind.
            int position = (int) itemView.getTag();
            switch (v.getId()) {
                case R.id.add://点击添加按钮，先判断当前的图片集合是否已达到最大数量，否则...
                    // The add view is visible only on the trailing cell (position >= list size),
                    // so hidden add views on image cells never fire the callback.
                    if (mAdd.getVisibility() == View.VISIBLE && getDataList().size() < mMaxNum && mCallBack != null) {
                        mCallBack.add(mMaxNum - getDataList().size());
                    }
                    break;
                case R.id.iv_delete://点击删除按钮，除去adapter里的该条数据
                    if (position < getDataList().size()) {
                        getDataList().remove(position);
                        notifyItemRemoved(position);
                        // Rebinds every cell from the removed position to the end so their tags
                        // and images match the shifted list. Example: deleting position 1 of 4
                        // paths (cap 9) leaves 3 paths and 4 items, so positions 1 through 3 are
                        // rebound.
                        notifyItemRangeChanged(position, getItemCount() - position);
                    }
                    break;
                default:
                    break;
            }
        }

        public void updateDisplay() {
            int position = (int) itemView.getTag();
            if (position >= getDataList().size()) {//只要是item的position >= 图片集合大小，视为最后一个视图控件item, 此时隐藏删除按钮，显示添加按钮
                ivDelete.setVisibility(View.GONE);
                mAdd.setVisibility(View.VISIBLE);
                // The path tag is cleared along with the bitmap, so a later bind of a real path on
                // this recycled view always reloads.
                ivPic.setImageBitmap(null);
                ivPic.setTag(R.id.iv_pic, null);
            } else {
                String item = getDataList().get(position);
                ivDelete.setVisibility(View.VISIBLE);
                mAdd.setVisibility(View.GONE);
                if (item != null && item.length() > 0) {//防止为空，否则异常
                    String oldPath = (String) ivPic.getTag(R.id.iv_pic);
                    // A null or different stored path triggers a load. A view rebound to the path
                    // it already shows keeps its image.
                    if (oldPath == null || !item.equals(oldPath)) {
                        Glide.with(mContext).load(item).apply(new RequestOptions().centerCrop().placeholder(R.drawable.xiangce)).into(ivPic);
                        ivPic.setTag(R.id.iv_pic, item);
                    }
                } else {
                    ivPic.setImageBitmap(null);
                    ivPic.setTag(R.id.iv_pic, null);
                }
            }
        }
    }
}
