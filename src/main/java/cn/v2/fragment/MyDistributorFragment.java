/*
 * Shows the signed-in user's pending distributor applications in a pull-to-refresh list, with a
 * keyword search and an agree or refuse action on each row. initView builds the list once, with an
 * empty-state header, and wires the listeners. onVisible starts the first refresh. Every refresh,
 * including a search, calls getApplyDis with the trimmed search text, and the response replaces
 * the adapter's rows. The row buttons reach getDisposeDis through AdapterCallBack, and on success
 * it rewrites that row's status text in the same adapter list.
 */
package cn.v2.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.adapter.MyDistributorAdapter;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.DisAgencyData;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyDistributorFragment extends LazyFragment {

    /**
     * Wraps mAdapter so the list can carry a header and the loading footer; rcList is given this
     * wrapper, not mAdapter itself.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private MyDistributorAdapter mAdapter;

    private EditText editSearch;
    private View clearSearchEdit;
    private LRecyclerView rcList;

    private ImageView ivEmptyIcon;
    private TextView tvEmptyText;
    /**
     * Root of the empty-state header; it is shown only after a successful load that leaves the
     * list with no rows.
     */
    private View mEmpty;

    @Override
    protected void initView() {
        // A view created again reuses the root view, which keeps its list, adapter and listeners.
        if (mAdapter != null) {
            return;
        }
        View rootView = getRootView();
        rcList = rootView.findViewById(R.id.rc_list);
        editSearch = rootView.findViewById(R.id.edit_keyword);
        clearSearchEdit = rootView.findViewById(R.id.iv_clear);
        mAdapter = new MyDistributorAdapter(getActivity(), new AdapterCallBack());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        rcList.setAdapter(mLRecyclerViewAdapter);
        rcList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Inflated against rcList without attaching it, so its layout params fit the list; as a
        // header it sits above the rows and scrolls with them.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.v2_layout_empty, rcList, false);
        mEmpty = headerView.findViewById(R.id.empty_layout);
        ivEmptyIcon = headerView.findViewById(R.id.iv_empty_icon);
        tvEmptyText = headerView.findViewById(R.id.tv_empty_text);

        mLRecyclerViewAdapter.addHeaderView(headerView);



        // Only the keyboard's search action is handled. Non-blank text hides the keyboard and
        // starts a refresh, which runs getApplyDis through onRefresh. Blank text only shows a
        // toast. Both cases return true and consume the action.
        editSearch.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            if (!TextUtils.isEmpty(editSearch.getText().toString().trim())) {
                                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
                                }
                                editSearch.clearFocus();

                                // 搜索
                                rcList.setRefreshing(true);
                            } else {
                                ToastSet.showText(getContext(), "请输入要搜索的内容");
                            }
                            return true;
                        }
                        return false;
                    }
                });

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon follows the text: it shows while the field has any character,
                // including spaces, and hides when the field is empty.
                if (editable.length() > 0) {
                    clearSearchEdit.setVisibility(View.VISIBLE);
                } else {
                    clearSearchEdit.setVisibility(View.GONE);
                }
            }
        });

        clearSearchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the field hides the icon through afterTextChanged but does not reload
                // the list; the next refresh then fetches the full list.
                editSearch.setText(null);
            }
        });


        rcList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The footer goes back to Normal before every reload, so a TheEnd state set by
                // load-more does not stay on the new list.
                RecyclerViewStateUtils.setFooterViewState(rcList, LoadingFooter.State.Normal);
                // 申请代理
                getApplyDis(editSearch.getText().toString().trim());
            }
        });

        rcList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // There is no paging. Every row comes from a single getApplyDis call, so load-more
                // just marks the footer as the end, unless a load is already showing.
                if (RecyclerViewStateUtils.getFooterViewState(rcList) == LoadingFooter.State.Loading) {
                    return;
                }

                RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList, 1, LoadingFooter.State.TheEnd, null);
            }
        });
    }

    @Override
    protected int setContent() {
        return R.layout.v2_fragment_my_distributor;
    }

    @Override
    public void onVisible() {
        // The first refresh runs once, when the fragment is both visible and prepared; clearing
        // mIsFirst stops later visibility changes from reloading.
        if (mIsVisible && mIsPrepare && mIsFirst) {
            mIsFirst = false;
            rcList.setRefreshing(true);
        }
    }

    private void getApplyDis(final String keyword) {
        // An empty keyword asks for the full list. With a keyword, the old rows are cleared at
        // once so they don't show while the search runs.
        final boolean isSearch = !TextUtils.isEmpty(keyword);
        if (isSearch) {
            mAdapter.clear();
        }

        Http.getInstance().getApplyDis(((BaseActivity) getActivity()).getToken(), keyword, new Callback<Base2Res<DisAgencyData>>() {
            @Override
            public void onResponse(Call<Base2Res<DisAgencyData>> call, Response<Base2Res<DisAgencyData>> response) {
                // The reply can arrive after the view is gone, so it returns before touching any
                // view.
                if (isDestroyView()) {
                    return;
                }

                // The refresh spinner stops before any branch, so it also stops on the error
                // toasts.
                rcList.refreshComplete();
                if (response.body() != null && response.isSuccessful()) {
                    Base2Res<DisAgencyData> res = response.body();
                    if (res.result == Http.SUCCESS) {
                        DisAgencyData data = res.data;
                        // The rows are replaced, not appended. A null data or retailList leaves
                        // the list empty and shows the empty header.
                        mAdapter.getDataList().clear();
                        if (data != null && data.retailList != null) {
                            mAdapter.getDataList().addAll(data.retailList);
                        }
                        mAdapter.notifyDataSetChanged();

                        // The empty text depends on how the request started: a keyword search gets
                        // the no-match text, and a plain load gets the no-data text.
                        if (mAdapter.getDataList().size() <= 0) {
                            ivEmptyIcon.setImageResource(R.drawable.no_order);
                            if (isSearch) {
                                tvEmptyText.setText("没有找到匹配的！");
                            } else {
                                tvEmptyText.setText("暂无数据！");
                            }
                            mEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mEmpty.setVisibility(View.GONE);
                        }
                        return;
                    } else if (res.result == Http.TOKEN_INVALID) {
                        Util.exit(getActivity());
                        return;
                    } else if (res.msg != null && !res.msg.isEmpty()) {
                        ToastSet.showText(getActivity(), res.msg);
                        return;
                    }
                }
                // Reached on an HTTP error, a null body, or a failed result with no message.
                ToastSet.showText(getActivity(), "请求失败");
            }

            @Override
            public void onFailure(Call<Base2Res<DisAgencyData>> call, Throwable t) {
                if (isDestroyView()) {
                    return;
                }

                rcList.refreshComplete();
                // A network failure leaves the rows as they were and only ends the spinner and
                // calls Util.isNetAvailable.
                Util.isNetAvailable(getActivity());
            }
        });
    }

    /**
     * id is the server id of the row and status is 2 for agree or 3 for refuse. position is the
     * row's index at the time of the click. The progress dialog shown here is hidden in both
     * callbacks, unless the view is already gone.
     */
    private void getDisposeDis(final int id, final int status, final int position) {
        ((BaseActivity)getActivity()).showProgressDialog("正在处理中");
        Http.getInstance().getDisposeDis(((BaseActivity) getActivity()).getToken(), id, status, new Callback<Base2Res<String>>() {
            @Override
            public void onResponse(Call<Base2Res<String>> call, Response<Base2Res<String>> response) {
                if (isDestroyView()) {
                    return;
                }

                ((BaseActivity)getActivity()).hideProgressDialog();
                if (response.body() != null && response.isSuccessful()) {
                    Base2Res res = response.body();
                    if (res.result == Http.SUCCESS) {
                        // The list may have been reloaded, or shortened by a search, while the
                        // request ran. The row's status text changes only if position is still in
                        // the list and its id still matches, but notifyItemChanged runs either way.
                        if (position < mAdapter.getDataList().size() && mAdapter.getDataList().get(position).id == id) {
                            // Only statuses 2 and 3 change the text, so any other value leaves the
                            // row unchanged apart from the redraw.
                            if (status == 2) {
                                mAdapter.getDataList().get(position).status = "审批通过";
                            } else if (status == 3) {
                                mAdapter.getDataList().get(position).status = "未审批通过";
                            }
                        }
                        mAdapter.notifyItemChanged(position);
                        return;
                    } else if (res.result == Http.TOKEN_INVALID) {
                        Util.exit(getActivity());
                    } else if (res.msg != null && !res.msg.isEmpty()) {
                        ToastSet.showText(getActivity(), res.msg);
                        return;
                    }
                }
                ToastSet.showText(getActivity(), "处理失败");
            }

            @Override
            public void onFailure(Call<Base2Res<String>> call, Throwable t) {
                if (isDestroyView()) {
                    return;
                }

                ((BaseActivity)getActivity()).hideProgressDialog();
                // The failure toast depends on connectivity: with a connection it reports a failed
                // action, without one it asks the user to connect.
                if (Util.isNetworkConnect(getContext())) {
                    ToastSet.showText(getContext(), "处理失败");
                } else {
                    ToastSet.showText(getContext(), "网络不可用,请连接网络！");
                }
            }
        });
    }


    /**
     * Turns a row button into a request. The id is read from the adapter list when the button is
     * tapped, so position must still be in range at that moment.
     */
    class AdapterCallBack implements MyDistributorAdapter.AdapterCallBack {

        @Override
        public void agree(int position) {
            getDisposeDis(mAdapter.getDataList().get(position).id, 2, position);
        }

        @Override
        public void refuse(int position) {
            getDisposeDis(mAdapter.getDataList().get(position).id, 3, position);
        }
    }
}
