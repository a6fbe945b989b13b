/*
 * Lists GoodsList1Item products for the management screen and routes row actions to an
 * AdapterCallBack supplied by the host activity. The isShowSendShop flag, fixed in the
 * constructor, picks one of two bottom bars for every row. One is a shipping bar that only reports
 * sendGoods; the other is a menu whose buttons report copy, share and the other menu actions. As
 * in the other lists, onBindViewHolder writes the position into the item view's tag, and the
 * holder reads it back to look the item up in the shared data list. In menu mode, tapping the row
 * outside a handled button opens the product page in WebActivity.
 */
package cn.v2.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;
import cn.v2.analysis.GoodsList1Item;
import cn.v2.ui.GoodsMangerActivity;
import cn.v2.ui.WebActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GoodsMangerAdapter extends ListBaseAdapter<GoodsList1Item> {
    private LayoutInflater mInflater;
    private GoodsMangerActivity mActivity;
    private AdapterCallBack mCallBack;
    /**
     * True for the shipping screen. Each holder reads it when it is built, so it must be set
     * before any row is created.
     */
    private boolean isShowSendShop;
    private boolean isRootShop;

    public GoodsMangerAdapter(GoodsMangerActivity activity, AdapterCallBack callback, boolean isShowSendShop, boolean isRootShop) {
        this.mActivity = activity;
        this.mCallBack = callback;
        mInflater = LayoutInflater.from(activity);
        this.isShowSendShop = isShowSendShop;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.v2_goods_manager_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position tag must be set first, because updateDisplay and onClick cast it back to
        // int.
        holder.itemView.setTag(position);
        if (holder instanceof ItemHolder)
            ((ItemHolder)holder).updateDisplay();
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView ivGoods,ivDis;
        private TextView tvGoodsName,tvGoodCode,tvGoodsPrice,tvSales,tvRepertory,tvState,tvPurchasingPrice,tvStateIcon,tvStateIconText;
        private View bottomMenu,bottomSendShop;

        public ItemHolder(View itemView) {
            super(itemView);
            ivGoods = itemView.findViewById(R.id.img_goods);
            ivDis = itemView.findViewById(R.id.img_dis);
            tvPurchasingPrice = itemView.findViewById(R.id.txt_purchasing_price);
            tvGoodCode = itemView.findViewById(R.id.txt_goods_code);
            tvGoodsName = itemView.findViewById(R.id.txt_goods_name);
            tvGoodsPrice = itemView.findViewById(R.id.txt_goods_price);
            tvRepertory = itemView.findViewById(R.id.txt_repertory);
            tvSales = itemView.findViewById(R.id.txt_sales);
            tvState = itemView.findViewById(R.id.txt_state);
            tvStateIcon = itemView.findViewById(R.id.state_icon);
            tvStateIconText = itemView.findViewById(R.id.state_icon_tv);
            bottomMenu = itemView.findViewById(R.id.layout_bottom_menu);
            bottomSendShop = itemView.findViewById(R.id.layout_bottom_send_shop);
            // The icon font renders the glyph strings on the menu icons, including the state icon
            // whose glyph updateDisplay swaps.
            Typeface typeFace = Typeface.createFromAsset(mActivity.getResources()
                    .getAssets(), "iconfont/iconfont.ttf");
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.btn_edit).setOnClickListener(this);
            itemView.findViewById(R.id.btn_up_or_down_goods).setOnClickListener(this);
            itemView.findViewById(R.id.btn_copy).setOnClickListener(this);
            itemView.findViewById(R.id.btn_delete).setOnClickListener(this);
            itemView.findViewById(R.id.btn_share).setOnClickListener(this);
            bottomSendShop.setOnClickListener(this);
            ((TextView)itemView.findViewById(R.id.edit_icon)).setTypeface(typeFace);
            ((TextView)itemView.findViewById(R.id.state_icon)).setTypeface(typeFace);
            ((TextView)itemView.findViewById(R.id.copy_icon)).setTypeface(typeFace);
            ((TextView)itemView.findViewById(R.id.del_icon)).setTypeface(typeFace);
            ((TextView)itemView.findViewById(R.id.share_icon)).setTypeface(typeFace);

            // Edit, up/down and delete are hidden in every row, whatever the mode or the item
            // state.
            itemView.findViewById(R.id.btn_edit).setVisibility(View.GONE);
            itemView.findViewById(R.id.btn_up_or_down_goods).setVisibility(View.GONE);
            itemView.findViewById(R.id.btn_delete).setVisibility(View.GONE);

            // Bar visibility is decided once per holder rather than on each bind; this holds
            // because isShowSendShop is only assigned in the constructor.
            bottomMenu.setVisibility(isShowSendShop ? View.GONE : View.VISIBLE);
            bottomSendShop.setVisibility(isShowSendShop ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            int position = (int)  itemView.getTag();
            // In shipping mode only the send bar does anything. Every other click, including a tap
            // on the row itself, returns without opening the detail page.
            if (isShowSendShop){ //发货界面
                 if (v.getId() == R.id.layout_bottom_send_shop){
                    if (mCallBack != null){
                        mCallBack.sendGoods(getDataList().get(position));
                    }
                }
                 return;
            }
            // Each button case forwards the tapped item to the callback and does nothing when no
            // callback was given.
            switch (v.getId()){
                case R.id.btn_edit: //编辑
                    if (mCallBack != null){
                        mCallBack.editGoods(getDataList().get(position));
                    }
                    break;
                case R.id.btn_up_or_down_goods: // 上架或者下架
                    if (mCallBack != null){
                        // Up/down and delete also pass the row position, so the host can address
                        // that row, for example through ListBaseAdapter.delete(int).
                        mCallBack.upOrDownGoods(getDataList().get(position),position);
                    }
                    break;
                case R.id.btn_copy:  //复制
                    if (mCallBack != null){
                        mCallBack.copyGoodsUrl(getDataList().get(position));
                    }
                    break;
                case R.id.btn_delete: //删除
                    if (mCallBack != null){
                        mCallBack.deleteGoods(getDataList().get(position),position);
                    }
                    break;
                case R.id.btn_share: //分享
                    if (mCallBack != null){
                        mCallBack.shareGoods(getDataList().get(position));
                    }
                    break;
                // Reached by the row's own click and by any other view that uses this listener but
                // has no case above.
                default: //查看详情
                    String itemUrl = getDataList().get(position).itemUrl;
                    Intent intent = new Intent();
                    if (itemUrl != null && !itemUrl.startsWith("http"))
                        itemUrl = "http://" + itemUrl;
                    intent.setClass(mActivity, WebActivity.class);
                    intent.putExtra("Web_url", itemUrl);
                    intent.putExtra("title", mActivity.getString(R.string.title_product_detail));
                    mActivity.startActivity(intent);
                    break;
            }
        }

        public void updateDisplay() {
            int position = (int) itemView.getTag();
            GoodsList1Item item = getDataList().get(position);

            if (item != null){
                if (item.itemPortrait != null) {
                    String url = item.itemPortrait;
                    // The tag under the view id holds the last loaded URL, so an unchanged URL is
                    // not reloaded on rebind; a null portrait clears both the image and the tag.
                    String tag = (String) ivGoods.getTag(R.id.img_goods);
                    if (tag == null || !url.equals(tag)) {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.centerCrop().placeholder(R.drawable.xiangce);
                        Glide.with(mActivity).load(url).apply(requestOptions).into(ivGoods);
                        ivGoods.setTag(R.id.img_goods, url);
                    }
                } else {
                    ivGoods.setImageBitmap(null);
                    ivGoods.setTag(R.id.img_goods, null);
                }
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                // ivDis marker shows.
                if (item.isSupply){
                    ivDis.setVisibility(View.VISIBLE);
                }else {
                    ivDis.setVisibility(View.INVISIBLE);
                }
                tvGoodCode.setText(item.itemNo);
                tvGoodsName.setText(item.itemName);
                // Prices are joined into text, so a price of 12.5 shows as "￥12.5" and a
                // purchasing price of 8.5 as "￥8.5元".
                tvGoodsPrice.setText("￥" + item.itemPrice);
                tvPurchasingPrice.setText("￥" + item.itemShoppingPrice + "元");
                // String.valueOf turns the counts into text; setText given a bare int would look
                // it up as a string resource id instead.
                tvSales.setText(String.valueOf(item.itemSaleNum));
                tvRepertory.setText(String.valueOf(item.itemStore));
                // The state text shows the current status, while the icon and label of the up/down
                // button offer the opposite action: take down for goods on sale, put up for the
                // rest.
                if (item.isOnSale){
                    tvState.setText("销售中");
                    tvState.setTextColor(Color.RED);
                    tvStateIcon.setText(R.string.xiajia);
                    tvStateIconText.setText("下架");
                }else {
                    tvState.setText("未上架");
                    tvState.setTextColor(ContextCompat.getColor(mActivity,R.color.sys_font_color_deep));
                    tvStateIcon.setText(R.string.shangjia);
                    tvStateIconText.setText("上架");
                }

            }else {
                // With no item, the image, name, code, price and counts are blanked and the marker
                // is hidden, so a recycled row does not keep the previous product's values there.
                ivGoods.setImageBitmap(null);
                tvGoodCode.setText(null);
                tvGoodsName.setText(null);
                tvGoodsPrice.setText(null);
                tvSales.setText(null);
                tvRepertory.setText(null);
                ivDis.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Implemented by the host screen. Each method receives the GoodsList1Item of the tapped row,
     * and the two that change the list also receive its position.
     */
    public interface AdapterCallBack {
         void editGoods(GoodsList1Item item);
         void upOrDownGoods(GoodsList1Item item, int position);
         void copyGoodsUrl(GoodsList1Item item);
         void deleteGoods(GoodsList1Item item, int position);
         void shareGoods(GoodsList1Item item);
         void sendGoods(GoodsList1Item item);

    }
}
