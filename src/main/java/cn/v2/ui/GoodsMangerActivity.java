/*
 * Shows the seller's goods in a pull-to-refresh list whose header holds a search box, two status
 * tabs and a sort picker. Every list load goes through getDataType, which resets the adapter and
 * builds the query that getGoodsLsit sends. Startup first asks for supplier data and then, whether
 * that call succeeds or fails, loads the first status list. Row actions reach MAdapterCallBack
 * from the adapter, which confirms them in a popup and then calls the shelf, delete, stock or
 * clipboard methods. A successful change either drops one row through removeRefresh or reloads the
 * whole list. The current status type, sort index, search text and mini id are fields that later
 * requests and callbacks read.
 */
package cn.v2.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.adapter.GoodsMangerAdapter;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.EditGoodsData;
import cn.v2.analysis.GoodsDetailSpecs;
import cn.v2.analysis.GoodsList1Item;
import cn.v2.analysis.GoodsListData;
import cn.v2.analysis.SupplierData;
import cn.v2.param.GoodsMangerParam;
import cn.v2.utils.ShareUtil;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;
import cn.v2.view.BottomPopupDialog;
import cn.v2.view.ConfirmPopupwindow;
import cn.v2.view.StockModifyPopupwindow;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the click listener for the title-bar button and the header controls, so all
 * their taps meet in onClick.
 */
public class GoodsMangerActivity extends BaseActivity {

    /**
     * Intent extra key under which editGoods passes the goods id to AddGoodsActivity.
     */
    public static final String EDIT_ID = "edit_goods_id";
    /**
     * Holds only the list request started by pull-to-refresh. It is cleared when that request
     * ends, and it is cancelled when any other list load starts.
     */
    private Call mCall;
    private GoodsMangerAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * TYPE1 and TYPE2 are sent unchanged as the request's status value and select which of the two
     * header tabs the list shows.
     */
    private static final int TYPE1 = 1;
    private static final int TYPE2 = 2;
    /**
     * getDataType sets this before its request goes out. Shelf and delete callbacks compare it
     * with the type they captured at tap time to learn whether the list they remove from is still
     * the one shown.
     */
    private int mCurrentGoodStateType = TYPE1;

    private View mEmpty,mSort;
    private ImageView ivEmptyIcon;
    private TextView tvEmptyText,tvSort;
    private EditText edtSearch;
    private Button btnSearch,btnSales,btnRepertory,btnSort;
    private LRecyclerView rcList;
    /**
     * Index into mSortStrs, also sent as param.sort. It starts at 0, so the header first shows the
     * first sort label.
     */
    private int mSortType;

    /**
     * Filled from each successful list response that has data, and passed to sharing. It is null
     * before the first such response.
     */
    private String miniId;
    /**
     * Sort labels from a string array. Their order defines the index kept in mSortType.
     */
    private String[] mSortStrs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before getSupplier, because getSupplier's callbacks call getDataType,
        // and that uses mAdapter, mEmpty and edtSearch.
        setContentView(R.layout.v2_activity_goods_manager);
        initView();
        getSupplier();//查询分销商 然后再进行下一步操作
    }

    // 初始化UI
    private void initView() {

        // Passed to the adapter, which decides per row what this flag changes.
        boolean localShop = isRootShop();
        // Hidden here, although onClick still has a branch for it.
        findViewById(R.id.add_layout).setVisibility(View.GONE);
        setTitleBar(0);
        // The title-bar right button opens the distribution screen through the txt_right case in
        // onClick.
        TextView btn = findViewById(R.id.txt_right);
        btn.setText("代理进货");
        btn.setBackgroundResource(R.drawable.shape_dailijinhuo_go_btn);
        btn.setOnClickListener(this);
        btn.setVisibility(View.VISIBLE);

        rcList = findViewById(R.id.rc_list);
        // MAdapterCallBack receives every row action, such as edit, shelf, delete, copy and share,
        // together with the row's data and position.
        mAdapter = new GoodsMangerAdapter(this, new MAdapterCallBack(), false,localShop);
        // The wrapper adds header and footer rows around mAdapter, so positions in mAdapter's data
        // list do not count the header.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        rcList.setAdapter(mLRecyclerViewAdapter);
        rcList.setLayoutManager(new LinearLayoutManager(this));

        // The view is inflated against rcList without being attached, so its layout params
        // resolve. It is then added as a header row, which means search, tabs, sort and the empty
        // view all scroll with the list.
        View headView = LayoutInflater.from(this).inflate(R.layout.v2_goods_manager_head, rcList,false);
        mEmpty = headView.findViewById(R.id.empty_layout);
        ivEmptyIcon = headView.findViewById(R.id.iv_empty_icon);
        tvEmptyText = headView.findViewById(R.id.tv_empty_text);
        edtSearch = headView.findViewById(R.id.edit_name);
        btnSearch = headView.findViewById(R.id.btn_search);
        btnSales = headView.findViewById(R.id.btn_soling);
        btnRepertory  = headView.findViewById(R.id.btn_repertory);
        mSort = headView.findViewById(R.id.btn_sort);
        tvSort = headView.findViewById(R.id.tv_sort);

        // Search, the two tabs and the sort control all land in onClick below.
        btnSearch.setOnClickListener(this);
        btnSales.setOnClickListener(this);
        btnRepertory.setOnClickListener(this);
        mSort.setOnClickListener(this);
        mLRecyclerViewAdapter.addHeaderView(headView);


        // Pull-to-refresh resets the footer and reloads the current tab with no search text.
        // Passing iswantRefresh true makes the response stop the refresh spinner and records the
        // call in mCall.
        rcList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                RecyclerViewStateUtils.setFooterViewState(rcList, LoadingFooter.State.Normal);
                getDataType(mCurrentGoodStateType,null,true,false);
            }
        });

        // Each load-more only marks the footer as the end, because getDataType always asks for
        // page 1.
        rcList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                RecyclerViewStateUtils.setFooterViewState(GoodsMangerActivity.this,rcList,0,
                                                          LoadingFooter.State.TheEnd,null);
            }
        });

        // The keyboard's search key goes through the same path as tapping the search button,
        // including the empty-text toast.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    onClick(btnSearch);
                    return true;
                }
                return false;
            }
        });

        // Loaded after the views exist, so the sort label can be shown at once for the starting
        // index.
        mSortStrs = mContext.getResources().getStringArray(R.array.array_sort);
        tvSort.setText(mSortStrs[mSortType]);

    }



    /**
     * On each finger-down, Util.isShouldHideInput judges the touch against the focused view. When
     * it says so, the keyboard is hidden and focus is cleared. The event is still passed on, so
     * the tap itself goes through.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View view = getCurrentFocus();
            if(Util.isShouldHideInput(view, ev)){
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if(im != null) {
                    im.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
                view.clearFocus();

            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Request code 1234 is used by both the add and the edit launches. A positive result reloads
     * the current tab and clears any search, because the text passed is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1234 && resultCode ==RESULT_OK){

            getDataType(mCurrentGoodStateType,null,false,true);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first and may handle ids that this switch ignores.
        super.onClick(v);
        switch (v.getId()){

            // Tapping the tab that is already shown does nothing. Switching tabs reloads with a
            // progress dialog and clears the search box, because the text passed is null.
            case R.id.btn_soling:
                if(mCurrentGoodStateType != TYPE1){
                    getDataType(TYPE1,null,false,true);
                }
                break;

            //仓库中
            case R.id.btn_repertory:
                if(mCurrentGoodStateType != TYPE2){
                    getDataType(TYPE2,null,false,true);
                }
                break;
            case R.id.btn_search:
                // The text is stored in mSearchStr so that a later sort change keeps the same
                // search. Empty input only shows a toast asking for a goods name.
                String txt = edtSearch.getText().toString();
                if(txt != null && txt.length() > 0){
                    mSearchStr = txt;
                    getDataType(mCurrentGoodStateType,txt,false,true);
                }else{
                    ToastSet.showText(GoodsMangerActivity.this, "请输入商品名称");
                }
                break;
            // 代理分销
            case R.id.txt_right:
                Intent intent = new Intent(this,DistributionPersonActivity.class);
                intent.putExtra("title", this.getString(R.string.extend_str2));
                startActivity(intent);
                break;
            // 添加
            case R.id.add_layout:
                Intent add = new Intent(GoodsMangerActivity.this,AddGoodsActivity.class);
                add.putExtra("title", "发布商品");
                startActivityForResult(add, 1234);
                break;
            // The tapped label is compared with the shown label, so choosing the current sort
            // again does not reload. For example, with index 0 shown and position 2 tapped, the
            // label changes, mSortType becomes 2, and the current tab reloads with sort 2 and the
            // stored search text.
            case R.id.btn_sort:
                final ArrayList<String> sortList = new ArrayList<>(Arrays.asList(mSortStrs));
                BottomPopupDialog dialog = BottomPopupDialog.newInstance(sortList);
                dialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        if(!tvSort.getText().toString().equals(sortList.get(pos))){
                            tvSort.setText(sortList.get(pos));
                            mSortType = pos;
                            getDataType(mCurrentGoodStateType,mSearchStr,false,true);
                        }
                    }
                });
                // An exception while showing the dialog is caught and ignored, and in that case no
                // sort dialog appears.
                try {
                    dialog.show(getSupportFragmentManager(), null);
                }catch (Exception e){

                }
                break;
            // The type is captured when the popup is built, so confirming acts on the tab that was
            // shown then. The left button confirms and the right button cancels.
            case R.id.up_down_all_btn:
                ConfirmPopupwindow popupwindow = new ConfirmPopupwindow(this);
                final int type = mCurrentGoodStateType;
                String str;//显示内容
                String leftStr;//确定按钮内容
                if (type == TYPE1) {
                    str = getString(R.string.offsale_all_product);
                    leftStr = "下架";
                } else {
                    str = getString(R.string.onsale_all_product);
                    leftStr = "上架";
                }
                popupwindow.setTitle(str, leftStr, getString(R.string.cancel));
                popupwindow.setConfirmPopupwindowListener(new ConfirmPopupwindow.ConfirmPopupwindowListener() {

                    @Override
                    public void right() {
                    }

                    @Override
                    public void left() {
                        getAllSetOnSale(type);
                    }
                });
                popupwindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
                break;
        }
    }

    /**
     * The supplier response body is not read. Success and failure both hide the dialog and load
     * the first tab, and an activity that is finishing skips both steps so no views are touched.
     */
    private void getSupplier(){
        showProgressDialog(getResources().getString(R.string.loading_data));
        Http.getInstance().getSupplier(getToken(), new Callback<Base2Res<SupplierData>>() {
            @Override
            public void onResponse(Call<Base2Res<SupplierData>> call, Response<Base2Res<SupplierData>> response) {
                if(!isFinishing()){
                    hideProgressDialog();
                    getDataType(TYPE1,null,false,true);
                }
            }

            @Override
            public void onFailure(Call<Base2Res<SupplierData>> call, Throwable t) {
                if(!isFinishing()){
                    hideProgressDialog();
                    getDataType(TYPE1,null,false,true);
                }
            }
        });
    }

    private String mSearchStr;
    /**
     * The type becomes current and the adapter is emptied before the request leaves, so the list
     * stays blank while it loads. A null str also clears the search box and mSearchStr.
     * changeTypeOrSearch shows a progress dialog and is passed on as clearData. For example, a tab
     * switch calls (TYPE2, null, false, true): status 2 and no item name are sent, a dialog shows,
     * and the response replaces the list.
     */
    private void getDataType(final int type,final String str,boolean iswantRefresh,boolean changeTypeOrSearch) {
        mCurrentGoodStateType = type;
        mAdapter.clear();
        if (mEmpty.getVisibility() == View.VISIBLE) {
            mEmpty.setVisibility(View.GONE);
        }

        GoodsMangerParam param = new GoodsMangerParam();
        param.token = getToken();
        // Always the first page, since nothing here asks for later pages.
        param.num = 1;
        param.status = type;
        param.sort = mSortType;
        param.item_name = str;
        if (changeTypeOrSearch){
            showProgressDialog(getResources().getString(R.string.loading_data));
        }
        if(str == null){
            edtSearch.setText(null);
            mSearchStr = null;
        }

        getGoodsLsit(param,iswantRefresh,changeTypeOrSearch);

    }

    /**
     * pos is an index into the adapter's data list. A stale index past the end is ignored.
     * Notifying the range after pos makes later rows rebind with their new positions. For example,
     * with 5 rows and pos 1, row 1 is removed, and positions 1 to 3 are refreshed so the callbacks
     * they hold are one lower.
     */
    private void removeRefresh(int pos) {
        List<GoodsList1Item> dataList = mAdapter.getDataList();
        if (pos < dataList.size()) {
            dataList.remove(pos);
            mAdapter.notifyItemRemoved(pos);
            mAdapter.notifyItemRangeChanged(pos,dataList.size()-pos);
        }
    }


    /**
     * iswantRefresh marks a pull-to-refresh call, and clearData marks a tab, search, sort or
     * reload call. With both false, the response would be appended, and with either true, it
     * replaces the list.
     */
    private void getGoodsLsit(final GoodsMangerParam param,final boolean iswantRefresh,final boolean clearData){

        if (clearData){
            RecyclerViewStateUtils.setFooterViewState(rcList, LoadingFooter.State.Normal);
        }

        Call goodsListCall = Http.getInstance().getGoodsLsit(param, new Callback<Base2Res<GoodsListData>>() {
            @Override
            public void onResponse(Call<Base2Res<GoodsListData>> call, Response<Base2Res<GoodsListData>> response) {
                // Only a refresh call stops the spinner and drops the reference it stored in
                // mCall.
                if (iswantRefresh){
                    rcList.refreshComplete();
                    mCall = null;
                }
                // Hidden on every response, including refreshes that never showed a dialog.
                hideProgressDialog();

                if (response.body() != null && response.isSuccessful()) {

                    Base2Res<GoodsListData> body = response.body();
                    if (body.result == Http.SUCCESS) {

                        GoodsListData data = body.data;
                        if (data != null){
                            // The last successful list response supplies the id that shareGoods
                            // passes on. Until then miniId stays null.
                            miniId = data.applet_share_appid;
                        }

                        // In append mode, an empty or missing item list marks the footer as the
                        // end instead of adding rows.
                        if (!iswantRefresh && !clearData){
                            if(data != null && data.itemList != null && data.itemList.size()>0){
                                mAdapter.addAll(data.itemList);
                            }else{
                                RecyclerViewStateUtils.setFooterViewState(GoodsMangerActivity.this,rcList,0,
                                                                          LoadingFooter.State.TheEnd,null);
                            }
                        }else{

                            // A search result and a plain list differ only in their empty state:
                            // no match shows the no-product icon and a no-match message, and no
                            // data shows the no-order icon and a no-data message.
                            if(param.item_name != null){
                                mAdapter.getDataList().clear();
                                if(data != null && data.itemList != null && data.itemList.size()>0){
                                    mAdapter.getDataList().addAll(data.itemList);
                                    mEmpty.setVisibility(View.GONE);
                                }else{
                                    ivEmptyIcon.setImageResource(R.drawable.no_product);
                                    tvEmptyText.setText("没有找到与之匹配的商品！");
                                    mEmpty.setVisibility(View.VISIBLE);
                                }
                            }else{
                                mAdapter.getDataList().clear();
                                // Without a search, a null item list still clears the rows and
                                // leads to the empty state through the size check.
                                if(data != null && data.itemList != null){
                                    mAdapter.getDataList().addAll(data.itemList);
                                }

                                if(mAdapter.getDataList().size()>0){
                                    mEmpty.setVisibility(View.GONE);
                                }else{
                                    ivEmptyIcon.setImageResource(R.drawable.no_order);
                                    tvEmptyText.setText("暂无数据！");
                                    mEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                            // The rows were changed straight on the data list, which sends no
                            // notifications, so a full refresh is needed for them to appear.
                            mAdapter.notifyDataSetChanged();
                        }
                        // A handled success returns here, so the error footer below is only
                        // reached after a failed or rejected response.
                        return;
                    }else if (body.result == Http.TOKEN_INVALID) {
                        // An invalid token leaves through Util.exit and shows no message.
                        Util.exit(GoodsMangerActivity.this);
                    } else if(body.msg != null && !body.msg.isEmpty()){
                        ToastSet.showText(GoodsMangerActivity.this, body.msg);

                    }
                }
                // The network-error footer is set only in append mode. Tapping it switches the
                // footer to the loading state.
                if (!iswantRefresh && !clearData){
                    RecyclerViewStateUtils.setFooterViewState(GoodsMangerActivity.this, rcList, 0, LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RecyclerViewStateUtils.setFooterViewState(GoodsMangerActivity.this,rcList,0,
                                                                              LoadingFooter.State.Loading,null);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<Base2Res<GoodsListData>> call, Throwable t) {
                hideProgressDialog();
                // Calls cancelled through mCall do not trigger the network check.
                if(!call.isCanceled()){
                    Util.isNetAvailable(GoodsMangerActivity.this);
                }

                // As with success, only refresh calls clear mCall and stop the spinner.
                if (iswantRefresh){
                    mCall = null;
                    rcList.refreshComplete();
                }
            }
        });

        // Runs right after the request is queued. A refresh call is remembered. Any other load
        // cancels a refresh still in flight, so that its late response cannot replace the list
        // after a tab switch, search or sort.
        if (iswantRefresh){
            mCall = goodsListCall;
        }else{
            if (mCall != null){
                mCall.cancel();
                mCall = null;
            }
        }
    }


    /**
     * status 1 or 2 is sent as the new shelf state, id names the goods, pos is its row, and type
     * is the tab shown when the action was confirmed. On success, the row is removed only if that
     * tab is still shown, because after a switch pos points into a different list.
     */
    private void getUpAndDown(final int status,final int id, final int pos,final int type){
        if(status ==1){
            showProgressDialog("上架中...");
        }else{
            showProgressDialog("下架中...");
        }

        Http.getInstance().getUpAndDown(getToken(), status, id, new Callback<Base2Res<String>>() {
            @Override
            public void onResponse(Call<Base2Res<String>> call, Response<Base2Res<String>> response) {
                hideProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    Base2Res<String> body = response.body();

                    if (body.result == Http.SUCCESS){

                        if (mCurrentGoodStateType == type){
                            removeRefresh(pos);
                        }
                    }else if (body.result==Http.TOKEN_INVALID){
                        Util.exit(GoodsMangerActivity.this);
                        return;
                    }
                    // The server message is shown after a success and after non-token errors. An
                    // invalid token returns before this line.
                    ToastSet.showText(GoodsMangerActivity.this, body.msg);
                }else{
                    ToastSet.showText(GoodsMangerActivity.this, R.string.all_request_fail);
                }
            }

            @Override
            public void onFailure(Call<Base2Res<String>> call, Throwable t) {
                hideProgressDialog();
                Util.isNetAvailable(GoodsMangerActivity.this);
            }
        });
    }

    /**
     * Same flow as getUpAndDown: on success, the row at pos is removed only when the tab captured
     * at confirm time is still shown, and the server message is then shown.
     */
    private void getDeleteGoods(final int id,final int pos,final int type){
        showProgressDialog("删除商品中...");
        Http.getInstance().getDeleteGoods(getToken(), id, new Callback<Base2Res<String>>() {
            @Override
            public void onResponse(Call<Base2Res<String>> call, Response<Base2Res<String>> response) {
                hideProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    Base2Res<String> body = response.body();

                    if (body.result == Http.SUCCESS){

                        if (mCurrentGoodStateType == type){
                            removeRefresh(pos);
                        }
                    }else if (body.result==Http.TOKEN_INVALID){
                        Util.exit(GoodsMangerActivity.this);
                        return;
                    }
                    ToastSet.showText(GoodsMangerActivity.this, body.msg);
                }else{
                    ToastSet.showText(GoodsMangerActivity.this, R.string.all_request_fail);
                }
            }

            @Override
            public void onFailure(Call<Base2Res<String>> call, Throwable t) {
                hideProgressDialog();
                Util.isNetAvailable(GoodsMangerActivity.this);
            }
        });
    }

    /**
     * The first tab maps to status 2 and the other tab to status 1. These are the same values
     * upOrDownGoods sends for taking one item off sale and for putting one item on sale.
     */
    private void getAllSetOnSale(final int type){
        int status;
        if (type == TYPE1) {//下架
            showProgressDialog("下架所有商品中...");
            status = 2;
        } else {
            status = 1;
            showProgressDialog("上架所有商品中...");
        }
        Http.getInstance().getAllSetOnSale(getToken(), status, new Callback<Base2Res<String>>() {
            @Override
            public void onResponse(Call<Base2Res<String>> call, Response<Base2Res<String>> response) {
                hideProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    Base2Res<String> body = response.body();
                    if (body.result == Http.SUCCESS) {
                        // A success reloads the tab that was confirmed, with the search cleared,
                        // and then falls through to show the server message.
                        getDataType(type,null,false,true);
                    } else if (body.result == Http.TOKEN_INVALID) {
                        Util.exit(GoodsMangerActivity.this);
                        return;
                    }
                    ToastSet.showText(GoodsMangerActivity.this,body.msg);
                }else{
                    ToastSet.showText(GoodsMangerActivity.this, R.string.all_request_fail);
                }
            }

            @Override
            public void onFailure(Call<Base2Res<String>> call, Throwable t) {
                hideProgressDialog();
                Util.isNetAvailable(GoodsMangerActivity.this);
            }
        });
    }

    /**
     * Fetches one goods record for its stock specs. The stock popup opens only when the spec list
     * has entries. An empty list shows nothing, and missing data shows a not-found toast.
     */
    private void getGoodsDetail(final int id){
        showProgressDialog("获取库存中...");
        Http.getInstance().getGoodsDetail(getToken(), id, new Callback<Base2Res<EditGoodsData>>() {
            @Override
            public void onResponse(Call<Base2Res<EditGoodsData>> call, Response<Base2Res<EditGoodsData>> response) {
                hideProgressDialog();

                if (response.isSuccessful()&& response.body()!=null){
                    Base2Res<EditGoodsData> body = response.body();
                    if (body.result == Http.SUCCESS){
                        EditGoodsData data = body.data;
                        if (data != null){
                            if(data.standardList != null && data.standardList.size()>0){
                                final StockModifyPopupwindow popupwindow = new StockModifyPopupwindow(GoodsMangerActivity.this, id, data.standardList);
                                popupwindow.setPopupwindowListener(new StockModifyPopupwindow.PopupwindowListener() {
                                    @Override
                                    public void submit(List<GoodsDetailSpecs> list, int itemId) {
                                        postStockList(list,itemId,popupwindow);
                                    }
                                });
                                popupwindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
                            }
                        }else{
                            ToastSet.showText(GoodsMangerActivity.this, "没找到数据!");
                        }
                    }else if (body.result == Http.TOKEN_INVALID){
                        Util.exit(GoodsMangerActivity.this);
                    }else{
                        ToastSet.showText(GoodsMangerActivity.this, body.msg);
                    }
                }else{
                    ToastSet.showText(GoodsMangerActivity.this, getString(R.string.all_request_fail));
                }
            }

            @Override
            public void onFailure(Call<Base2Res<EditGoodsData>> call, Throwable t) {
                hideProgressDialog();
                Util.isNetAvailable(GoodsMangerActivity.this);
            }
        });
    }

    /**
     * Builds a multipart form with token and itemId, then one std_ids[] part and one std_stores[]
     * part per spec, in list order, so the nth id and the nth stock value come from the same spec.
     * For example, specs (7, "3") and (9, "0") give ids 7 and 9 with stocks 3 and 0.
     */
    private void postStockList(List<GoodsDetailSpecs> list, int itemId, final PopupWindow popupwindow){
        showProgressDialog("提交中...");
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        Http.addTextPart(parts, "token", getToken());
        Http.addTextPart(parts, "itemId", String.valueOf(itemId));
        for (GoodsDetailSpecs specs : list){
            Http.addTextPart(parts,"std_ids[]",String.valueOf(specs.id));
            Http.addTextPart(parts,"std_stores[]",specs.stdStore);
        }
        Http.getInstance().postStockList(parts, new Callback<Base2Res<Object>>() {
            @Override
            public void onResponse(Call<Base2Res<Object>> call, Response<Base2Res<Object>> response) {
                hideProgressDialog();
                if (response.isSuccessful()&& response.body()!=null){
                    Base2Res<Object> body = response.body();
                    if (body.result == Http.SUCCESS){
                        // The popup is closed only on success, so it stays open with the entered
                        // values after a failure. The current tab then reloads with the search
                        // cleared.
                        if(popupwindow != null && popupwindow.isShowing()){
                            popupwindow.dismiss();
                        }
                        getDataType(mCurrentGoodStateType,null,false,true);
                    }else if (body.result == Http.TOKEN_INVALID){
                        Util.exit(GoodsMangerActivity.this);
                    }else{
                        ToastSet.showText(GoodsMangerActivity.this, body.msg);
                    }

                }else{
                    ToastSet.showText(GoodsMangerActivity.this, getString(R.string.all_request_fail));
                }
            }

            @Override
            public void onFailure(Call<Base2Res<Object>> call, Throwable t) {
                hideProgressDialog();
                Util.isNetAvailable(GoodsMangerActivity.this);
            }
        });
    }

    /**
     * Row actions sent from the adapter. Each confirm popup runs the action from its left button,
     * and its right button does nothing.
     */
    class MAdapterCallBack implements GoodsMangerAdapter.AdapterCallBack{

        @Override
        public void editGoods(final GoodsList1Item data) {
            ConfirmPopupwindow popupwindow = new ConfirmPopupwindow(GoodsMangerActivity.this);
            // Supply goods are edited through the stock popup and other goods through
            // AddGoodsActivity, using EDIT_ID and request code 1234.
            String s = data.isSupply ? "编辑库存" : "编辑商品";
            String str = s + data.itemName;
            // Each title prefix used with setTitle in this class is four characters long, so the
            // range from 4 to str.length() covers exactly the item name, which gets the highlight
            // color.
            popupwindow.setTitle(str,4,str.length(), ContextCompat.getColor(GoodsMangerActivity.this,R.color.indianred),"编辑",getString(R.string.cancel));
            popupwindow.setConfirmPopupwindowListener(new ConfirmPopupwindow.ConfirmPopupwindowListener() {
                @Override
                public void right() {}
                @Override
                public void left() {
                    if(data.isSupply){
                        getGoodsDetail(data.id);
                    }else{
                        Intent edit = new Intent(GoodsMangerActivity.this, AddGoodsActivity.class);
                        edit.putExtra(EDIT_ID, data.id);
                        edit.putExtra("title", "编辑商品");
                        startActivityForResult(edit,1234);
                    }
                }
            });
            popupwindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        }

        @Override
        public void upOrDownGoods(final GoodsList1Item data, final int pos) {

            // Captured before the popup shows, so the later removal checks against the tab the
            // user acted on.
            final int type = mCurrentGoodStateType;
            ConfirmPopupwindow popupwindow = new ConfirmPopupwindow(GoodsMangerActivity.this);
            String str;
            String btnname;
            if(data.isOnSale){
                // Supply goods that are on sale cannot be taken off sale and get a toast without a
                // popup. Supply goods that are off sale can still be put on sale.
                if(data.isSupply){
                    ToastSet.showText(GoodsMangerActivity.this,"该商品为分销商品，不可下架");
                    return;
                }

                str = "下架商品" + data.itemName;
                btnname = "下架";
            }else{
                str = "上架商品" + data.itemName;
                btnname = "上架";
            }
            popupwindow.setTitle(str,4,str.length(), ContextCompat.getColor(GoodsMangerActivity.this,R.color.indianred),
                    btnname,getString(R.string.cancel));
            popupwindow.setConfirmPopupwindowListener(new ConfirmPopupwindow.ConfirmPopupwindowListener() {
                @Override
                public void right() {
                }

                @Override
                public void left() {
                    // The row's current state decides the request: on-sale goods send 2 and
                    // off-sale goods send 1.
                    if(data.isOnSale){
                        getUpAndDown(2 ,data.id,pos,type);
                    }else{
                        getUpAndDown(1, data.id,pos,type);
                    }
                }
            });
            popupwindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);

        }

        @Override
        public void copyGoodsUrl(final GoodsList1Item data) {
            // The list is built with an instance initializer on an anonymous ArrayList. Its three
            // positions match the three branches in the click handler below.
            BottomPopupDialog dialog = BottomPopupDialog.newInstance(new ArrayList<String>() {{
                this.add("复制商品链接+名称");
                this.add("仅复制商品链接");
                this.add("仅复制商品名称");
            }});

            dialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);;
                    // Position 0 copies the URL, a newline and then the name. Position 1 copies
                    // only the URL, and position 2 copies only the name.
                    if (pos == 0){
                        cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("text", data.itemUrl+"\n"+data.itemName));
                    }else if (pos ==1 ){
                        cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("text", data.itemUrl));
                    }else if (pos ==2){
                        cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("text", data.itemName));
                    }
                }
            });

            // As with the sort dialog, an exception while showing is caught, and no menu appears
            // in that case.
            try {
                dialog.show(getSupportFragmentManager(), null);
            }catch (Exception e){

            }
        }

        @Override
        public void deleteGoods(final GoodsList1Item data, final int index) {

            // Supply goods are refused before any popup is shown. For other goods, the type is
            // captured so the delete callback can check it.
            final int type = mCurrentGoodStateType;
            if(data.isSupply ){
                ToastSet.showText(GoodsMangerActivity.this,"该商品为分销商品，不可删除");
                return;
            }

            ConfirmPopupwindow popupwindow = new ConfirmPopupwindow(GoodsMangerActivity.this);
            String str = "删除商品" + data.itemName;
            popupwindow.setTitle(str,4,str.length(), ContextCompat.getColor(GoodsMangerActivity.this,R.color.indianred)
                    ,"删除",getString(R.string.cancel));
            popupwindow.setConfirmPopupwindowListener(new ConfirmPopupwindow.ConfirmPopupwindowListener() {
                @Override
                public void right() {
                }
                @Override
                public void left() {
                    getDeleteGoods(data.id,index,type);
                }
            });
            popupwindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        }

        @Override
        public void shareGoods(GoodsList1Item data) {
            // miniId is whatever the last successful list response carried, and it may be null.
            if (data != null) {
                ShareUtil.shareUrlOrGoodsPoster(GoodsMangerActivity.this,data.itemName, data.itemName, data.itemUrl, data.itemPortrait, String.valueOf(data.id),miniId,data.applet_share_url);
            }
        }

        @Override
        public void sendGoods(GoodsList1Item data) {

        }
    }

}
