/*
 * Hosts the agency-level web page in a WebView and lets that page drive native dialogs and
 * payments. onAttach keeps the hosting BaseActivity. onCreateView sets up the WebView, its chrome
 * and page clients, the JavaScript bridge and the WeChat API, then calls reLoad, which opens the
 * page with the user's token and shop id. When the page asks to pay, postPay creates an order on
 * the server and hands it to the Alipay or WeChat SDK. The result comes back through mHandler and
 * is reported to the page with QXEndPay("1") for success or "0" for failure. The isDestroyView
 * flag guards every callback that touches views after the view is gone.
 */
package cn.v2.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;
import cn.qxtec.xrmz2.wxapi.WXPayEntryActivity;
import cn.v2.Network.Http;
import cn.v2.analysis.Base3Res;
import cn.v2.analysis.CreateWXOrderInfo;
import cn.v2.param.AliPayEvent;
import cn.v2.param.PayResult;
import cn.v2.param.WXPayEvent;
import cn.v2.ui.RequestBossActivity;
import cn.v2.ui.web.MWebViewClient;
import cn.v2.ui.web.WebAppInterface;
import cn.v2.ui.web.WebCallBack;
import cn.v2.utils.ToastSet;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReqBossAgencyLevelFragment extends Fragment {
    private static final String LOAD_URL = "https://api.shop.example/level/index.html";
    /**
     * Set in onAttach by casting the context, so a host that is not a BaseActivity throws a
     * ClassCastException there.
     */
    private BaseActivity mActivity;
    /**
     * Loading overlay: the page client shows it when a load starts and hides it when the load
     * ends; the chrome client also hides it once progress reaches 50.
     */
    private View mProgressbarll;
    private WebView mWebView;
    private WebAppInterface mWebAppInterface;
    private MWebViewClient mWebViewClient;

    private IWXAPI api;

    /**
     * Starts true and is false only from the end of onCreateView setup until onDestroyView.
     * reLoad, the payment callbacks and mHandler all check it before doing any work.
     */
    private boolean isDestroyView = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_fragment_req_boss_agency_level, container, false);
        mProgressbarll = view.findViewById(R.id.myProgressBar);
        mWebView = (WebView) view.findViewById(R.id.webview);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The overlay goes away at half progress instead of at completion; the visibility
                // check skips the call on later progress updates.
                if (newProgress >= 50 && mProgressbarll.getVisibility() == View.VISIBLE) {
                    mProgressbarll.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The script's alert is confirmed at once, not when the user taps the button, so
                // the page carries on while the dialog is open. An empty message shows no dialog
                // at all.
                alert(view.getContext(), message);
                result.confirm();
                return true;

            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // The script waits for the user's choice: 确定 confirms, 取消 declines.
                new AlertDialog.Builder(view.getContext())
                        .setTitle("提示")
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .create()
                        .show();
                // Returning true tells the WebView this dialog is handled here, so its own dialog
                // is not shown; the result is settled later by a button. Being non-cancelable
                // means the back key can't close it and leave the result unsettled.
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                // The script gets the text the user typed on 确定, or null on 取消.
                final EditText input = new EditText(view.getContext());
                // The field starts with the page's default value. The dialog is non-cancelable so
                // that one of the two buttons always settles the result.
                input.setText(defaultValue);
                new AlertDialog.Builder(view.getContext())
                        .setTitle("提示")
                        .setMessage(message)
                        .setView(input)
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm(input.getText().toString());
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .create()
                        .show();
                return true;
            }

            private void alert(Context context, String s) {
                if (!TextUtils.isEmpty(s)) {
                    new AlertDialog.Builder(context)
                            .setTitle("提示")//设置对话框标题
                            .setMessage(s)//设置显示的内容
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件

                                }
                            })
                            .create()//创建对话框
                            .show();//显示
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Every origin that asks is granted geolocation, with retain set to false so the
                // grant is not remembered and the next request prompts again.
                callback.invoke(origin, true, false);

                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }


        });

        // The custom page client reports load start and end, and these two callbacks show and hide
        // the overlay.
        mWebViewClient = new MWebViewClient(new MWebViewClient.CallBack() {
            @Override
            public void onLoad() {
                mProgressbarll.setVisibility(View.VISIBLE);
            }

            @Override
            public void ok() {
                mProgressbarll.setVisibility(View.GONE);
            }
        });
        mWebView.setWebViewClient(mWebViewClient);

        // Callbacks that the page reaches through the bridge. A pay call goes to postPay.
        // authorizedNext passes the page's JSON to the host, which must be a RequestBossActivity
        // for that cast to work. The title and page-back callbacks do nothing, and getTitle
        // returns an empty string.
        mWebAppInterface = new WebAppInterface(mActivity, mWebView, new WebCallBack() {
            @Override
            public void pay(String amount, String goods_id, String productId) {
                // The page passes amount first, while postPay takes goods_id first, so the
                // arguments are reordered here.
                postPay(goods_id, amount, productId);
            }

            @Override
            public void authorizedNext(String json) {
                ((RequestBossActivity) getActivity()).next1(json);
            }

            @Override
            public void callBackPageBack(boolean pageBack) {
            }

            @Override
            public String getTitle() {
                return "";
            }

            @Override
            public void setTitle(String title) {
            }
        });
        // Scripts on the page reach the bridge methods through the global name qxa.
        mWebView.addJavascriptInterface(mWebAppInterface, "qxa");
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);

        // The mixed-content setting exists only from API 21 on, so older devices keep the
        // WebView's default.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String userAgent = mWebView.getSettings().getUserAgentString();
        // The WebView's own user agent is kept, and ";xrmz" is appended to it.
        mWebView.getSettings().setUserAgentString(userAgent + ";xrmz");

        // The WeChat API is created and registered here because the WeChat branch of postPay needs
        // it for the install check and for sendReq.
        api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // This must come before reLoad, which does nothing while the flag is still true.
        isDestroyView = false;

        reLoad();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroyView = true;
    }

    /**
     * Reloads the page from the start, with the current token and shop id in the query string. The
     * client is told to clear history before the WebView history is cleared and the new URL loads.
     */
    public void reLoad() {
        if (!isDestroyView) {
            if (mWebView != null) {
                mWebViewClient.setNeedClearHistory(true);
                mWebView.clearHistory();
                mWebView.loadUrl(LOAD_URL + "?token=" + mActivity.getToken()+"&shopId="+mActivity.getShopId());
            }
        }
    }

    private void postPay(final String goods_id, String amount, String productId) {
        // The amount argument picks the payment route: exactly "1" uses Alipay, and any other
        // value, including null, uses WeChat.
        if (TextUtils.equals("1", amount)) { // 支付宝支付
            mActivity.showProgressDialog("支付中...");
            Http.getInstance().postAliPay(goods_id, amount, productId, new Callback<Base3Res<String>>() {
                @Override
                public void onResponse(Call<Base3Res<String>> call, Response<Base3Res<String>> response) {
                    // Each reply is ignored once the view is destroyed or the activity is
                    // finishing, so no dialog or bridge call runs on a dead screen.
                    if (!isDestroyView && !mActivity.isFinishing()) {
                        if (response.isSuccessful() && response.body() != null) {
                            Base3Res res = response.body();
                            if (res.code == 0) {
                                final String info = (String) res.data;
                                if (info != null) {
                                    // payV2 runs on its own thread. Its result map returns to
                                    // mHandler, which is bound to the thread that created the
                                    // fragment, as message 233 carrying an AliPayEvent.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            AliPayEvent param = new AliPayEvent();
                                            PayTask alipay = new PayTask(mActivity);
                                            java.util.Map<String, String> message = alipay.payV2(info, true);
                                            param.setMessage(message);
                                            Message msg = mHandler.obtainMessage(233, param);
                                            mHandler.sendMessage(msg);
                                        }
                                    };
                                    new Thread(payRunnable).start();
                                    return;
                                }
                            }
                        }
                        // Any path without a usable order string ends here: the page is told "0"
                        // and the progress dialog is hidden.
                        mWebAppInterface.QXEndPay("0");
                        mActivity.hideProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<Base3Res<String>> call, Throwable t) {
                    if (!isDestroyView && !mActivity.isFinishing()) {
                        mWebAppInterface.QXEndPay("0");
                        mActivity.hideProgressDialog();
                    }
                }
            });
        } else { // 微信支付
            // Without the WeChat app the payment fails at once, with a "0" to the page and a
            // toast, and no order request is sent.
            if (!api.isWXAppInstalled()) {
                mWebAppInterface.QXEndPay("0");
                mActivity.hideProgressDialog();
                ToastSet.showText(getContext(), "请先安装微信客户端");
                return;
            }

            mActivity.showProgressDialog("支付中...");
            Http.getInstance().postWxPay(goods_id, amount, productId, new Callback<Base3Res<CreateWXOrderInfo>>() {
                @Override
                public void onResponse(Call<Base3Res<CreateWXOrderInfo>> call, Response<Base3Res<CreateWXOrderInfo>> response) {
                    if (!isDestroyView && !mActivity.isFinishing()) {
                        if (response.isSuccessful() && response.body() != null) {
                            Base3Res res = response.body();
                            if (res.code == 0) {
                                CreateWXOrderInfo wxOrderInfo = (CreateWXOrderInfo) res.data;
                                if (wxOrderInfo != null) {

                                    // mHandler is placed in WXPayEntryActivity's static field
                                    // before the request is sent, so it is already there when a
                                    // 232 message for this payment comes through it.
                                    WXPayEntryActivity.handler = mHandler;

                                    // Every PayReq field is copied from the server's order; the
                                    // server field xpackage fills packageValue.
                                    PayReq req = new PayReq();
                                    req.appId = wxOrderInfo.appid;
                                    req.partnerId = wxOrderInfo.partnerid;
                                    req.prepayId = wxOrderInfo.prepayid;
                                    req.packageValue = wxOrderInfo.xpackage;
                                    req.nonceStr = wxOrderInfo.noncestr;
                                    req.timeStamp = wxOrderInfo.timestamp;
                                    req.sign = wxOrderInfo.sign;

                                    // The progress dialog stays open after sendReq; only the 232
                                    // branch of mHandler hides it and reports the result to the
                                    // page.
                                    api.sendReq(req);
                                    return;
                                }
                            }
                        }
                        mWebAppInterface.QXEndPay("0");
                        mActivity.hideProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<Base3Res<CreateWXOrderInfo>> call, Throwable t) {
                    if (!isDestroyView && !mActivity.isFinishing()) {
                        mWebAppInterface.QXEndPay("0");
                        mActivity.hideProgressDialog();
                    }
                }
            });
        }
    }

    /**
     * 232 carries a WXPayEvent, and code 0 reports "1". 233 carries an AliPayEvent, and result
     * status "9000" reports "1". Every other value in either case reports "0". Other message codes
     * are ignored, and so is every message once the view is gone or the activity is finishing.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isDestroyView && !mActivity.isFinishing()) {
                if (msg.what == 232 || msg.what == 233) {
                    if (msg.what == 232) {
                        mActivity.hideProgressDialog();

                        WXPayEvent param = (WXPayEvent) msg.obj;
                        if (param.getCode() == 0) {
                            mWebAppInterface.QXEndPay("1");
                        } else {
                            mWebAppInterface.QXEndPay("0");
                        }

                    } else if (msg.what == 233) {
                        mActivity.hideProgressDialog();

                        AliPayEvent param = (AliPayEvent) msg.obj;
                        PayResult payResult = new PayResult(param.getMessage());
                        @SuppressWarnings("unused")
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // TextUtils.equals accepts a null status, which then counts as a failure.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            mWebAppInterface.QXEndPay("1");
                        } else {
                            mWebAppInterface.QXEndPay("0");
                        }
                    }
                }
            }
        }
    };

}
