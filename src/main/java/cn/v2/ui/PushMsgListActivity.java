/*
 * Lists push messages page by page in a pull-to-refresh recycler view with a load-more footer. A
 * refresh requests page 1 and replaces the adapter's list, while load-more asks for the page after
 * mCurrentPage and appends it. Both paths go through getPushMsg, whose callback updates the page
 * counter, the footer state and an empty-state header. A reply with an invalid token calls
 * Util.exit instead of showing data.
 */
package cn.v2.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.adapter.PushMsgListAdapter;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.PushMsgInfo;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;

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
 * 新动态列表
 */

public class PushMsgListActivity extends BaseActivity {
    private LRecyclerView rcList;

    private PushMsgListAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    //empty
    private View mEmpty;
    private ImageView ivEmptyIcon;
    private TextView tvEmptyText;
    /**
     * The last page shown. A refresh resets it to 1, and load-more advances it only when the
     * requested page comes back non-empty.
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_push_msg_list);
        initView();
    }

    private void initView(){
        setTitleBar(HIDE_RIGHT);
        rcList = findViewById(R.id.rc_list);
        mAdapter = new PushMsgListAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        rcList.setAdapter(mLRecyclerViewAdapter);
        rcList.setLayoutManager(new LinearLayoutManager(this));

        // The empty-state layout is added as a list header rather than replacing the list. It is
        // shown or hidden after each successful refresh.
        View v = LayoutInflater.from(this).inflate(R.layout.v2_layout_empty, rcList, false);
        mEmpty = v.findViewById(R.id.empty_layout);
        ivEmptyIcon = v.findViewById(R.id.iv_empty_icon);
        tvEmptyText = v.findViewById(R.id.tv_empty_text);
        mLRecyclerViewAdapter.addHeaderView(v);

        rcList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the footer so load-more works again after an earlier end-of-list or error
                // state.
                RecyclerViewStateUtils.setFooterViewState(rcList, LoadingFooter.State.Normal);
                getPushMsg(1, true);
            }
        });
        rcList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadmoreData();
            }
        });
        // Starts the list in its refreshing state; onCreate makes no other load call.
        rcList.setRefreshing(true);
    }


    private void loadmoreData(){
        LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcList);
        // Ignores repeat triggers while a page request is already marked as loading.
        if(state == LoadingFooter.State.Loading) {
            return;
        }

        // Both the request and the footer change happen on the main thread, so the Retrofit
        // callback cannot run between them.
        getPushMsg(mCurrentPage + 1, false);
        RecyclerViewStateUtils.setFooterViewState(PushMsgListActivity.this, rcList, 1, LoadingFooter.State.Loading, null);
    }

    private void getPushMsg(final int pageindex, final boolean isRefresh){
        Http.getInstance().getPushMsg(getToken(), pageindex, new Callback<Base2Res<ArrayList<PushMsgInfo>>>() {
            @Override
            public void onResponse(Call<Base2Res<ArrayList<PushMsgInfo>>> call, Response<Base2Res<ArrayList<PushMsgInfo>>> response) {
                if(isFinishing()){
                    return;
                }
                // Stops the pull spinner whatever the outcome.
                if (isRefresh){
                    rcList.refreshComplete();
                }
                Base2Res<ArrayList<PushMsgInfo>> res = null;
                if(response.body() != null && response.isSuccessful()){
                    res = response.body();
                    if(res.result == Http.SUCCESS){
                        ArrayList<PushMsgInfo> list = res.data;
                        // A refresh replaces the whole list and sets the page counter to the
                        // requested page, which is always 1 here.
                        if (isRefresh) {
                            mCurrentPage = pageindex;
                            mAdapter.getDataList().clear();
                            if(list != null && !list.isEmpty()){
                                mAdapter.getDataList().addAll(list);
                            }
                            mAdapter.notifyDataSetChanged();
                            if (mAdapter.getDataList().size() <= 0) {
                                ivEmptyIcon.setImageResource(R.drawable.no_order);
                                tvEmptyText.setText("暂无数据！");
                                mEmpty.setVisibility(View.VISIBLE);
                            } else {
                                mEmpty.setVisibility(View.GONE);
                            }
                        }else if (pageindex == mCurrentPage + 1){// a page asked for before a refresh reset the count is dropped
                            // With mCurrentPage at 3, a reply for page 4 that has items moves the
                            // counter to 4. An empty reply leaves it at 3 and shows the end
                            // footer.
                            if(list != null && !list.isEmpty()){
                                mCurrentPage = pageindex;
                                mAdapter.addAll(list);
                                RecyclerViewStateUtils.setFooterViewState(rcList, LoadingFooter.State.Normal);
                            }else{
                                RecyclerViewStateUtils.setFooterViewState(PushMsgListActivity.this, rcList, 1, LoadingFooter.State.TheEnd, null);
                            }
                        }
                        // Every handled success returns here, including a load-more reply for a
                        // page other than the next one, which changes nothing.
                        return;
                    }else if(res.result == Http.TOKEN_INVALID){
                        Util.exit(PushMsgListActivity.this);
                        return;
                    }else if(res.msg != null && !res.msg.isEmpty()){
                        ToastSet.showText(PushMsgListActivity.this, res.msg);
                        if (isRefresh) {
                            return;
                        }
                    }
                }
                // Reached on HTTP errors, a missing body, or an unsuccessful result that carries
                // no message.
                if (isRefresh) {
                    ToastSet.showText(PushMsgListActivity.this, "请求失败");
                }else{
                    // Tapping the error footer retries the same next page through loadmoreData.
                    RecyclerViewStateUtils.setFooterViewState(PushMsgListActivity.this, rcList, 1, LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadmoreData();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<Base2Res<ArrayList<PushMsgInfo>>> call, Throwable t) {
                if(isFinishing()){
                    return;
                }
                // A failed refresh only stops the spinner here and shows no toast. A failed
                // load-more gets the error footer, which can be tapped to retry.
                if (isRefresh) {
                    rcList.refreshComplete();
                }else {
                    RecyclerViewStateUtils.setFooterViewState(PushMsgListActivity.this, rcList, 1, LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadmoreData();
                        }
                    });
                }
                Util.isNetAvailable(PushMsgListActivity.this);
            }
        });
    }
}
