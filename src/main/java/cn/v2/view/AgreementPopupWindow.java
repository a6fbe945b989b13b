/*
 * Shows a full-screen popup that holds a WebView for an agreement page, with a progress bar that
 * follows page loading. The constructor inflates the layout and wires the close icon, the web and
 * chrome clients and the window settings. A caller then passes an address to loadWebUrl and shows
 * the popup. Tapping the close icon, or any part of the root view that no child consumes,
 * dismisses it.
 */
package cn.v2.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import cn.qxtec.xrmz2.R;

public class AgreementPopupWindow extends PopupWindow implements View.OnClickListener {
    private ProgressBar mProgressbar;
    private ImageView ivClose;
    private WebView mWebView;
    public AgreementPopupWindow(Context context) {
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.v2_popup_agreement, null);

        ivClose = contentView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mProgressbar = contentView.findViewById(R.id.myProgressBar);
        mWebView = contentView.findViewById(R.id.web);
        // Mixed content mode exists only from API 21; ALWAYS_ALLOW lets an https page load http
        // resources instead of blocking them.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Links the page follows load in this same WebView instead of going to another
                // app; returning true tells WebView the load is handled here.
                mWebView.loadUrl(s);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Any lower value shows it again if it was hidden and sets
                // its level, so a link followed after a finished load brings the bar back.
                if (newProgress == 100) {
                    mProgressbar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == mProgressbar.getVisibility()) {
                        mProgressbar.setVisibility(View.VISIBLE);
                    }
                    mProgressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // popupwindow消失键监听，需设置setBackgroundDrawable
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.AnimationPopupwindowAlpha);

        // With clipping off, the popup may extend past the screen bounds, for example under the
        // status bar.
        setClippingEnabled(false);

        // Taps on the root that no child consumes reach onClick below and dismiss the popup.
        contentView.setOnClickListener(this);

    }

    public void loadWebUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

}
