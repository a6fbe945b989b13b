/*
 * Lists the user's collected stores, opens a store's link in WebActivity, lets the user un-collect
 * a store, and opens store search. The list loads once on creation and again, after clearing,
 * whenever the search screen returns RESULT_OK. Both network calls show a progress dialog and hide
 * it on every response or failure, and they treat result codes alike: success updates the adapter,
 * an invalid token goes to Util.exit, and any other code toasts the server message.
 */
package cn.v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.adapter.SearchStoreAdapter;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.SearchStoreData;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description 已收藏的商店列表
 */

public class CollectionStoreActivity extends BaseActivity {

    /**
     * Tags the search screen launch so onActivityResult reloads only for that screen's result.
     */
    private static final int REQUEST_CODE = 130;
    private SearchStoreAdapter mAdapter;
    private RecyclerView mRcList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_collection_store);
        initView();
    }

    private void initView() {
        setTitleBar(HIDE_RIGHT);
        mAdapter = new SearchStoreAdapter(this, new SearchStoreAdapter.AdapterCallBack() {
            @Override
            public void onItem(int position) {
                // Exceptions, such as a position no longer in the list, are swallowed so a stale
                // tap does nothing.
                try {
                    String url = mAdapter.getDataList().get(position).url;
                    if (!TextUtils.isEmpty(url)) {
                        if (!url.startsWith("http")) {
                            url = "http://" + url;
                        }
                        Intent intent = new Intent(CollectionStoreActivity.this, WebActivity.class);
                        intent.putExtra(WebActivity.WEB_URL, url);
                        intent.putExtra("title", mAdapter.getDataList().get(position).shopName);
                        startActivity(intent);
                    } else {
                        ToastSet.showText(CollectionStoreActivity.this, "获取不到链接");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFav(int position) {
                try {
                    // Only a store marked is_fav sends the delete request; tapping a non-favourite
                    // does nothing here.
                    if (mAdapter.getDataList().get(position).is_fav) {
                        delCollectionStore(position, mAdapter.getDataList().get(position).shopId);
                    }
                } catch (Exception e){
                }
            }
        });
        mRcList = findViewById(R.id.rcList);
        mRcList.setLayoutManager(new LinearLayoutManager(this));
        mRcList.setAdapter(mAdapter);
        findViewById(R.id.search_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CollectionStoreActivity.this, SearchStoreActivity.class);
                intent.putExtra("title", "搜索商店");
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        getCollectionStoreList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the search screen reports a change with RESULT_OK; a cancelled search
        // leaves the list as it is.
        if (REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            mAdapter.clear();
            getCollectionStoreList();
        }
    }

    private void getCollectionStoreList() {
        showProgressDialog("获取数据中...");
        Http.getInstance().getCollectionStoreList(token, new Callback<Base2Res<ArrayList<SearchStoreData>>>() {
            @Override
            public void onResponse(Call<Base2Res<ArrayList<SearchStoreData>>> call,
                Response<Base2Res<ArrayList<SearchStoreData>>> response) {
                hideProgressDialog();
                // A non-2xx response or an empty body only hides the dialog, with no message to
                // the user.
                if (response.isSuccessful() && null != response.body()) {
                    Base2Res<ArrayList<SearchStoreData>> body = response.body();
                    if (body.result == Http.SUCCESS) {
                        // A success with null data keeps the current list unchanged.
                        if (null != body.data) {
                            mAdapter.setDataList(body.data);
                        }
                    } else if (body.result == Http.TOKEN_INVALID) {
                        Util.exit(CollectionStoreActivity.this);
                    } else {
                        ToastSet.showText(CollectionStoreActivity.this, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<Base2Res<ArrayList<SearchStoreData>>> call, Throwable t) {
                hideProgressDialog();
                // A failed load leaves the current list untouched.
                Util.isNetAvailable(CollectionStoreActivity.this);
            }
        });
    }

    /**
     * Both pos and shopId are captured because the list can change while the request is in flight.
     */
    private void delCollectionStore(final int pos, final String shopId) {
        showProgressDialog("取消收藏中...");
        // The false flag asks for the collection to be removed rather than added, matching the
        // cancelling progress text.
        Http.getInstance().getCollectionStore(token, shopId, false, new Callback<Base2Res<Object>>() {
            @Override
            public void onResponse(Call<Base2Res<Object>> call, Response<Base2Res<Object>> response) {
                hideProgressDialog();
                if (response.isSuccessful() && null != response.body()) {
                    Base2Res<Object> body = response.body();
                    if (body.result == Http.SUCCESS) {
                        try {
                            // The row is removed only if the item at pos still has the same
                            // shopId, so a reload or earlier deletion that shifted rows cannot
                            // remove the wrong store; an out-of-range pos is swallowed.
                            if (mAdapter.getDataList().get(pos).shopId.equals(shopId)) {
                                mAdapter.delete(pos);
                            }
                        } catch (Exception e) {
                        }
                    } else if (body.result == Http.TOKEN_INVALID) {
                        Util.exit(CollectionStoreActivity.this);
                    } else {
                        ToastSet.showText(CollectionStoreActivity.this, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<Base2Res<Object>> call, Throwable t) {
                Util.isNetAvailable(CollectionStoreActivity.this);
                hideProgressDialog();
            }
        });
    }
}
