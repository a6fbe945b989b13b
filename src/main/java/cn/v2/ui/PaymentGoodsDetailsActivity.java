/*
 * Paged list of payment goods details shown in an LRecyclerView. Pull-to-refresh reloads page 1
 * and replaces the list, while scrolling to the end asks for the page after mCurrentPage and
 * appends it. Both paths go through getPaymentGoodsDetails, whose callback uses isRefresh to
 * choose between reporting status through the refresh spinner or through the load-more footer. An
 * empty-state header view is shown when a refresh leaves no rows.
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
import cn.v2.adapter.PaymentGoodsDetailsAdapter;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.PaymentGoodsDetailsInfo;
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

public class PaymentGoodsDetailsActivity extends BaseActivity {
	private LRecyclerView rcList;
	private PaymentGoodsDetailsAdapter mAdapter;
	/**
	 * Number of the last page whose rows are in the list. It only moves forward when a load-more
	 * returns rows, so a failed or empty page is asked for again with the same number.
	 */
	private int mCurrentPage = 1;
	private LRecyclerViewAdapter mLRecyclerViewAdapter;
	private View mEmpty;
	private ImageView ivEmptyIcon;
	private TextView tvEmptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_payment_goods_details);

		initView();
	}

	private void initView() {
		setTitleBar(HIDE_RIGHT);

		rcList = findViewById(R.id.rc_list);
		mAdapter = new PaymentGoodsDetailsAdapter(this);

		mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
		rcList.setAdapter(mLRecyclerViewAdapter);
		rcList.setLayoutManager(new LinearLayoutManager(this));

		View v = LayoutInflater.from(this).inflate(R.layout.v2_layout_empty, rcList, false);
		mEmpty = v.findViewById(R.id.empty_layout);
		ivEmptyIcon = v.findViewById(R.id.iv_empty_icon);
		tvEmptyText = v.findViewById(R.id.tv_empty_text);
		// The empty-state view sits inside the list as a header, so it is shown and hidden by
		// visibility rather than swapped with the list.
		mLRecyclerViewAdapter.addHeaderView(v);

		rcList.setOnRefreshListener(new OnRefreshListener() {//刷新
			@Override
			public void onRefresh() {
				// Clears any TheEnd or NetWorkError footer so that loading more works again after
				// a refresh.
				RecyclerViewStateUtils.setFooterViewState(rcList, LoadingFooter.State.Normal);
				getPaymentGoodsDetails(1, true);
			}
		});

		rcList.setOnLoadMoreListener(new OnLoadMoreListener() {//上拉
			@Override
			public void onLoadMore() {
				loadmoreData();
			}
		});

		rcList.setRefreshing(true);
	}

	private void loadmoreData() {
		// Skips the call while a load-more is already in flight, which stops duplicate requests
		// for the same page.
		if (RecyclerViewStateUtils.getFooterViewState(rcList) == LoadingFooter.State.Loading)
			return;

		// Example: with pages 1 to 3 shown, this asks for page 4, and mCurrentPage stays 3 until
		// page 4 returns rows.
		getPaymentGoodsDetails(mCurrentPage + 1, false);
		RecyclerViewStateUtils.setFooterViewState(this, rcList,
				1, LoadingFooter.State.Loading, null);
	}

	private void getPaymentGoodsDetails(final int pageindex, final boolean isRefresh) {
		Http.getInstance().getPaymentGoodsDetails(getToken(),
				pageindex, Integer.MAX_VALUE, null, new Callback<Base2Res<ArrayList<PaymentGoodsDetailsInfo>>>() {
					@Override
					public void onResponse(Call<Base2Res<ArrayList<PaymentGoodsDetailsInfo>>> call,
										   Response<Base2Res<ArrayList<PaymentGoodsDetailsInfo>>> response) {
						// Once the activity is finishing, the reply is dropped and no view is
						// touched.
						if (isFinishing())
							return;
						if (isRefresh)
							rcList.refreshComplete();

						if (response.body() != null && response.isSuccessful()) {
							Base2Res<ArrayList<PaymentGoodsDetailsInfo>> res = response.body();
							if (res.result == Http.SUCCESS) {
								ArrayList<PaymentGoodsDetailsInfo> data = res.data;
								if (isRefresh) {
									// A refresh always asks for page 1, so this resets paging to
									// the first page.
									mCurrentPage = pageindex;
									mAdapter.getDataList().clear();
									if (data != null && !data.isEmpty())
										mAdapter.getDataList().addAll(data);

									mAdapter.notifyDataSetChanged();
									if (mAdapter.getDataList().size() <= 0) {
										ivEmptyIcon.setImageResource(R.drawable.no_order);
										tvEmptyText.setText("暂无数据！");
										mEmpty.setVisibility(View.VISIBLE);
									} else
										mEmpty.setVisibility(View.GONE);
								} else {
									// Only a non-empty page advances mCurrentPage and resets the
									// footer to Normal. A null or empty page sets the footer to
									// TheEnd and leaves mCurrentPage as it was.
									if (data != null && !data.isEmpty()) {
										mCurrentPage = pageindex;
										mAdapter.addAll(data);
										RecyclerViewStateUtils.setFooterViewState(rcList,
												LoadingFooter.State.Normal);
									} else RecyclerViewStateUtils.setFooterViewState(PaymentGoodsDetailsActivity.this,
											rcList, 1, LoadingFooter.State.TheEnd, null);
								}
								return;
							} else if (res.result == Http.TOKEN_INVALID) {
								Util.exit(PaymentGoodsDetailsActivity.this);
								return;
							} else if (res.msg != null && !res.msg.isEmpty()) {
								ToastSet.showText(PaymentGoodsDetailsActivity.this, res.msg);
								// A server message on refresh ends handling here. On load-more it
								// falls through to the error footer below.
								if (isRefresh)
									return;
							}
						}

						// Reached for an unsuccessful response, a null body, or a result other
						// than SUCCESS and TOKEN_INVALID. A refresh shows a toast; a load-more
						// shows a NetWorkError footer whose click retries the same next page.
						if (isRefresh)
							ToastSet.showText(PaymentGoodsDetailsActivity.this, "请求失败");
						else RecyclerViewStateUtils.setFooterViewState(PaymentGoodsDetailsActivity.this,
								rcList, 1, LoadingFooter.State.NetWorkError, new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										loadmoreData();
									}
								});
					}

					@Override
					public void onFailure(Call<Base2Res<ArrayList<PaymentGoodsDetailsInfo>>> call, Throwable e) {
						if (isFinishing())
							return;

						// On a transport failure the refresh spinner is stopped; for a load-more,
						// the footer instead offers a retry through loadmoreData.
						if (isRefresh)
							rcList.refreshComplete();
						else RecyclerViewStateUtils.setFooterViewState(PaymentGoodsDetailsActivity.this,
								rcList, 1, LoadingFooter.State.NetWorkError, new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										loadmoreData();
									}
								});
						Util.isNetAvailable(PaymentGoodsDetailsActivity.this);
					}
				});
	}
}
