/*
 * Shows a refreshable list of shops that are fetched from the server with the signed-in user's
 * token. onCreateView builds the list and adds an empty-state view as its header. It registers
 * refresh and load-more listeners and then starts a refresh. A refresh calls getSupplier(true),
 * whose callbacks replace the adapter's data, show or hide the empty view, or handle token and
 * network errors. The load-more listener never fetches; it only marks the footer as finished.
 */
package cn.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.adapter.DistributionPersonAdapter2;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.SupplierData;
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

public class DistributionPersonFragment2 extends Fragment {
    private DistributionPersonAdapter2 mAdapter;
    private LRecyclerView rcList;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private View mEmpty;
    private ImageView ivEmptyIcon;
    private TextView tvEmptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied.
        View view = inflater.inflate(R.layout.v2_fragment_distribution_person2, null);
        rcList = view.findViewById(R.id.rc_list);

        mAdapter = new DistributionPersonAdapter2(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        rcList.setAdapter(mLRecyclerViewAdapter);
        rcList.setLayoutManager(new LinearLayoutManager(getActivity()));

        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.v2_layout_empty, rcList, false);
        mEmpty = emptyView.findViewById(R.id.empty_layout);
        ivEmptyIcon = emptyView.findViewById(R.id.iv_empty_icon);
        tvEmptyText = emptyView.findViewById(R.id.tv_empty_text);
        // The empty view sits in the list as a header, so it stays in the list even when the data
        // list is empty. The response handler only toggles its visibility.
        mLRecyclerViewAdapter.addHeaderView(emptyView);

        rcList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the footer so that a TheEnd or error state left by an earlier load does
                // not stay after a new refresh.
                RecyclerViewStateUtils.setFooterViewState(rcList, LoadingFooter.State.Normal);
                getSupplier(true);
            }
        });
        rcList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load that is already in progress is left alone. Otherwise the footer goes
                // straight to TheEnd, because no further page is ever requested here.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcList);
                if (state == LoadingFooter.State.Loading) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList, 1, LoadingFooter.State.TheEnd, null);
            }
        });
        // Called after both listeners are registered, so the refresh it starts finds them in
        // place.
        rcList.setRefreshing(true);

        return view;
    }

    /**
     * isRefresh chooses between replacing the whole list and appending to it. Both callbacks check
     * isAdded() before touching any views.
     */
    private void getSupplier(final boolean isRefresh) {
        Http.getInstance().getSupplier(((BaseActivity) getActivity()).getToken(), new Callback<Base2Res<SupplierData>>() {
            @Override
            public void onResponse(Call<Base2Res<SupplierData>> call, Response<Base2Res<SupplierData>> response) {
                // A reply that comes after the fragment has left its screen is dropped, as
                // getActivity() is null then.
                if (!isAdded()) {
                    return;
                }
                // The refresh spinner is stopped before the body is checked, so it ends whatever
                // the outcome.
                if (isRefresh) {
                    rcList.refreshComplete();
                }
                if (response.body() != null && response.isSuccessful()) {
                    Base2Res<SupplierData> base2Res = response.body();
                    if (base2Res.result == Http.SUCCESS) {
                        SupplierData supplierData = base2Res.data;
                        if (isRefresh) {
                            // A refresh replaces the data: it clears first, then adds. A null
                            // shopList or one with 0 entries therefore leaves size 0, and the
                            // empty icon and text are shown.
                            mAdapter.getDataList().clear();
                            if (supplierData != null && supplierData.shopList != null) {
                                mAdapter.getDataList().addAll(supplierData.shopList);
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
                            // When appending, a missing or empty page is treated as the end of the
                            // data rather than as an error.
                            if (supplierData != null && supplierData.shopList != null && supplierData.shopList.size() > 0) {
                                mAdapter.addAll(supplierData.shopList);
                            } else {
                                RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList, 0, LoadingFooter.State.TheEnd, null);
                            }
                        }
                        // Only a successful result returns here, which skips the error footer
                        // below.
                        return;
                    } else if (base2Res.result == Http.TOKEN_INVALID) {
                        // An invalid token hands the activity to Util.exit. Any other result code
                        // shows the server's message, if it has one.
                        Util.exit(getActivity());
                    } else if (base2Res.msg != null && !base2Res.msg.isEmpty()) {
                        ToastSet.showText(getActivity(), base2Res.msg);
                    }
                }
                // This point is reached on an unsuccessful HTTP status, a null body or a failed
                // result code. Only appending requests get an error footer, and its click only
                // switches the footer to Loading.
                if (!isRefresh) {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList, 0, LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList, 0, LoadingFooter.State.Loading, null);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<Base2Res<SupplierData>> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // A failed refresh only stops the spinner and keeps the current list. A failed
                // append shows the retry footer instead.
                if (isRefresh) {
                    rcList.refreshComplete();
                } else {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList, 10, LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList, 10, LoadingFooter.State.Loading, null);
                        }
                    });
                }
                // Runs after the list state is settled, for every failure that reaches this
                // callback while the fragment is attached.
                Util.isNetAvailable(getActivity());
            }
        });
    }
}
