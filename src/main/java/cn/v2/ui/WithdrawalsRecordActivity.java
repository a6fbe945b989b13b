/*
 * Shows the signed-in user's withdrawal records in a pull-to-refresh list, fetched in one request
 * through Http.getWithdrawalsRecord with the session token. A refresh sends no filter, while the
 * search button opens TiXianRecordDialog, which collects a start and end date and calls the same
 * method with them. Each successful response replaces the adapter's whole list. An empty-state
 * header is shown or hidden depending on whether that list is empty, with wording that differs
 * between a search and a plain load. Load-more never requests anything; it only marks the footer
 * as finished.
 */
package cn.v2.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.dialog.GzwTimeDialog;
import cn.pelveno.dialog.RuntCustomProgressDialog;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.adapter.WithdrawalsRecordAdapter;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.WithdrawalsRecordData;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawalsRecordActivity extends BaseActivity {
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private WithdrawalsRecordAdapter mAdapter;
    private LRecyclerView rcList;
    /**
     * The empty-state panel lives inside a header view that always stays in the list, so only its
     * visibility is switched after each response.
     */
    private View         mEmpty;
    private ImageView    ivEmptyIcon;
    private TextView     tvEmptyText;

    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_withdrawals_record);

        init();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void init() {
        // title_str is assigned before setTitleBar is called, and the same order is used in the
        // details screen.
        this.title_str = "累计提现";
        setTitleBar(SHOW_TWO_GOODS);

        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                new TiXianRecordDialog(mContext, R.style.dialog).show();
            }
        });

        rcList = findViewById(R.id.rc_list);

        //init adapter
        mAdapter = new WithdrawalsRecordAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);

        rcList.setAdapter(mLRecyclerViewAdapter);
        rcList.setLayoutManager(new LinearLayoutManager(this));

        // 空视图
        View emptyView = LayoutInflater.from(this).inflate(R.layout.v2_layout_empty, rcList, false);
        mEmpty = emptyView.findViewById(R.id.empty_layout);
        ivEmptyIcon = emptyView.findViewById(R.id.iv_empty_icon);
        tvEmptyText = emptyView.findViewById(R.id.tv_empty_text);
        // The empty view is added as a header rather than as a separate overlay, so it scrolls
        // with the list and sits above any rows.
        mLRecyclerViewAdapter.addHeaderView(emptyView);

        //set listener
        rcList.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh() {
                // reset the footer before reloading
                RecyclerViewStateUtils.setFooterViewState(rcList, LoadingFooter.State.Normal);

                // Null parameters select the unfiltered path, which shows no progress dialog
                // because the pull indicator already shows progress. The footer is reset to Normal
                // first so that a TheEnd state from an earlier load-more does not stay on screen.
                getWithdrawalsRecord(null);
            }
        });

        // 上拉加载更多
        rcList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override public void onLoadMore() {

                // A load-more fired while the footer already shows Loading is ignored.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcList);
                if (state == LoadingFooter.State.Loading) {
                    return;
                }

                // Every record arrives in the single response, so load-more only switches the
                // footer to TheEnd and never fetches a page.
                RecyclerViewStateUtils.setFooterViewState(WithdrawalsRecordActivity.this, rcList, 1, LoadingFooter.State.TheEnd, null);
            }
        });

        // init makes no direct request, so the first list comes from putting the view into its
        // refreshing state here.
        this.rcList.setRefreshing(true);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 网络
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void getWithdrawalsRecord(Map<String, String> params) {
        // Two modes depend on params. With null, a fresh map is built, no dialog is shown, and the
        // old rows stay until the response replaces them. With a non-null map, the rows are
        // cleared at once and a blocking progress dialog is shown. The token is written into the
        // caller's map in both cases.
        RuntCustomProgressDialog dialog = null;
        Map<String, String> realParams = params;
        final boolean isSearch;

        if (realParams == null) {
            isSearch = false;
            realParams = new HashMap<>();
        } else {
            isSearch = true;
            this.mAdapter.clear();
            dialog = new RuntCustomProgressDialog(mContext);
            dialog.setMessage("正在加载数据···");
            dialog.show();
        }
        realParams.put("token", getToken());

        // The dialog variable is reassigned in one branch, so it is not effectively final; this
        // final copy is what the anonymous callback captures.
        final RuntCustomProgressDialog progressDialog = dialog;
        Http.getInstance().getWithdrawalsRecord(realParams, new Callback<Base2Res<WithdrawalsRecordData>>() {
            @Override
            public void onResponse(Call<Base2Res<WithdrawalsRecordData>> call, Response<Base2Res<WithdrawalsRecordData>> response) {
                // Responses that arrive after the activity starts finishing are dropped, so no
                // views of a closing screen are touched.
                if (isFinishing()) return;

                // The refresh indicator is stopped on the search path too, even though a search
                // did not start it.
                rcList.refreshComplete();
                if (progressDialog != null) progressDialog.dismiss();
                // A null body or a non-2xx status only shows a toast. The adapter is left as it
                // was, which on the search path means the list stays cleared.
                if (response.body() == null || !response.isSuccessful()) {
                    ToastSet.showText(WithdrawalsRecordActivity.this, "请求失败");
                    return;
                }
                Base2Res<WithdrawalsRecordData> res = response.body();
                // The server result code decides the outcome: SUCCESS replaces the list,
                // TOKEN_INVALID hands off to Util.exit, and any other code shows the server
                // message, or a generic failure text if that message is empty.
                if (res.result == Http.SUCCESS) {
                    // A new list is built on every success, so setDataList replaces the rows
                    // instead of appending. A null data object or a null record list gives an
                    // empty list, which then shows the empty state.
                    ArrayList list = new ArrayList<>();

                    if (res.data != null && res.data.bankWithdrawalList != null) {
                        list.addAll(res.data.bankWithdrawalList);
                    }

                    mAdapter.setDataList(list);

                    // For example, a search that matches zero records shows the "no matching
                    // record" text, while a refresh with zero records shows the plain "no data"
                    // text. Both use the same icon.
                    if (mAdapter.getDataList().size() <= 0) {
                        if (isSearch) {
                            tvEmptyText.setText("没有找到匹配的记录！");
                        } else {
                            tvEmptyText.setText("暂无数据！");
                        }
                        ivEmptyIcon.setImageResource(R.drawable.no_order);
                        mEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mEmpty.setVisibility(View.GONE);
                    }
                } else if (res.result == Http.TOKEN_INVALID) {
                    Util.exit(WithdrawalsRecordActivity.this);
                } else {
                    if (res.msg != null && !res.msg.isEmpty()) {
                        ToastSet.showText(WithdrawalsRecordActivity.this, res.msg);
                    } else {
                        ToastSet.showText(WithdrawalsRecordActivity.this, "请求失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<Base2Res<WithdrawalsRecordData>> call, Throwable t) {
                if (isFinishing()) return;

                if (progressDialog != null) progressDialog.dismiss();
                rcList.refreshComplete();
                Util.isNetAvailable(WithdrawalsRecordActivity.this);
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private class TiXianRecordDialog extends Dialog {
        /**
         * Date-range picker shown on top of the list. The shared layout contains two sections, and
         * only the withdrawal section is made visible here.
         */
        private LinearLayout deal_layout;
        private LinearLayout tixian_layout;
        private Button endTime;
        private Button startTime;
        private Button sousuo;
        /**
         * These hold the two button texts as they were at the moment search was tapped.
         */
        private String start;
        private String end;

        public TiXianRecordDialog(Context context, int theme) {
            super(context, theme);
            setContentView(R.layout.gzw_record_dialog);

            deal_layout = findViewById(R.id.deal_layout);
            tixian_layout = findViewById(R.id.tixian_layout);

            deal_layout.setVisibility(View.GONE);
            tixian_layout.setVisibility(View.VISIBLE);

            startTime = findViewById(R.id.record_et4);
            endTime = findViewById(R.id.record_et5);
            sousuo = findViewById(R.id.record_but);

            startTime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The picker receives the button itself, and the search step later reads the
                    // chosen value back from that button's text.
                    new GzwTimeDialog(BaseActivity.mContext, R.style.TextTheme, startTime)
                            .show();
                }
            });
            endTime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new GzwTimeDialog(BaseActivity.mContext, R.style.TextTheme, endTime)
                            .show();
                }
            });
            sousuo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TiXianRecordDialog.this.start = startTime.getText().toString();
                    TiXianRecordDialog.this.end = endTime.getText().toString();
                    Log.i("时间      ", "开始" + TiXianRecordDialog.this.start + "结束：" + TiXianRecordDialog.this.end);
                    // A search is sent only when both dates are non-empty; if either is missing,
                    // only a toast is shown.
                    if (!TextUtils.isEmpty(TiXianRecordDialog.this.start) && !TextUtils.isEmpty(TiXianRecordDialog.this.end)) {
                        Map<String, String> params = new HashMap<>();
                        // Dots are turned into dashes before sending, so a value shaped like y.m.d
                        // goes out as y-m-d.
                        params.put("startTime", TiXianRecordDialog.this.start.replace(".", "-"));
                        params.put("endTime", TiXianRecordDialog.this.end.replace(".", "-"));

                        // Calls the outer method with a non-null map, which takes the search path:
                        // the list is cleared and the progress dialog is shown.
                        getWithdrawalsRecord(params);
                    } else {
                        ToastSet.showText(TiXianRecordDialog.this.getContext(), "时间不能为空");
                    }
                    // The dialog closes in both branches, so after an empty-date toast the user
                    // must open it again.
                    dismiss();
                }
            });
        }
    }
}
