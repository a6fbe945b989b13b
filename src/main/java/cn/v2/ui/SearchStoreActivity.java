/*
 * Runs a shop search screen: the search key on the keyboard sends the trimmed keyword to the
 * server, and the returned shop list fills a RecyclerView through SearchStoreAdapter. Tapping a
 * row opens its shop URL in WebActivity, and tapping its favourite control sends an add or remove
 * request for that shop. Both requests follow the same pattern: a progress dialog is shown, then
 * the response checks Http.SUCCESS and Http.TOKEN_INVALID. The isRefresh flag records that a
 * favourite request got a response, and leaving the screen by either the title back button or the
 * system back key reports RESULT_OK.
 */
package cn.v2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
 * 搜索商城
 */
public class SearchStoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the latest search call so a response can tell whether it belongs to the newest search
     * before showing its error message.
     */
    private Call mSearchCall;
    private RecyclerView mRcList;
    private EditText editSearch;
    private SearchStoreAdapter mAdapter;
    private ImageView ivClear;
    /**
     * Set after any successful HTTP response to a favourite request, even when the server's result
     * code is an error; read only when the screen closes.
     */
    private boolean isRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_search_store);
        initView();
    }

    private void initView() {
        setTitleBar(HIDE_RIGHT);
        // Both callbacks read the adapter's current list by position, inside try blocks, so a
        // position that no longer exists in the list does nothing.
        mAdapter = new SearchStoreAdapter(this, new SearchStoreAdapter.AdapterCallBack() {
            @Override
            public void onItem(int p) {
                try {
                    String url = mAdapter.getDataList().get(p).url;
                    if (!TextUtils.isEmpty(url)) {
                        if (!url.startsWith("http")) {
                            url = "http://" + url;
                        }
                        Intent intent = new Intent(SearchStoreActivity.this, WebActivity.class);
                        intent.putExtra(WebActivity.WEB_URL, url);
                        intent.putExtra("title", mAdapter.getDataList().get(p).shopName);
                        startActivity(intent);
                    } else {
                        ToastSet.showText(SearchStoreActivity.this, "获取不到链接");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFav(int p) {
                try {
                    // Sends the opposite of the row's current is_fav flag, so a shop already in
                    // favourites is removed and any other shop is added.
                    getCollectionStore(p, mAdapter.getDataList().get(p).shopId, !mAdapter.getDataList().get(p).is_fav);
                } catch (Exception e) {
                }
            }

        });
        mRcList = findViewById(R.id.rcList);
        mRcList.setLayoutManager(new LinearLayoutManager(this));
        mRcList.setAdapter(mAdapter);

        ivClear = findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which would hide the icon anyway;
                // the explicit hide keeps both paths in agreement.
                editSearch.setText("");
                ivClear.setVisibility(View.GONE);
            }
        });
        editSearch = findViewById(R.id.edit_keyword);
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden through the focused view's window token before the
                    // request starts.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    getSearch();
                    return true;
                }
                return false;
            }
        });
        editSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the field is focused, the clear icon shows only if there is text; losing
                // focus always hides it.
                if (hasFocus) {
                    if (editSearch.length() > 0) {
                        ivClear.setVisibility(View.VISIBLE);
                    } else {
                        ivClear.setVisibility(View.GONE);
                    }
                } else {
                    ivClear.setVisibility(View.GONE);

                }
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit regardless of focus, so programmatic text changes also toggle
                // the icon.
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled here; any other id goes to the base class
        // handler.
        if (v.getId() == R.id.left_btn) {
            if (isRefresh)
                setResult(RESULT_OK);
            finish();
        } else
            super.onClick(v);

    }

    @Override
    public void onBackPressed() {
        if (isRefresh)
            setResult(RESULT_OK);
        finish();
    }

    private void getSearch() {
        // Trimming means input made only of spaces counts as empty, so it shows a prompt and no
        // request is sent.
        final String search = editSearch.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            ToastSet.showText(SearchStoreActivity.this, "请输入搜索内容");
            return;
        }
        showProgressDialog("搜索中...");
        mSearchCall = Http.getInstance().getSearchStore(getToken(), search, new Callback<Base2Res<ArrayList<SearchStoreData>>>() {
            @Override
            public void onResponse(Call<Base2Res<ArrayList<SearchStoreData>>> call, Response<Base2Res<ArrayList<SearchStoreData>>> response) {
                // Once the activity is finishing, the response is ignored, so neither the dialog
                // nor the adapter is touched.
                if (!isFinishing()) {
                    hideProgressDialog();
                    if (response.isSuccessful() && null != response.body()) {
                        Base2Res<ArrayList<SearchStoreData>> data = response.body();
                        if (data.result == Http.SUCCESS) {
                            // A success with null data keeps the previous results on screen.
                            if (data.data != null) {
                                mAdapter.setDataList(data.data);
                            }
                        } else {
                            // An invalid token leaves through Util.exit and no message is shown.
                            if (data.result == Http.TOKEN_INVALID) {
                                Util.exit(SearchStoreActivity.this);
                            } else {
                                // A response from an older search that is no longer stored in
                                // mSearchCall shows no error toast.
                                if (mSearchCall == call)
                                    ToastSet.showText(SearchStoreActivity.this, data.msg);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Base2Res<ArrayList<SearchStoreData>>> call, Throwable t) {
                if (!isFinishing()) {
                    hideProgressDialog();
                    // Failure reporting is left to Util.isNetAvailable, and its return value is
                    // not used.
                    Util.isNetAvailable(SearchStoreActivity.this);
                }
            }
        });

    }

    /**
     * 	收藏商家
     */
    private void getCollectionStore(final int pos, final String shopId, final boolean isAdd){
        // The dialog text depends on whether this call adds or removes the favourite.
        if (isAdd)
            showProgressDialog("添加收藏中...");
        else
            showProgressDialog("取消收藏中...");

        Http.getInstance().getCollectionStore(token, shopId, isAdd, new Callback<Base2Res<Object>>() {

            @Override
            public void onResponse(Call<Base2Res<Object>> call,
                                   Response<Base2Res<Object>> resp) {
                hideProgressDialog();
                if (resp.isSuccessful() && resp.body() != null) {
                    isRefresh = true;
                    Base2Res<Object> result = resp.body();
                    if (result.result == Http.SUCCESS) {
                        try {
                            // The list may have been replaced by a new search while this request
                            // was pending, so the row is updated only if the shop at pos still has
                            // the same shopId. An index past the end of the list throws, and the
                            // catch block ignores it.
                            if (mAdapter.getDataList().get(pos).shopId.equals(shopId)) {
                                mAdapter.getDataList().get(pos).is_fav = isAdd;
                                // Only that row is redrawn, so the rest of the list keeps its
                                // scroll position and views.
                                mAdapter.notifyItemChanged(pos);
                            }
                        } catch (Exception e) {
                        }

                    } else {
                        if (result.result == Http.TOKEN_INVALID) {
                            Util.exit(SearchStoreActivity.this);
                            // Returning here skips the toast below.
                            return;
                        }
                        ToastSet.showText(SearchStoreActivity.this, result.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<Base2Res<Object>> call, Throwable t) {
                // On failure isRefresh stays unchanged and the row's is_fav flag keeps its old
                // value.
                Util.isNetAvailable(SearchStoreActivity.this);
                hideProgressDialog();
            }

        });

    }
}
