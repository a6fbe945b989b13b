/*
 * Relays WebView page events to a CallBack: onLoad when a page starts loading and ok when it
 * finishes. It can also clear the back history once, and shouldOverrideUrlLoading returns false so
 * every link loads inside the same WebView.
 */
package cn.v2.ui.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MWebViewClient extends WebViewClient {

    public static interface CallBack {
        public void onLoad();

        public void ok();
    }

    private CallBack mCallBack;
    private boolean isNeedClearHistory;

    public MWebViewClient(CallBack callback) {
        mCallBack = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mCallBack != null)
            mCallBack.onLoad();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // The flag is one-shot: it is reset at the first history update, so only the history at
        // that point is cleared.
        if (isNeedClearHistory) {
            isNeedClearHistory = false;
            view.clearHistory();
        }
    }

    /**
     * Set before loading a page whose back history should be dropped.
     */
    public void setNeedClearHistory(boolean isNeedClearHistory) {
        this.isNeedClearHistory = isNeedClearHistory;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mCallBack != null) {
            mCallBack.ok();

        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
