/*
 * Shows GoodsList1Item products with a publish and unpublish action per row, an optional
 * multi-select mode and a share button, and reports these actions to an ImBossAdapter1CallBack.
 * The host switches the public isSelectorMode and mItemType fields, and updateDisplay reads them
 * at bind time, so rows change only after they are rebound. Selection lives in each item's
 * oneState flag rather than in the holder, so it survives view recycling and is applied again on
 * every bind. Row positions travel through the item view's tag, which onBindViewHolder writes and
 * updateDisplay and onClick read.
 */
package cn.v2.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;
import cn.v2.analysis.GoodsList1Item;
import cn.v2.ui.WebActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ImBossListGoodsAdapter extends ListBaseAdapter<GoodsList1Item> {
    private Activity mActivity;
    private LayoutInflater mInflater;
    private ImBossAdapter1CallBack mCallBack;
    /**
     * Read at bind and click time; after changing it, the rows must be rebound to show or hide
     * their checkboxes.
     */
    public boolean isSelectorMode;
    private boolean isRootShop;
    /**
     * In selector mode only rows whose itemType equals this value show a checkbox; a value of 1,
     * for example, limits selection to published goods.
     */
    public int mItemType = 0; //与商品的itemType比较，1是已发布
    public ImBossListGoodsAdapter(Activity activity,boolean isRootShop,ImBossAdapter1CallBack callback) {
        mCallBack = callback;
        this.mActivity = activity;
        this.isRootShop = isRootShop;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.v2_fragment_imboss_list_goods_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        if (holder instanceof ItemHolder)
            ((ItemHolder)holder).updateDisplay();
    }
    /**
     * Single-row release and cancel clicks wrap one id and one position in lists, so the same
     * methods can also serve batch operations from the host.
     */
    public interface  ImBossAdapter1CallBack {
        //发布商品
        void releaseGoods(ArrayList<String> downIds,ArrayList<Integer> positions);
        //取消发布
        void cancelGoods(ArrayList<String> downIds,ArrayList<Integer> positions);
        //取消所有选中状态
        void cancelCheckAll();
        //分享
        void share(GoodsList1Item item);

    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView ivGoods;
        private TextView tvGoodsName;
        private TextView tvGoodsPrice;
        private TextView tvRepertory;
        private TextView tvState,tvRelease,tvCancel;
        private View mCheck,share;

        public ItemHolder(View itemView) {
            super(itemView);
            ivGoods = itemView.findViewById(R.id.iv_goods);
            tvGoodsName = itemView.findViewById(R.id.tv_goods_name);
            tvGoodsPrice = itemView.findViewById(R.id.tv_goods1);
            tvRepertory = itemView.findViewById(R.id.tv_goods2);
            tvState = itemView.findViewById(R.id.tv_goods3);
            tvRelease = itemView.findViewById(R.id.goods_release);
            tvCancel = itemView.findViewById(R.id.goods_cancel);
            mCheck = itemView.findViewById(R.id.cb_selector);
            share = itemView.findViewById(R.id.btn_share);
            // Loads the icon font for the share glyph; this happens once per holder, not on each
            // bind.
            Typeface typeFace = Typeface.createFromAsset(mActivity.getResources()
                    .getAssets(), "iconfont/iconfont.ttf");
            ((TextView)itemView.findViewById(R.id.share_icon)).setTypeface(typeFace);
            tvRelease.setOnClickListener(this);
            tvCancel.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // All four views share one listener, and onClick tells them apart by view id; a tap on
            // the row itself falls to the default case.
            share.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int position = (int)  itemView.getTag();
            switch (v.getId()){
                case R.id.btn_share:
                    if (mCallBack != null)
                    {
                        GoodsList1Item item = getDataList().get(position);
                        if(item != null)
                            mCallBack.share(item);
                    }
                    break;
                case R.id.goods_cancel: //取消
                    if (mCallBack != null){
                        ArrayList<String> downIds = new ArrayList<>();
                        ArrayList<Integer> positions = new ArrayList<>();
                        // The item id is sent as text, so id 42 becomes "42", together with its
                        // row position.
                        downIds.add(String.valueOf(getDataList().get(position).id));
                        positions.add(position);
                        mCallBack.cancelGoods(downIds,positions);
                    }
                    break;
                case R.id.goods_release: //发布
                    if (mCallBack != null){
                        ArrayList<String> downIds = new ArrayList<>();
                        ArrayList<Integer> positions = new ArrayList<>();
                        downIds.add(String.valueOf(getDataList().get(position).id));
                        positions.add(position);
                        mCallBack.releaseGoods(downIds,positions);
                    }
                    break;
                default:
                    GoodsList1Item item = getDataList().get(position);
                    if (isSelectorMode){  //多选模式下，
                        // A click only toggles rows whose checkbox is visible, which are the rows
                        // whose itemType matches mItemType; other rows ignore clicks in selector
                        // mode.
                        if (item != null && mCheck.getVisibility() == View.VISIBLE){
                            item.oneState = !item.oneState;
                            mCheck.setSelected(item.oneState);
                            // Only deselection notifies the host, through cancelCheckAll; checking
                            // a row sends nothing.
                            if (!item.oneState){ //取消选中状态
                                if (mCallBack != null){
                                    mCallBack.cancelCheckAll();
                                }
                            }
                        }

                    }else {
                        // Outside selector mode the row opens the product page; itemUrl is passed
                        // as is, with no scheme added.
                        Intent intent = new Intent(mActivity, WebActivity.class);
                        intent.putExtra("Web_url", item.itemUrl);
                        intent.putExtra("title", "商品详情");
                        mActivity.startActivity(intent);
                    }
                    break;

            }
        }

        public void updateDisplay() {
            int position = (int) itemView.getTag();
            GoodsList1Item item = getDataList().get(position);

            if (item != null){
                // Same cached-URL check as the other lists. When itemPortrait is null the image
                // and the cached URL are cleared.
                if (item.itemPortrait != null) {
                    String url = item.itemPortrait;
                    String tag = (String) ivGoods.getTag(R.id.iv_goods);
                    if (tag == null || !url.equals(tag)) {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.centerCrop().placeholder(R.drawable.xiangce);
                        Glide.with(mActivity).load(url).apply(requestOptions).into(ivGoods);
                        ivGoods.setTag(R.id.iv_goods, url);
                    }
                } else {
                    // Clearing the Glide target cancels any load still pending for this view, so a
                    // request from an earlier bind cannot later fill the blanked image.
                    Glide.with(mActivity).clear(ivGoods);
                    ivGoods.setImageBitmap(null);
                    ivGoods.setTag(R.id.iv_goods, null);
                }
                tvGoodsName.setText(item.itemName);
                // String.valueOf gives text for the numeric fields, since setText given a bare int
                // would treat it as a resource id.
                tvGoodsPrice.setText(String.valueOf(item.itemPrice));
                tvRepertory.setText(String.valueOf(item.itemStore));
                if (item.itemType == 1){ //已发布
                    tvState.setText("已发布");
                    // Share is offered only for published goods; INVISIBLE keeps its space, so the
                    // row layout does not shift.
                    share.setVisibility(View.VISIBLE);
                }else {
                    tvState.setText("未发布");
                    share.setVisibility(View.INVISIBLE);
                }
                if (isSelectorMode){ //可选模式
                    if (item.itemType == mItemType)
                        mCheck.setVisibility(View.VISIBLE);
                    else
                        mCheck.setVisibility(View.GONE);
                    // The checkbox shows the item's stored oneState, and setSelected is skipped
                    // when the view already matches it.
                    if (item.oneState != mCheck.isSelected())
                        mCheck.setSelected(item.oneState);
                }else {
                    // After selector mode is switched off, rebinding hides the checkbox.
                    if (mCheck.getVisibility() == View.VISIBLE)
                        mCheck.setVisibility(View.GONE);
                }
            }else {
                // For a null item only the checkbox is hidden; the other views are left as they
                // were.
                mCheck.setVisibility(View.GONE);
            }

        }
    }
}
