/*
 * Shows an agent's profile and recharge history in a pull-to-refresh list. initView binds the
 * views and fills the avatar and company name from the "shared" preferences. It also puts an
 * empty-state view into the list header, wires the recharge button to RechargeActivity, and starts
 * the refresh that calls getAgentSeltInfo. The response callback fills the summary text views,
 * replaces the list records and toggles the empty state. It exits on an invalid token and toasts
 * on any other failure. Load-more only marks the list as ended, since one response carries every
 * record.
 */
package cn.v2.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.adapter.AgencyAuthorityAdapter;
import cn.v2.analysis.AgentSeltData;
import cn.v2.analysis.Base2Res;
import cn.v2.ui.RechargeActivity;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 代理权限界面
 */
public class AgencyAuthorityFragment extends LazyFragment {
    /**
     * Holds the recharge records; it is wrapped by mLRecyclerViewAdapter, which adds header and
     * footer views around its items.
     */
    private AgencyAuthorityAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView rcList;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvRechargeAmount;
    private TextView tvClosingDate;
    private TextView tvHalfYear;
    /**
     * Root of the empty-state view inside the list header; it is shown only when the record list
     * is empty after a successful response.
     */
    private View mEmpty;
    private TextView tvEmptyText;
    private ImageView ivEmptyIcon;


    @Override
    protected int setContent() {
        return R.layout.v2_fragment_agency_authority;
    }

    @Override
    protected void initView() {
        View rootView = getRootView();
        ivHead = rootView.findViewById(R.id.iv_head);
        tvName = rootView.findViewById(R.id.tv_name);
        tvRechargeAmount = rootView.findViewById(R.id.tv_recharge_amount);
        tvClosingDate = rootView.findViewById(R.id.tv_closing_date);
        tvHalfYear = rootView.findViewById(R.id.tv_half_year);
        rcList = rootView.findViewById(R.id.rc_list);
        mAdapter = new AgencyAuthorityAdapter(getContext());
        // LRecyclerView needs this wrapping adapter so it can place its header and footer views
        // around the plain adapter's rows.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        rcList.setAdapter(mLRecyclerViewAdapter);
        rcList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Inflated against rcList with attachToRoot false, so its layout params come from the list
        // while the header adapter does the attaching.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.v2_layout_empty, rcList, false);
        mEmpty = emptyView.findViewById(R.id.empty_layout);
        ivEmptyIcon = emptyView.findViewById(R.id.iv_empty_icon);
        tvEmptyText = emptyView.findViewById(R.id.tv_empty_text);
        // Kept as a header so the empty state stays inside the list even when there are no rows;
        // only its visibility changes later.
        mLRecyclerViewAdapter.addHeaderView(emptyView);


        rootView.findViewById(R.id.tv_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no recharge URL is stored, the default is null, so RechargeActivity receives
                // a null "Web_url" extra.
                String rechargeUrl = getContext().getSharedPreferences("shared", Context.MODE_PRIVATE).getString("charge_url", null);
                Intent intent = new Intent(getContext(), RechargeActivity.class);
                intent.putExtra("Web_url", rechargeUrl);
                intent.putExtra("title", "货款充值");
                startActivity(intent);
            }
        });


        rcList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears a TheEnd footer left by an earlier load-more so the footer starts from
                // Normal before the records are reloaded.
                RecyclerViewStateUtils.setFooterViewState(rcList, LoadingFooter.State.Normal);
                getAgentSeltInfo();
            }
        });

        rcList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // loading状态为true则return。
                if (RecyclerViewStateUtils.getFooterViewState(rcList) == LoadingFooter.State.Loading) {
                    return;
                }


                // getAgentSeltInfo replaces the whole list from one response, so no further page
                // exists and the footer goes straight to TheEnd.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList, 1, LoadingFooter.State.TheEnd, null);
            }
        });

        // Loads the stored avatar URL, which defaults to an empty string, with the xiangce
        // drawable as the placeholder.
        Glide.with(this)
                .load(getContext().getSharedPreferences("shared", Context.MODE_PRIVATE).getString("portrait_img_url", ""))
                .apply(new RequestOptions().placeholder(R.drawable.xiangce))
                .into(ivHead);
        tvName.setText(getContext().getSharedPreferences("shared", Context.MODE_PRIVATE).getString("CorpName", ""));
        // Runs last, after the listeners and header data are in place, to put the list into its
        // refreshing state for the first load.
        rcList.setRefreshing(true);

    }

    /**
     * 获取代理自身信息
     */
    private void getAgentSeltInfo() {
        // The token comes from the hosting activity; the cast requires that host to be a
        // BaseActivity, or it throws ClassCastException.
        Http.getInstance().getAgentSeltInfo(((BaseActivity) getActivity()).getToken(), new Callback<Base2Res<AgentSeltData>>() {
            @Override
            public void onResponse(Call<Base2Res<AgentSeltData>> call, Response<Base2Res<AgentSeltData>> response) {
                // The call is async, so the view may already be gone; this check must come before
                // any view is touched.
                if (isDestroyView()) {
                    return;
                }

                // Stops the refresh indicator before any result check, so it ends on every
                // response path, errors included.
                rcList.refreshComplete();

                // A non-2xx status or an empty body both end here with the generic failure toast.
                if (response.body() == null || !response.isSuccessful()) {
                    ToastSet.showText(getContext(), "请求失败");
                    return;
                }

                Base2Res<AgentSeltData> res = response.body();
                // The result code picks one of three branches: SUCCESS fills the screen,
                // TOKEN_INVALID exits, and any other code shows a message.
                if (res.result == Http.SUCCESS) {
                    // A new list on every response means a refresh replaces the rows instead of
                    // appending; it stays empty when data or recharge_record is null.
                    ArrayList records = new ArrayList<>();

                    if (res.data != null) {
                        // A null total shows as "¥0" and a null expiry as an empty suffix, while
                        // recharge_date is set unchanged.
                        tvRechargeAmount.setText("代理充值金额: ¥" + (res.data.recharge_total == null ? "0" : res.data.recharge_total));
                        tvClosingDate.setText("代理有效期截止日" + (res.data.expire_date == null ? "" : res.data.expire_date));
                        tvHalfYear.setText(res.data.recharge_date);

                        if (res.data.recharge_record != null)
                            records.addAll(res.data.recharge_record);

                    }

                    mAdapter.setDataList(records);

                    // The check reads back from the adapter after setDataList; for example, null
                    // data leaves records empty, so size 0 shows the no_order icon and "暂无数据！".
                    if (mAdapter.getDataList().size() <= 0) {
                        ivEmptyIcon.setImageResource(R.drawable.no_order);
                        tvEmptyText.setText("暂无数据！");
                        mEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mEmpty.setVisibility(View.GONE);
                    }

                } else if (res.result == Http.TOKEN_INVALID) {
                    // An invalid token hands off to Util.exit with the context instead of updating
                    // the list.
                    Util.exit(getContext());
                } else {
                    // The server's message is preferred; a null or empty msg falls back to the
                    // generic "请求失败".
                    if (res.msg != null && !res.msg.isEmpty()) {
                        ToastSet.showText(getContext(), res.msg);
                    } else {
                        ToastSet.showText(getContext(), "请求失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<Base2Res<AgentSeltData>> call, Throwable t) {
                if (isDestroyView()) {
                    return;
                }

                // On a transport failure the refresh indicator still stops, and then
                // Util.isNetAvailable is called with the context.
                rcList.refreshComplete();
                Util.isNetAvailable(getContext());
            }
        });
    }


}
