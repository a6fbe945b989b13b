/*
 * Shows a goods list in a pull-to-refresh LRecyclerView and lets each item be published or
 * withdrawn, singly from the adapter's callbacks or in bulk from a selection mode. LazyFragment
 * calls initView once the view exists, and the first visible onVisible starts a refresh that runs
 * getDisGoods(true) to fill the adapter's data list. Single actions from AdapterCallBack and bulk
 * submits from multipleHandle both reach postSetDisGoods or postCancelDisGoods with item ids and
 * list indexes. On success, those indexes flip each item's itemType between TYPE1 and TYPE2. The
 * adapter's data list, mItemType, isSelectorMode and the per-item oneState flags are state that
 * this fragment and the adapter share.
 */
package cn.v2.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.adapter.ImBossListGoodsAdapter;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.GoodsList1Item;
import cn.v2.analysis.GoodsListData;
import cn.v2.ui.ImBossActivity;
import cn.v2.utils.ShareUtil;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImBossListGoodsFragment extends LazyFragment implements View.OnClickListener {
    private LRecyclerView rcList;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private ImBossListGoodsAdapter mAdapter;
    private boolean isRootShop;
    private View mEmpty;
    private ImageView ivEmptyIcon;
    private TextView tvEmptyText;
    private TextView tvSelect,tvCancel,tvSubmit,tvCheckAll,tvSwitchType;
    private View mLlPopup, mSelectParent;
    /**
     * TYPE1 marks items that can be published and TYPE2 items that can be withdrawn: a successful
     * publish sets an item to TYPE2 and a successful withdrawal sets it back to TYPE1.
     */
    public final static int TYPE1 = 0;
    public final static int TYPE2 = 1;
    /**
     * App id from the last successful list response, passed to every share; it stays null until a
     * response with data has arrived.
     */
    private String miniId;

    @Override
    protected void initView() {
        isRootShop = ((BaseActivity) getActivity()).isRootShop();

        View view = getRootView();
        rcList = view.findViewById(R.id.rc_list);
        mAdapter = new ImBossListGoodsAdapter(getActivity(), isRootShop, new AdapterCallBack());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        rcList.setAdapter(mLRecyclerViewAdapter);
        rcList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The header holds the empty-state view, so the empty message scrolls with the list and
        // does not replace it.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.v2_fragment_imboss_head1, rcList, false);
        mEmpty = headerView.findViewById(R.id.empty_layout);
        ivEmptyIcon = headerView.findViewById(R.id.iv_empty_icon);
        tvEmptyText = headerView.findViewById(R.id.tv_empty_text);
        mLRecyclerViewAdapter.addHeaderView(headerView);

        rcList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The footer is reset first so that a TheEnd or NetWorkError state left by an
                // earlier load does not outlive the new refresh.
                RecyclerViewStateUtils.setFooterViewState(rcList, LoadingFooter.State.Normal);
                getDisGoods(true);
            }
        });
        rcList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more never requests data: unless the footer already shows Loading, it is
                // set straight to TheEnd, so only the refresh path fills the list.
                if (RecyclerViewStateUtils.getFooterViewState(rcList) == LoadingFooter.State.Loading) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList, 1, LoadingFooter.State.TheEnd, null);

            }
        });
        initSelectView(view);
    }

    @Override
    public void onVisible() {
        // The first load runs only once, when the fragment is both visible and prepared; clearing
        // mIsFirst keeps later visibility changes from reloading. Posting to rcList defers
        // setRefreshing until the view's message queue runs it, after the view is laid out.
        if (mIsVisible && mIsPrepare && mIsFirst) {
            mIsFirst = false;
            //这里是我的懒加载的位置
            rcList.post(new Runnable() {
                @Override
                public void run() {
                    rcList.setRefreshing(true);
                }
            });
        }
    }

    /**
     * Routes per-item actions from the adapter into the same request methods that bulk selection
     * uses, so both paths share one success handling.
     */
    class AdapterCallBack implements ImBossListGoodsAdapter.ImBossAdapter1CallBack {

        @Override
        public void releaseGoods(ArrayList<String> ids, ArrayList<Integer> positions) {
            postSetDisGoods(ids, positions);
        }

        @Override
        public void cancelGoods(ArrayList<String> ids, ArrayList<Integer> positions) {
            postCancelDisGoods(ids, positions);
        }

        @Override
        public void cancelCheckAll() {
            setCheckAllState(false);
        }

        @Override
        public void share(GoodsList1Item entity) {
            // Shares with the item's name in both text slots, its URL, portrait, id and the miniId
            // from the last load.
            ShareUtil.shareUrlOrGoodsPoster((ImBossActivity) getActivity(), entity.itemName, entity.itemName, entity.itemUrl, entity.itemPortrait, String.valueOf(entity.id), miniId, entity.applet_share_url);
        }
    }

    /**
     * Every one of the five buttons reports to this fragment's onClick, which dispatches on the
     * view id.
     */
    private void initSelectView(View view) {
        mSelectParent = view.findViewById(R.id.check_all);
        mLlPopup = view.findViewById(R.id.ll_popup);
        tvSelect = view.findViewById(R.id.tv_select);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvSubmit = view.findViewById(R.id.tv_submit);
        tvCheckAll = view.findViewById(R.id.tv_check_all);
        tvSwitchType = view.findViewById(R.id.tv_type);
        tvSelect.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvCheckAll.setOnClickListener(this);
        tvSwitchType.setOnClickListener(this);

        tvSelect.getPaint().setFakeBoldText(true);
        tvCancel.getPaint().setFakeBoldText(true);
        tvSubmit.getPaint().setFakeBoldText(true);
        tvCheckAll.getPaint().setFakeBoldText(true);
        tvSwitchType.getPaint().setFakeBoldText(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                selectLayoutState(true, TYPE1);
                break;
            case R.id.tv_cancel:
                selectLayoutState(false, 0);
                break;
            case R.id.tv_submit:
                multipleHandle();
                break;
            case R.id.tv_type:
                // The selected state of tv_type records which item type the selection mode shows:
                // selected means TYPE2 (withdraw), not selected means TYPE1 (publish).
                if (v.isSelected()) {
                    v.setSelected(false);
                    selectLayoutState(true, TYPE1);
                } else {
                    v.setSelected(true);
                    selectLayoutState(true, TYPE2);
                }
                break;
            case R.id.tv_check_all:
                // The current selected state of tvCheckAll is read before anything changes, and
                // its opposite is applied to both the items and the button label.
                boolean isSelected = tvCheckAll.isSelected();
                checkAllHandle(!isSelected);
                setCheckAllState(!isSelected);
                break;
        }
    }

    /**
     * Opening selection mode does nothing on an empty list. Each opening clears every oneState
     * flag and the check-all button, so checks from an earlier session never carry over. Closing
     * leaves the flags as they are.
     */
    private void selectLayoutState(boolean show, int itemType) {
        if (show) {
            if (mAdapter.getDataList().size() > 0) {
                tvSelect.setVisibility(View.INVISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
                mLlPopup.setVisibility(View.VISIBLE);
                if (itemType == TYPE1) {
                    tvSubmit.setText("发布");
                } else {
                    tvSubmit.setText("取消\n发布");
                }
                selectAnim(true);
                tvSwitchType.setSelected(itemType == TYPE2);
                setCheckAllState(false);
                checkAllHandle(false);
                // mItemType decides which items the adapter shows as selectable and which request
                // multipleHandle sends.
                mAdapter.mItemType = itemType;
                mAdapter.isSelectorMode = true;
                mAdapter.notifyDataSetChanged();
            }
        } else {
            tvSelect.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.INVISIBLE);
            mLlPopup.setVisibility(View.INVISIBLE);
            selectAnim(false);
            mAdapter.isSelectorMode = false;
            mAdapter.notifyDataSetChanged();
        }
    }

    private void selectAnim(boolean start) {
        if (start) {
            // Scales from 30% up to full size around the view's own bottom-right corner (pivot 1f
            // on both axes), over 350 ms; closing reverses the scale over 200 ms.
            Animation animation = new ScaleAnimation(0.3f, 1f, 0.3f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
            animation.setDuration(350);
            mLlPopup.startAnimation(animation);
        } else {
            Animation animation = new ScaleAnimation(1f, 0.3f, 1f, 0.3f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
            animation.setDuration(200);
            mLlPopup.startAnimation(animation);
        }
    }

    /**
     * Keeps the label and the selected state together; onClick reads the selected state to decide
     * which way to toggle.
     */
    private void setCheckAllState(boolean checkAll) {
        if (checkAll) {
            tvCheckAll.setText("取消\n全选");
            tvCheckAll.setSelected(true);
        } else {
            tvCheckAll.setText("全选");
            tvCheckAll.setSelected(false);
        }
    }

    /**
     * Sets oneState on every item, whatever its itemType. multipleHandle then ignores checked
     * items that are of the other type.
     */
    private void checkAllHandle(boolean isSelect) {
        List<GoodsList1Item> dataList = mAdapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).oneState = isSelect;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Collects the ids of checked items that match the current mode, together with their indexes
     * in the data list. Example: types [0, 1, 0], all checked, TYPE1 mode gives ids of items 0 and
     * 2 and positions [0, 2].
     */
    private void multipleHandle() {
        List<GoodsList1Item> dataList = mAdapter.getDataList();
        ArrayList<String> selectList = new ArrayList<>();
        ArrayList<Integer> selectPos = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).oneState &&
                    dataList.get(i).itemType == mAdapter.mItemType) {
               selectList.add(String.valueOf(dataList.get(i).id));
               selectPos.add(i);
            }
        }
        // An empty selection sends no request and only shows a toast.
        if (selectList.size() > 0) {
            if (mAdapter.mItemType == TYPE1) {
                postSetDisGoods(selectList, selectPos);
            } else {
                postCancelDisGoods(selectList, selectPos);
            }
        } else {
            ToastSet.showText(getActivity(), "请至少选中一样商品");
        }
    }

    /**
     * With isRefresh true the adapter's list is replaced and the empty header is updated.
     * Otherwise the items are appended, or the footer is marked TheEnd when none come back.
     */
    private void getDisGoods(final boolean isRefresh) {
        Http.getInstance().getDisGoods(((BaseActivity) getActivity()).getToken(), new Callback<Base2Res<GoodsListData>>() {
            @Override
            public void onResponse(Call<Base2Res<GoodsListData>> call, Response<Base2Res<GoodsListData>> response) {
                // The refresh indicator is stopped before the body is inspected, so it ends
                // whatever the outcome.
                if (isRefresh) {
                    rcList.refreshComplete();
                }

                // A missing body or a non-2xx status skips to the shared error footer below.
                if (response.body() == null || !response.isSuccessful()) {
                    // handled below
                } else {
                    Base2Res<GoodsListData> res = response.body();
                    if (res.result == Http.SUCCESS) {
                        GoodsListData data = res.data;
                        if (data != null) {
                            miniId = data.applet_share_appid;
                        }

                        // Clear, add all and then notify keeps the adapter and its list in step.
                        // The empty header is shown only when the replaced list ends up empty.
                        if (isRefresh) {
                            mAdapter.getDataList().clear();
                            if (data != null && data.itemList != null) {
                                mAdapter.getDataList().addAll(data.itemList);
                            }
                            mAdapter.notifyDataSetChanged();
                            if (mAdapter.getDataList().size() <= 0) {
                                ivEmptyIcon.setImageResource(R.drawable.no_order);
                                tvEmptyText.setText("暂无数据！");
                                mEmpty.setVisibility(View.VISIBLE);
                            } else {
                                mEmpty.setVisibility(View.GONE);
                            }
                        } else {
                            if (data != null && data.itemList != null &&
                                    data.itemList.size() > 0) {
                                mAdapter.addAll(data.itemList);
                            } else {
                                //the end
                                RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList, 0, LoadingFooter.State.TheEnd, null);
                            }
                        }
                        // Success returns here so that the error footer below runs only for failed
                        // or rejected responses.
                        return;
                    } else if (res.result == Http.TOKEN_INVALID) {
                        // An invalid token goes to Util.exit; for an append this still falls
                        // through to the error footer below.
                        Util.exit(getActivity());
                    } else {
                        if (res.msg != null && !res.msg.isEmpty()) {
                            ToastSet.showText(getActivity(), res.msg);
                        }
                    }
                }

                if (!isRefresh) {
                    // Tapping the error footer only switches it to Loading; no request is sent
                    // from this listener.
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList, 0, LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList,0, LoadingFooter.State.Loading, null);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<Base2Res<GoodsListData>> call, Throwable t) {
                // A transport failure ends the refresh indicator, or puts an error footer on an
                // append, and then calls Util.isNetAvailable.
                if (isRefresh) {
                    rcList.refreshComplete();
                } else {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList,10, LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList,10, LoadingFooter.State.Loading, null);
                        }
                    });
                }

                Util.isNetAvailable(getActivity());
            }
        });
    }

    /**
     * A progress dialog is shown before the request and hidden in both callbacks once the fragment
     * is still added. positions are indexes into the data list as it was when the request was
     * sent, and the reply applies them to the list that is current then.
     */
    private void postCancelDisGoods(final ArrayList<String> ids, final ArrayList<Integer> positions) {
        ((BaseActivity) getActivity()).showProgressDialog("正在取消发布");
        Http.getInstance().postCancelDisGoods(((BaseActivity) getActivity()).getToken(), ids, new Callback<Base2Res<String>>() {
            @Override
            public void onResponse(Call<Base2Res<String>> call, Response<Base2Res<String>> response) {
                // A reply that comes after the fragment has left its screen is dropped, as
                // getActivity() is null then.
                if (!isAdded()) {
                    return;
                }
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (response.body() == null || !response.isSuccessful()) {
                    // handled below
                } else {
                    Base2Res res = response.body();
                    if (res.result == Http.SUCCESS) {
                        // Each withdrawn item goes back to TYPE1 so the adapter offers publishing
                        // for it again.
                        List<GoodsList1Item> dataList = mAdapter.getDataList();
                        for (int i = 0; i < positions.size(); i++) {
                            dataList.get(positions.get(i)).itemType = TYPE1;
                        }
                        // A bulk action closes the selection UI, which also redraws the whole
                        // list. A single action from the adapter redraws only its one row. A
                        // multi-item list outside selection mode gets no redraw here.
                        if (mLlPopup.getVisibility() == View.VISIBLE || mAdapter.isSelectorMode) {
                            selectLayoutState(false, 0);
                        } else {
                            if (positions.size() == 1) {
                                mAdapter.notifyItemChanged(positions.get(0));
                            }
                        }
                        return;
                    } else if (res.result == Http.TOKEN_INVALID) {
                        Util.exit(getActivity());
                    } else {
                        if (res.msg != null && !res.msg.isEmpty()) {
                            ToastSet.showText(getActivity(), res.msg);
                            return;
                        }
                    }
                }

                // Reached for a missing body or bad status, for a rejection with no message, and
                // also after Util.exit on an invalid token, since that branch does not return.
                ToastSet.showText(getActivity(), "取消发布失败");
            }

            @Override
            public void onFailure(Call<Base2Res<String>> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                ((BaseActivity) getActivity()).hideProgressDialog();
                Util.isNetAvailable(getActivity());
            }
        });
    }

    /**
     * Mirrors postCancelDisGoods; the only differences are the dialog text, the request, the
     * failure toast and that success sets itemType to TYPE2.
     */
    private void postSetDisGoods(final ArrayList<String> ids, final ArrayList<Integer> positions) {
        ((BaseActivity) getActivity()).showProgressDialog("正在发布");
        Http.getInstance().postSetDisGoods(((BaseActivity) getActivity()).getToken(), ids, new Callback<Base2Res<String>>() {
            @Override
            public void onResponse(Call<Base2Res<String>> call, Response<Base2Res<String>> response) {
                if (!isAdded()) {
                    return;
                }
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (response.body() == null || !response.isSuccessful()) {
                    // handled below
                } else {
                    Base2Res res = response.body();
                    if (res.result == Http.SUCCESS) {
                        List<GoodsList1Item> dataList = mAdapter.getDataList();
                        for (int i = 0; i < positions.size(); i++) {
                            // A published item becomes TYPE2, so the adapter then offers
                            // withdrawal for it.
                            dataList.get(positions.get(i)).itemType = TYPE2;
                        }
                        if (mLlPopup.getVisibility() == View.VISIBLE || mAdapter.isSelectorMode) {
                            selectLayoutState(false, 0);
                        } else {
                            if (positions.size() == 1) {
                                mAdapter.notifyItemChanged(positions.get(0));
                            }
                        }
                        return;
                    } else if (res.result == Http.TOKEN_INVALID) {
                        Util.exit(getActivity());
                    } else {
                        if (res.msg != null && !res.msg.isEmpty()) {
                            ToastSet.showText(getActivity(), res.msg);
                            return;
                        }
                    }
                }

                // Shown for the same fall-through cases as in postCancelDisGoods, including after
                // Util.exit.
                ToastSet.showText(getActivity(), "发布失败");
            }

            @Override
            public void onFailure(Call<Base2Res<String>> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                ((BaseActivity) getActivity()).hideProgressDialog();
                Util.isNetAvailable(getActivity());
            }
        });
    }

    @Override
    protected int setContent() {
        // Layout that LazyFragment inflates in onCreateView; initView looks up rc_list and the
        // selection buttons in it.
        return R.layout.v2_fragment_imboss_list_goods;
    }
}
