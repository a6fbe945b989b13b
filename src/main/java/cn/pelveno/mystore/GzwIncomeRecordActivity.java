/*
 * Lists the user's withdrawal records in a pull-to-refresh list that loads PAGE_SIZE records per
 * page. Each request goes through Http.getIncomeRecords with the params map: initParam rebuilds it
 * with token, page 1 and size, and the search dialog adds start time, end time and order id to a
 * fresh map before reloading. A refresh requests page 1 and replaces the list. A load-more
 * requests mCurrentPage + 1 and appends, and mCurrentPage advances only when that succeeds. A
 * short page sets the footer to TheEnd, a failed append shows a retry footer, and a failed refresh
 * empties the list.
 */
package cn.pelveno.mystore;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.pelveno.adapter.GzwIncomeRecordAdapter;
import cn.pelveno.base.BaseActivity;
import cn.pelveno.dialog.GzwTimeDialog;
import cn.pelveno.dialog.RuntCustomProgressDialog;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.IncomeRecordsInfo;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 提现记录页面
 */
public class GzwIncomeRecordActivity extends BaseActivity {

    private LRecyclerView rcList;
    private RuntCustomProgressDialog dialog;
    private GzwIncomeRecordAdapter dealAdapter;
    /**
     * Holds the most recently opened search dialog so its query button can dismiss it.
     */
    private GzwDealRecordDialog dealRecordDialog;
    private LinearLayout record_nothing_layout;
    /**
     * The last values read from the search dialog; they go into params only for the search that
     * read them.
     */
    private String start;
    private String end;
    private String orderId;
    private Map<String, String> params;

    //recylerView参数
    private final int PAGE_SIZE = 20;
    /**
     * The last page loaded successfully. A refresh resets it to 1, and it is set to pageNo only
     * after a successful append.
     */
    private int mCurrentPage = 1;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gzw_income_record);

        setTitleBar(SHOW_SEARCH1_RIGHT);

        //将通用参数设置好
        initParam();

        rcList = findViewById(R.id.rc_list);

        dealAdapter = new GzwIncomeRecordAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(dealAdapter);
        rcList.setAdapter(mLRecyclerViewAdapter);

        rcList.setLayoutManager(new LinearLayoutManager(this));

        //设置下拉刷新listener
        rcList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The footer goes back to Normal so that a list that reached TheEnd or an error
                // can load more after the refresh.
                RecyclerViewStateUtils.setFooterViewState(rcList, LoadingFooter.State.Normal);
                // Rebuilding params here drops any search filters, so pull-to-refresh reloads the
                // unfiltered first page.
                initParam();
                getIncomeRecords(params,1,true);
            }
        });

        rcList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 判断是否处于加载状态,如果是直接return
                if (RecyclerViewStateUtils.getFooterViewState(rcList) == LoadingFooter.State.Loading) {
                    return;
                }

                // The footer is set to Loading before the request, and the check above uses that
                // state to ignore repeated load-more triggers until the response changes it.
                RecyclerViewStateUtils.setFooterViewState(GzwIncomeRecordActivity.this, rcList, 0, LoadingFooter.State.Loading, null);
                loadMore();
            }
        });



        // Only the first load and searches show this dialog; each callback closes it through
        // hideDialog.
        dialog = new RuntCustomProgressDialog(mContext);
        dialog.setMessage("正在加载数据···");
        dialog.show();
        getIncomeRecords(params,1,true);

    }

    private void loadMore() {
        // Only the page key changes, so search filters still apply; for example, with mCurrentPage
        // at 2 this requests page "3".
        params.put("page", String.valueOf(mCurrentPage + 1));
        getIncomeRecords(params,mCurrentPage + 1,false);
    }

    @Override
    protected void onDestroy() {
        //销毁进度dialog
        hideDialog(dialog);
        super.onDestroy();
    }

    private void initParam() {
        params = new HashMap<>();
        params.put("token", getToken());
        params.put("page", "1");
        params.put("size", String.valueOf(PAGE_SIZE));
    }

    @Override
    protected void setTitleBar(int type) {
        super.setTitleBar(type);
        // The search button and its filter dialog are only wired up for SHOW_SEARCH1_RIGHT.
        if (type == SHOW_SEARCH1_RIGHT) {
            searchBtn.setVisibility(View.VISIBLE);
            searchBtn.setOnClickListener(new View.OnClickListener() {// 查询
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each tap and stored in the field that the query
                    // button uses to dismiss it.
                    dealRecordDialog = new GzwDealRecordDialog(mContext, R.style.dialog);
                    dealRecordDialog.show();
                }
            });
        }
    }

    /**
     * 记录查询对话框
     */
    public class GzwDealRecordDialog extends Dialog {
        private EditText record_et1;//订单号
        private Button startDateTime;//开始时间
        private Button endDateTime;//结束时间


        public GzwDealRecordDialog(final Context context, int theme) {
            super(context, theme);
            setContentView(R.layout.gzw_record_dialog);
            record_et1 = findViewById(R.id.record_et1);
            startDateTime = findViewById(R.id.record_et2);
            endDateTime = findViewById(R.id.record_et3);

            startDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The start-time button is passed to GzwTimeDialog; its text is what the query
                    // button later reads as the start time.
                    GzwTimeDialog timeDialog = new GzwTimeDialog(context, R.style.TextTheme, startDateTime);
                    timeDialog.show();
                }
            });

            endDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GzwTimeDialog timeDialog = new GzwTimeDialog(context, R.style.TextTheme, endDateTime);
                    timeDialog.show();
                }
            });

            Button record_button = findViewById(R.id.record_but);
            record_button.setOnClickListener(new View.OnClickListener() {// 查询按钮
                @Override
                public void onClick(View v) {
                    //开始时间
                    start = startDateTime.getText().toString().replace(".", "-");
                    end = endDateTime.getText().toString().replace(".", "-");
                    orderId = record_et1.getText().toString();
                    Log.i("时间      ", "开始" + start + "结束：" + end + "订单id" + orderId);
                    // A fresh map replaces filters from any earlier search and puts the query back
                    // on page 1.
                    initParam();
                    params.put("startTime", start);
                    params.put("endTime", end);
                    params.put("orderId", orderId);
                    dealRecordDialog.dismiss();
                    dialog.show();
                    getIncomeRecords(params,1,true);
                }
            });
        }
    }

    /**
     * 获取提现记录
     */
    private void getIncomeRecords(Map<String, String> params, final int pageNo, final boolean isRefresh) {
        // A refresh sets mCurrentPage to 1 before the request, so a later load-more asks for page
        // 2 even if this refresh fails.
        if(isRefresh){
            mCurrentPage = 1;
        }
        // Retrofit on Android delivers these callbacks on the main thread, so views and the
        // adapter are changed directly here.
        Http.getInstance().getIncomeRecords(params, new Callback<Base2Res<IncomeRecordsInfo>>() {
            @Override
            public void onResponse(Call<Base2Res<IncomeRecordsInfo>> call, Response<Base2Res<IncomeRecordsInfo>> response) {
                hideDialog(dialog);
                // A missing body or a non-success HTTP status is handled like a failure: a refresh
                // ends with an empty list, and a load-more gets a retry footer.
                if (response.body() == null || !response.isSuccessful()) {
                    if (isRefresh) {
                        rcList.refreshComplete();
                        rcList.post(new Runnable() {
                            @Override
                            public void run() {
                                dealAdapter.clear();
                            }
                        });
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(GzwIncomeRecordActivity.this, rcList, 0
                                , LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 点击重新加载
                                        loadMore();
                                        RecyclerViewStateUtils.setFooterViewState(GzwIncomeRecordActivity.this, rcList, 0, LoadingFooter.State.Loading, null);
                                    }
                                });
                    }
                } else {
                    if (isRefresh) {
                        rcList.refreshComplete();
                    }

                    Base2Res baseRes = response.body();
                    if (baseRes.result == Http.SUCCESS) {
                        IncomeRecordsInfo info = (IncomeRecordsInfo) baseRes.data;
                        if (isRefresh) {
                            // A refresh replaces the list contents; a null info or a null record
                            // list leaves the list empty.
                            dealAdapter.getDataList().clear();
                            if (info != null && info.bankInOutDetailList != null) {
                                dealAdapter.getDataList().addAll(info.bankInOutDetailList);
                            }

                            // For example, a refresh that returns 12 records, fewer than 20, sets
                            // TheEnd; exactly 20 leaves the footer as it was so more can load.
                            if (info == null || info.bankInOutDetailList == null || info.bankInOutDetailList.size() < PAGE_SIZE) {
                                RecyclerViewStateUtils.setFooterViewState(GzwIncomeRecordActivity.this, rcList, 0, LoadingFooter.State.TheEnd, null);
                            }
                            dealAdapter.notifyDataSetChanged();

                        } else {
                            // mCurrentPage advances only here, so an append that fails is retried
                            // with the same page number.
                            mCurrentPage = pageNo;

                            if (info != null) {
                                dealAdapter.addAll(info.bankInOutDetailList);
                            }

                            // For example, a full page of 20 keeps the footer Normal, while 7
                            // records or a null info marks the end.
                            if (info != null && info.bankInOutDetailList != null && info.bankInOutDetailList.size() >= PAGE_SIZE) {
                                RecyclerViewStateUtils.setFooterViewState(GzwIncomeRecordActivity.this, rcList, 0, LoadingFooter.State.Normal, null);
                            } else {
                                RecyclerViewStateUtils.setFooterViewState(GzwIncomeRecordActivity.this, rcList, 0, LoadingFooter.State.TheEnd, null);
                            }
                        }
                        // Returning here skips the error handling below, which runs for any result
                        // other than SUCCESS or TOKEN_INVALID.
                        return;
                    } else if (baseRes.result == Http.TOKEN_INVALID) {
                        // An invalid token goes to Util.exit and skips the list error handling
                        // below.
                        Util.exit(GzwIncomeRecordActivity.this);
                        return;
                    } else if (baseRes.msg != null && !baseRes.msg.isEmpty()) {
                        // The server message is only shown here; control then falls through to the
                        // same error handling as a failed request.
                        ToastSet.showText(GzwIncomeRecordActivity.this, baseRes.msg);
                    }

                    //如果出错不能显示以前数据
                    if (isRefresh) {
                        rcList.refreshComplete();
                        rcList.post(new Runnable() {
                            @Override
                            public void run() {
                                dealAdapter.clear();
                            }
                        });
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(GzwIncomeRecordActivity.this, rcList, 0
                                , LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 点击重新加载
                                        loadMore();
                                        RecyclerViewStateUtils.setFooterViewState(GzwIncomeRecordActivity.this, rcList, 0, LoadingFooter.State.Loading, null);
                                    }
                                });
                    }
                }
            }

            @Override
            public void onFailure(Call<Base2Res<IncomeRecordsInfo>> call, Throwable t) {
                hideDialog(dialog);
                // Once the activity is finishing, the list and footer are left alone.
                if (GzwIncomeRecordActivity.this.isFinishing())
                    return;

                if (isRefresh) {
                        rcList.refreshComplete();
                        rcList.post(new Runnable() {
                            @Override
                            public void run() {
                                dealAdapter.clear();
                            }
                        });
                } else {
                    RecyclerViewStateUtils.setFooterViewState(GzwIncomeRecordActivity.this, rcList, 0
                            , LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 点击重新加载
                                    loadMore();
                                    RecyclerViewStateUtils.setFooterViewState(GzwIncomeRecordActivity.this, rcList, 0, LoadingFooter.State.Loading, null);
                                }
                            });
                }
                Util.isNetAvailable(GzwIncomeRecordActivity.this);
            }
        });
    }

    private void hideDialog(Dialog dialog) {
        // The dialog is dismissed only while it is showing; onDestroy, where the activity is
        // finishing, closes it too.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
