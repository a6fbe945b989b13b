/*
 * Web view with a thin horizontal progress bar overlaid at its top edge. The inner chrome client
 * feeds load progress to the bar and hides it at completion, while scroll callbacks move the bar
 * so it stays at the visible top.
 */
package cn.pelveno.dataview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 带顶部进度条的网页显示控件
 */

public class RuntWebView extends WebView {
    private ProgressBar progressbar;

    @SuppressWarnings("deprecation")
    public RuntWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Absolute-position params: full width, 3 pixels tall, placed at x 0, y 0 in the web
        // view's own coordinates.
        progressbar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 3, 0, 0));
        addView(progressbar); // 将进度条加入WebView控件集合之中统一管理
        setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The bar lives inside the scrolled content, so its x/y are set to the new scroll offsets
        // to keep it pinned to the visible top.
        LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);//让进度条跟随滚动
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; a later load reporting lower progress makes it visible
            // again below.
            if (newProgress == 100) {
                // 网页已加载完成
                progressbar.setVisibility(View.GONE);
            } else { // 显示进度条
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

}
