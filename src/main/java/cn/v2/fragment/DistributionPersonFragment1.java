/*
 * Lists goods fetched with getCanDis and lets the user mark them for distribution or withdraw
 * them, one at a time through the adapter or in bulk through a multi-select bar. Data enters
 * through pull-to-refresh or the search button, replaces the adapter's data list and toggles an
 * empty-state header. selectLayoutState stores the chosen item type in the adapter and resets each
 * item's oneState flag. multipleHandle then collects the checked items of that type and passes
 * them to postApplyGoods or postCancelDis, which on success change each item's supply_item_type in
 * place instead of reloading. Every request casts the host to BaseActivity for the token and
 * progress dialog, so the fragment only works inside a BaseActivity.
 */
package cn.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.adapter.DistributionPersonAdapter1;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.CanDisData;
import cn.v2.analysis.CanDisItem1;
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

public class DistributionPersonFragment1 extends Fragment implements View.OnClickListener {

	private LRecyclerView rcList;
	private DistributionPersonAdapter1 mAdapter;
	private LRecyclerViewAdapter mLRecyclerViewAdapter;
	private EditText edtSearch;
	private Button btSearch;
	private View mEmpty, mLlPopup;
	private ImageView ivEmptyIcon;
	private TextView tvEmptyText;
	private TextView tvSelect, tvCancel, tvSubmit, tvCheckAll, tvSwitchType;
	private View mSelectParent;

	/**
	 * These two values are compared against each item's supply_item_type and stored in
	 * mAdapter.mItemType; multipleHandle sends only items whose type equals the current mode.
	 */
	public static final int TYPE1 = 0;// 没分销
	public static final int TYPE2 = 1;// 已分销

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No parent is given here, so the layout's root layout parameters are not applied from a
		// container.
		View rootView = inflater.inflate(R.layout.v2_fragment_distribution_person1, null);

		rcList = rootView.findViewById(R.id.rc_list);
		mAdapter = new DistributionPersonAdapter1(getActivity(), new AdapterCallBack());
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
		rcList.setAdapter(mLRecyclerViewAdapter);
		rcList.setLayoutManager(new LinearLayoutManager(getActivity()));
		edtSearch = rootView.findViewById(R.id.mydis_keyword);
		rootView.findViewById(R.id.mydis_but).setOnClickListener(this);

		// The empty-state view is added as a list header
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.v2_layout_empty, rcList, false);
		// mEmpty is shown or hidden only by getCanDis, with an icon and text that differ between a
		// search and a plain reload.
		mEmpty = headerView.findViewById(R.id.empty_layout);
		ivEmptyIcon = headerView.findViewById(R.id.iv_empty_icon);
		tvEmptyText = headerView.findViewById(R.id.tv_empty_text);
		mLRecyclerViewAdapter.addHeaderView(headerView);

		rcList.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				RecyclerViewStateUtils.setFooterViewState(rcList, LoadingFooter.State.Normal);
				// Passing a null keyword makes this a plain reload: it clears the search box and
				// lets the response end the refresh spinner.
				getCanDis(null, true);
			}
		});
		rcList.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// A footer already in Loading means a request is running, so a second one is not
				// started.
				if (RecyclerViewStateUtils.getFooterViewState(rcList) == LoadingFooter.State.Loading)
					return;

				// Load-more fetches nothing further here; it only marks the footer as the end of
				// the list.
				RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList, 1, LoadingFooter.State.TheEnd, null);
			}
		});

		initSelectView(rootView);

		// The list opens in its refreshing state, and the refresh listener above is the path that
		// loads it with getCanDis(null, true).
		rcList.setRefreshing(true);
		return rootView;
	}

	private void initSelectView(View rootView) {
		mSelectParent = rootView.findViewById(R.id.check_all);
		mLlPopup = rootView.findViewById(R.id.ll_popup);
		tvSelect = rootView.findViewById(R.id.tv_select);
		tvCancel = rootView.findViewById(R.id.tv_cancel);
		tvSubmit = rootView.findViewById(R.id.tv_submit);
		tvCheckAll = rootView.findViewById(R.id.tv_check_all);
		tvSwitchType = rootView.findViewById(R.id.tv_type);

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
			selectLayoutState(false, TYPE1);
			break;
		case R.id.tv_type:
			if (v.isSelected()) {
				v.setSelected(false);
				// The type button toggles: selected means the cancel-distribution mode (TYPE2),
				// and tapping it again reopens multi-select in TYPE1 mode, which clears all
				// checks.
				selectLayoutState(true, TYPE1);
			} else {
				v.setSelected(true);
				selectLayoutState(true, TYPE2);
			}
			break;

		case R.id.tv_check_all:
			// The next state is read from the button's selected flag, so each tap flips it; the
			// items are updated first, then the label.
			boolean checkAll = !tvCheckAll.isSelected();
			checkAllHandle(checkAll);
			setCheckAllState(checkAll);
			break;

		case R.id.tv_submit:
			multipleHandle();
			break;

		case R.id.mydis_but:
			String keyword = edtSearch.getText().toString();
			// An empty keyword does nothing, so clearing the box and tapping search does not
			// reload the full list; pull-to-refresh does that.
			if (keyword != null && keyword.length() > 0)
				getCanDis(keyword, true);
			break;
		default:
			break;
		}

	}

	/**
	 * Opens or closes multi-select. When opening, itemType sets the submit label and which items can
	 * be submitted.
	 */
	private void selectLayoutState(boolean open, int itemType) {
		if (open) {
			// Opening is ignored on an empty list, so the bar never shows with nothing to pick.
			if (mAdapter.getDataList().size() > 0) {
				tvSelect.setVisibility(View.INVISIBLE);
				tvCancel.setVisibility(View.VISIBLE);
				mLlPopup.setVisibility(View.VISIBLE);
				if (itemType == TYPE1) {
					tvSubmit.setText("分销");
				} else {
					tvSubmit.setText("取消\n分销");
				}

				selectAnim(true);
				tvSwitchType.setSelected(itemType == TYPE2);
				// Each opening starts with nothing checked. Switching from TYPE1 to TYPE2
				// therefore drops the checks made in the other mode.
				setCheckAllState(false);
				checkAllHandle(false);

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

	private void selectAnim(boolean open) {
		if (open) {
			// Both pivots are 1.0 relative to self, so the bar grows from and shrinks toward its
			// bottom-right corner, between 30% and full size.
			Animation animation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF,
					1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
			animation.setDuration(350);
			mLlPopup.startAnimation(animation);
		} else {
			Animation animation = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f, ScaleAnimation.RELATIVE_TO_SELF,
					1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
			animation.setDuration(200);
			mLlPopup.startAnimation(animation);
		}
	}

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
	 * Every item's oneState is set, including items whose type does not match the current mode;
	 * multipleHandle filters those out later.
	 */
	private void checkAllHandle(boolean checkAll) {
		List<CanDisItem1> dataList = mAdapter.getDataList();
		for (int i = 0; i < dataList.size(); i++) {
			dataList.get(i).oneState = checkAll;
		}

		mAdapter.notifyDataSetChanged();
	}

	private void multipleHandle() {
		List<CanDisItem1> dataList = mAdapter.getDataList();
		ArrayList<String> requestIds = new ArrayList<String>();
		ArrayList<Integer> requestPosition = new ArrayList<Integer>();
		for (int i = 0; i < dataList.size(); i++) {
			// Example: three items, items 0 and 2 checked, mode TYPE1, and item 2 already has type
			// TYPE2; only item 0 is sent, with ids [id0] and positions [0].
			if (dataList.get(i).oneState && dataList.get(i).supply_item_type == mAdapter.mItemType) {
				requestIds.add(dataList.get(i).id);
				// Positions are indices into the adapter's data list as it is now. The response
				// handlers use them to update the same items.
				requestPosition.add(i);
			}
		}

		if (requestIds.size() > 0) {
			if (mAdapter.mItemType == TYPE1) {
				postApplyGoods(requestIds, requestPosition);
			} else {
				postCancelDis(requestIds, requestPosition);
			}

		} else {
			ToastSet.showText(getActivity(), "请至少选中一样商品");
		}
	}

	/**
	 * A null keyword means a plain reload and clears the search box. A non-null keyword is a search and
	 * shows a progress dialog instead of the pull-to-refresh spinner. isRefresh true replaces the
	 * list, false appends to it.
	 */
	private void getCanDis(final String keyword, final boolean isRefresh) {

		if (keyword != null) {
			((BaseActivity) getActivity()).showProgressDialog("查找中...");
		} else {
			edtSearch.setText(null);
		}
		Http.getInstance().getCanDis(((BaseActivity) getActivity()).getToken(), keyword,
				new Callback<Base2Res<CanDisData>>() {

					@Override
					public void onFailure(Call<Base2Res<CanDisData>> call, Throwable t) {
						// A reply that comes after the fragment has left its screen is dropped, as
						// getActivity() is null then.
						if (!isAdded())
							return;
						// Only a plain reload runs under the pull-to-refresh spinner, so only it
						// ends the spinner; a search reports failure through the footer.
						if (isRefresh && keyword == null) {
							rcList.refreshComplete();
						} else {
							RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList, 10,
									LoadingFooter.State.NetWorkError, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Tapping the footer sends the search again.
											RecyclerViewStateUtils.setFooterViewState(rcList, LoadingFooter.State.Normal);
											getCanDis(keyword, isRefresh);
										}
									});
						}
						if (keyword != null) {
							((BaseActivity) getActivity()).hideProgressDialog();
						}
						Util.isNetAvailable(getActivity());
					}

					@Override
					public void onResponse(Call<Base2Res<CanDisData>> call, Response<Base2Res<CanDisData>> response) {
						if (!isAdded())
							return;
						if (isRefresh && keyword == null) {
							rcList.refreshComplete();
						}
						if (keyword != null) {
							((BaseActivity) getActivity()).hideProgressDialog();
						}
						// Any branch below that does not return falls through to the footer error
						// check at the end; that check acts only when isRefresh is false.
						if (response.body() != null && response.isSuccessful()) {

							Base2Res<CanDisData> res = response.body();
							if (res.result == Http.SUCCESS) {
								CanDisData data = res.data;

								// A refresh replaces the whole list, while a non-refresh call
								// appends data.itemList, or marks the end when it is empty.
								if (isRefresh) {
									if (keyword != null) {
										mAdapter.getDataList().clear();
										// An empty search result shows a no-match message with the
										// product icon, while an empty reload shows the general
										// no-data message.
										if (data == null || data.itemList == null || data.itemList.size() <= 0) {
											ivEmptyIcon.setImageResource(R.drawable.no_product);
											tvEmptyText.setText("没有找到与之匹配的商品！");
											mEmpty.setVisibility(View.VISIBLE);
										} else {
											mAdapter.getDataList().addAll(data.itemList);
											mEmpty.setVisibility(View.GONE);
										}
									} else {
										mAdapter.getDataList().clear();
										if (data != null && data.itemList != null) {
											mAdapter.getDataList().addAll(data.itemList);
										}
										// The check is made on the list after the add, so a null
										// data or null itemList ends up as the empty state.
										if (mAdapter.getDataList().size() <= 0) {
											ivEmptyIcon.setImageResource(R.drawable.no_order);
											tvEmptyText.setText("暂无数据！");
											mEmpty.setVisibility(View.VISIBLE);
										} else {
											mEmpty.setVisibility(View.GONE);
										}
									}

									mAdapter.notifyDataSetChanged();
								} else {
									if (data == null || data.itemList == null || data.itemList.size() <= 0) {
										RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList, 0,
												LoadingFooter.State.TheEnd, null);
									} else {
										mAdapter.addAll(data.itemList);
									}
								}

								return;
							} else if (res.result == Http.TOKEN_INVALID) {
								// An invalid token ends the session through Util.exit and does not
								// show the server message.
								Util.exit(getActivity());
							} else {
								if (res.msg != null && !res.msg.isEmpty()) {
									ToastSet.showText(getActivity(), res.msg);
								}
							}
						}

						if (!isRefresh) {
							RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList, 0,
									LoadingFooter.State.NetWorkError, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// This retry handler only puts the footer back into
											// Loading; it sends no new request.
											RecyclerViewStateUtils.setFooterViewState(getActivity(), rcList, 0,
													LoadingFooter.State.Loading, null);
										}
									});
						}
					}
				});
	}

	/**
	 * positions must come from the same list state as idList, because on success each index is
	 * used to look up the item to change.
	 */
	private void postApplyGoods(ArrayList<String> idList, final ArrayList<Integer> positions) {
		((BaseActivity) getActivity()).showProgressDialog("申请分销中");

		Http.getInstance().postApplyGoods(((BaseActivity) getActivity()).getToken(), idList,
				new Callback<Base2Res<String>>() {

					@Override
					public void onFailure(Call<Base2Res<String>> call, Throwable t) {
						if (!isAdded())
							return;
						((BaseActivity) getActivity()).hideProgressDialog();
						Util.isNetAvailable(getActivity());
					}

					@Override
					public void onResponse(Call<Base2Res<String>> call, Response<Base2Res<String>> response) {
						if (!isAdded())
							return;
						((BaseActivity) getActivity()).hideProgressDialog();

						if (response.body() != null && response.isSuccessful()) {

							Base2Res res = response.body();
							if (res.result == Http.SUCCESS) {
								List<CanDisItem1> dataList = mAdapter.getDataList();
								for (int i = 0; i < positions.size(); i++) {
									CanDisItem1 item = dataList.get(positions.get(i));
									// The item now counts as distributed, so TYPE1-mode submits
									// skip it without a reload.
									item.supply_item_type = TYPE2;
								}

								// When multi-select is open, closing it refreshes the whole list.
								// Outside that mode, only a single changed row is redrawn.
								if (mLlPopup.getVisibility() == View.VISIBLE || mAdapter.isSelectorMode) {
									selectLayoutState(false, TYPE1);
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
									// A server message replaces the generic failure toast. With no
									// message, the code falls through to the generic toast below.
									return;
								}
							}
						}

						ToastSet.showText(getActivity(), "申请分销失败");
					}
				});
	}

	/**
	 * Mirrors postApplyGoods, but sends to the cancel endpoint and sets the items back to TYPE1 on
	 * success.
	 */
	private void postCancelDis(ArrayList<String> idList, final ArrayList<Integer> positions) {
		((BaseActivity) getActivity()).showProgressDialog("取消分销中");

		Http.getInstance().postCancelDis(((BaseActivity) getActivity()).getToken(), idList,
				new Callback<Base2Res<String>>() {

					@Override
					public void onFailure(Call<Base2Res<String>> call, Throwable t) {
						if (!isAdded())
							return;
						((BaseActivity) getActivity()).hideProgressDialog();
						Util.isNetAvailable(getActivity());
					}

					@Override
					public void onResponse(Call<Base2Res<String>> call, Response<Base2Res<String>> response) {
						if (!isAdded())
							return;
						((BaseActivity) getActivity()).hideProgressDialog();

						if (response.body() != null && response.isSuccessful()) {

							Base2Res res = response.body();
							if (res.result == Http.SUCCESS) {
								List<CanDisItem1> dataList = mAdapter.getDataList();
								for (int i = 0; i < positions.size(); i++) {
									CanDisItem1 item = dataList.get(positions.get(i));
									item.supply_item_type = TYPE1;
								}

								if (mLlPopup.getVisibility() == View.VISIBLE || mAdapter.isSelectorMode) {
									selectLayoutState(false, TYPE1);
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

						ToastSet.showText(getActivity(), "取消分销失败");
					}
				});
	}

	/**
	 * Routes the adapter's per-item actions through the same request methods as the bulk submit,
	 * so both paths update items and the selection bar the same way.
	 */
	class AdapterCallBack implements DistributionPersonAdapter1.DistributionPersonAdapterCallBack1 {

		@Override
		public void disGoods(ArrayList<String> idList, ArrayList<Integer> positions) {
			postApplyGoods(idList, positions);
		}

		@Override
		public void cancelGoods(ArrayList<String> idList, ArrayList<Integer> positions) {
			postCancelDis(idList, positions);
		}

		@Override
		public void cancelCheckAll() {
			// Only the check-all button is reset here; the items' oneState flags are left as the
			// adapter set them.
			setCheckAllState(false);
		}

	}
}
