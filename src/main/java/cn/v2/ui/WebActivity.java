/*
 * Shows a web page in a WebView, either as a general page or, through startIM, as an in-app
 * customer service chat. initView builds the WebView at runtime and wires three things to it: a
 * page client that toggles the refresh button, a chrome client for JS dialogs, geolocation and
 * file picking, and a JavaScript bridge whose callbacks let the page set the title, take over the
 * back button and ask for payment. Results of activities started for the bridge (QR scan, image
 * selection, file picking) return through onActivityResult and go to the bridge or to the pending
 * file callbacks. A payment first fetches order data from the server, then either runs the Alipay
 * task on a worker thread or sends a WeChat request. Outcomes arrive on mHandler as message 233 or
 * 232, and mHandler reports "1" or "0" to the page through QXEndPay.
 */
package cn.v2.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelveno.base.BaseActivity;
import cn.jpush.android.api.JPushInterface;
import cn.qxtec.xrmz2.R;
import cn.qxtec.xrmz2.wxapi.WXPayEntryActivity;
import cn.v2.Network.Http;
import cn.v2.analysis.Base3Res;
import cn.v2.analysis.CreateWXOrderInfo;
import cn.v2.param.AliPayEvent;
import cn.v2.param.PayResult;
import cn.v2.param.WXPayEvent;
import cn.v2.sp.SpManage;
import cn.v2.ui.web.MWebViewClient;
import cn.v2.ui.web.WebAppInterface;
import cn.v2.ui.web.WebCallBack;
import cn.v2.utils.BadgeUtil;
import cn.v2.utils.MediaUtility;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;
import cn.v2.view.ConfirmPopupwindow;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in initView from the IS_IM extra. True selects the chat layout (screen kept on,
     * loading mask, no progress bar); false selects the refresh button and close title bar.
     */
    private boolean isIm = false;
    public final static String WEB_URL = "Web_url";
    public final static String IS_IM = "isIm";
    /**
     * Created and registered in onCreate before initView. postPay uses it to check that WeChat is
     * installed and to send the payment request.
     */
    private IWXAPI api;
    protected WebView mWebView;
    private WebAppInterface mWebInterface;
    private ProgressBar mProgressbarll;
    private TextView mLoadMask;
    private View mRefresh;
    private String mUrl;
    /**
     * Pending upload callbacks left by the chrome client's file chooser. onActivityResult answers
     * whichever is set, then clears both.
     */
    public ValueCallback<Uri> mFilePathCallback;
    public ValueCallback<Uri[]> mFilePathCallbacks;
    private MWebViewClient mWebViewClient;
    //web返回键拦截
    private boolean callBackPageBack = false;


    /**
     * Opens this activity in chat mode. If the stored flag im_is_kefu is true, a fixed page is
     * loaded; otherwise the URL is built from the stored user id, portrait URL and shop name.
     * Notifications are cleared in both cases, after the activity is requested.
     */
    public static void startIM(Context context) {
        //判断是否注册过 客服
        if (SpManage.getOldSp(context).getBoolean("im_is_kefu")){
            Intent intent = new Intent(context, WebActivity.class);
            String url = "https://shop.example/dist/#/kefuMobile?appKey=YOUR_KEFU_APP_KEY";
            intent.putExtra(WEB_URL, url);
            intent.putExtra(IS_IM, true);
            context.startActivity(intent);
        }else {
            String mUserCode = SpManage.getOldSp(context).getString("id", null);
            String mPortrait_img_url = SpManage.getOldSp(context).getString("portrait_img_url", null);
            String mShopNickName = SpManage.getOldSp(context).getString("ShopName", null);
            // URLEncoder turns spaces into +, so they are rewritten to %20; a name "A B" becomes
            // "A%20B". If encoding throws, including on a null name, the value stays as it was
            // read.
            try {
                mShopNickName = URLEncoder.encode(mShopNickName, "utf-8").replaceAll("\\+", "%20");
            } catch (Exception e) {
            }
            // String.format writes any null value as the text null.
            String url = String.format("https://shop.example/dist/#/kefu?userCode=%s&portrait_img=%s&shop_nickname=%s",
                    (mUserCode), (mPortrait_img_url), (mShopNickName));
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(WEB_URL, url);
            intent.putExtra(IS_IM, true);
            context.startActivity(intent);

        }
        JPushInterface.clearAllNotifications(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_web);
        // A restored instance is finished, but the rest of onCreate still runs for it before it
        // closes.
        if (savedInstanceState != null) {
            finish();
        }
        // The same app id is given to createWXAPI and registerApp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        initView();
    }

    public boolean isIm() {
        return isIm;
    }

    private void initView() {
        isIm = getIntent().getBooleanExtra(IS_IM, false);
        mProgressbarll = findViewById(R.id.loadWebProgress);
        mLoadMask = findViewById(R.id.load_mask);
        mRefresh = findViewById(R.id.tv_refresh);
        // Opening chat sets the stored unread count imNewMsgNum to 0 and resets the launcher
        // badge.
        if (isIm) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setTitleBar(SHOW_TWO_GOODS);
            mLoadMask.setText("进入中...");
            SpManage.getOldSp(this).setInt("imNewMsgNum", 0);
            BadgeUtil.resetBadgeCount(this, R.drawable.ic_launcher);
            //isIm进入 不需要显示顶部进度条
            mProgressbarll.setVisibility(View.GONE);

        } else {
            setTitleBar(SHOW_CLOSE);
            mRefresh.setVisibility(View.VISIBLE);
            mRefresh.setOnClickListener(this);
            mLoadMask.setVisibility(View.GONE);
        }

        // The WebView is created in code and added at index 0 of the second child of the layout
        // root, so it comes first among that container's children. The cast throws
        // ClassCastException if that child is not a ViewGroup.
        ViewGroup mContentParent = findViewById(android.R.id.content);
        ViewGroup mContentView = (ViewGroup) mContentParent.getChildAt(0);
        mWebView = new WebView(this);
        mWebView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        ((ViewGroup) mContentView.getChildAt(1)).addView(mWebView, 0);
        // MCallBack disables the refresh button while a page loads and enables it again when
        // loading is done.
        mWebViewClient = new MWebViewClient(new MCallBack());
        mWebView.setWebViewClient(mWebViewClient);

        //允许获取定位信息
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.i("onProgressChanged", "--newProgress:--" + newProgress);
                // Negative values are treated as 0. At 100 the bar is reset to 0, so a finished
                // page shows an empty bar; 60 shows 60. Any value above 50 also hides the loading
                // mask, so the mask goes away before loading completes.
                if (newProgress < 0) {
                    newProgress = 0;
                }
                if (newProgress >= 100) {
                    mProgressbarll.setProgress(0);
                } else {
                    mProgressbarll.setProgress(newProgress);
                }
                if (newProgress > 50) {
                    if (mLoadMask.getVisibility() == View.VISIBLE)
                        mLoadMask.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // Alerts and prompts both show a plain dialog and confirm the result at once, so page
            // script goes on without waiting for the user. Returning true tells WebView the dialog
            // was handled here.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                alert(view.getContext(), message);
                result.confirm();
                return true;
            }

            // Confirm holds the page script until the user chooses. OK confirms, while Cancel or
            // dismissing the dialog cancels, so each way out answers result.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(view.getContext())
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                result.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                result.cancel();
                            }
                        })
                        .create().show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                alert(view.getContext(), message);
                result.confirm();
                return true;
            }

            // An empty or null message shows nothing. If building or showing the dialog throws,
            // the message is shown as a toast instead.
            private void alert(Context context, String message) {
                if (!TextUtils.isEmpty(message)) {
                    try {
                        new AlertDialog.Builder(context)
                                .setTitle("提示")
                                .setMessage(message)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .create().show();
                    } catch (Exception e) {
                        ToastSet.showText(context, message);
                    }
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Every origin is granted location without asking the user. The grant is not
                // retained, so the engine asks again on the next request.
                callback.invoke(origin, true, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // These openFileChooser overloads are not part of the public WebChromeClient API;
            // older WebView versions find them by name. acceptType and capture are ignored, and a
            // system chooser for any file type is opened.
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                openFileChooser(uploadFile, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mFilePathCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), WebAppInterface.FILE_PICKER_REQUEST);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            // Newer API path: stores the array callback and returns true. That promises WebView
            // the callback will be answered, which onActivityResult does for FILE_PICKER_REQUEST.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mFilePathCallbacks = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), WebAppInterface.FILE_PICKER_REQUEST);
                return true;
            }
        };
        mWebView.setWebChromeClient(chromeClient);

        // The bridge callbacks let page script start a payment, read or change the title text, and
        // turn back interception on or off. authorizedNext does nothing.
        mWebInterface = new WebAppInterface(this, mWebView, new WebCallBack() {
            @Override
            public void pay(String toUserId, String type, String orderId) {
                postPay(type, toUserId, orderId);
            }

            @Override
            public void authorizedNext(String type) {

            }

            @Override
            public String getTitle() {
                // When titleText is null, the getter returns "" and the setter does nothing.
                return titleText != null ? titleText.getText().toString() : "";
            }

            @Override
            public void setTitle(String title) {
                if (titleText != null)
                    titleText.setText(title);
            }

            @Override
            public void callBackPageBack(boolean isEnabled) {
                // While enabled, the left button calls the page's PageBack instead of stepping
                // back through WebView history.
                callBackPageBack = isEnabled;
            }

        });
        // Exposes the bridge to page script under WEB_CALL_NAME. JavaScript is enabled below, and
        // the page is loaded only after all settings are applied.
        mWebView.addJavascriptInterface(mWebInterface, WebAppInterface.WEB_CALL_NAME);

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, mixed content is blocked by default. Compatibility mode lets an
            // https page load some http resources.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //添加ua
        String ua = mWebView.getSettings().getUserAgentString();
        // The server sees the default user agent with WEB_HEAD appended.
        mWebView.getSettings().setUserAgentString(ua + WebAppInterface.WEB_HEAD);

        String url = getIntent().getStringExtra(WEB_URL);
        if (url != null && url.length() > 0) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            if (url.indexOf("?") == -1) {
                url = url + "?";
            } else {
                url = url + "&";
            }

            url = url + "token=" + getToken() + "&shopId=" + getShopId() + "&appVersionCode=" + Util.getAppVersionCode(this, getPackageName());

            mWebView.loadUrl(url);
        }
    }

    /**
     * Handles the title bar's left and close buttons and the refresh view; any other id is
     * ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                // With interception on, only the page decides what back does. Otherwise the
                // WebView goes back in history, and the activity closes once there is no history
                // left.
                if (callBackPageBack) {
                    mWebInterface.PageBack();
                } else {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else
                        finish();
                }
                break;
            case R.id.tv_refresh:
                mWebView.reload();
                break;
            case R.id.txt_close:
                quitPage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scan success and content go back to the page. A cancel gives false; missing data gives
        // an empty string, and a missing extra gives null.
        if (WebAppInterface.QR_REQUEST == requestCode) {
            String scanCode = "";
            if (data != null) {
                scanCode = data.getStringExtra(ScanActivity.QR_SCAN_CONTENT);
            }
            mWebInterface.QXScanEnd(RESULT_OK == resultCode, scanCode);
        } else if (WebAppInterface.SELECT_IMAGE_REQUEST == requestCode) {
            if (RESULT_OK == resultCode) {
                // The page is told only about a successful selection; a cancel sends nothing to
                // it.
                List<String> images = Matisse.obtainPathResult(data);

                mWebInterface.selectUploadImage(images);
            }
        } else if (WebAppInterface.FILE_PICKER_REQUEST == requestCode) {
            // Both callback kinds are checked because either chooser path may have run. A cancel
            // or empty data answers null, which WebView needs before it will open another chooser.
            // A chosen content Uri is turned into a file Uri from the path MediaUtility resolves.
            if (mFilePathCallback != null) {
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (result != null) {

                    String realPath = MediaUtility.getPath(getApplicationContext(), result);
                    Uri newUri = Uri.fromFile(new File(realPath));
                    mFilePathCallback.onReceiveValue(newUri);
                } else {
                    mFilePathCallback.onReceiveValue(null);
                }
            }

            if (mFilePathCallbacks != null) {
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (result != null) {
                    String realPath = MediaUtility.getPath(getApplicationContext(), result);
                    Uri newUri = Uri.fromFile(new File(realPath));
                    mFilePathCallbacks.onReceiveValue(new Uri[]{newUri});
                } else {
                    mFilePathCallbacks.onReceiveValue(null);
                }
            }

            // Cleared after every picker result, so an answered callback is never called again.
            mFilePathCallback = null;
            mFilePathCallbacks = null;
        }
    }


    /**
     * Connects MWebViewClient's load events to the refresh button, which is disabled while a page
     * loads and enabled when loading is done.
     */
    class MCallBack implements MWebViewClient.CallBack {
        @Override
        public void onLoad() {
            mRefresh.setEnabled(false);
        }

        @Override
        public void ok() {
            mRefresh.setEnabled(true);
        }
    }

    /**
     * Asks before leaving: the left (exit) choice closes the activity, and the right (cancel)
     * choice does nothing here.
     */
    private void quitPage() {
        ConfirmPopupwindow popupwindow = new ConfirmPopupwindow(this, "退出当前页面", "退出", "取消");
        popupwindow.setConfirmPopupwindowListener(new ConfirmPopupwindow.ConfirmPopupwindowListener() {

            @Override
            public void left() {
                finish();

            }

            @Override
            public void right() {

            }
        });
        popupwindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }

    /**
     * Branches on its second parameter. "1" fetches an Alipay order string, "2" fetches a WeChat
     * order, and anything else ends the payment at once with "0". Every failure path reports "0"
     * and hides the progress dialog. The success paths keep the dialog until mHandler gets the
     * result.
     */
    private void postPay(String toUserId, String type, String orderId) {
        if (TextUtils.equals("1", type)) {
            showProgressDialog("支付中...");
            Http.getInstance().postAliPay(toUserId, type, orderId, new retrofit2.Callback<Base3Res<String>>() {

                @Override
                public void onResponse(Call<Base3Res<String>> call, Response<Base3Res<String>> response) {
                    // Responses that arrive after the activity starts finishing are dropped
                    // without touching the page or dialogs.
                    if (isFinishing()) return;

                    if (response.isSuccessful() && response.body() != null) {
                        Base3Res<String> res = response.body();
                        if (res.code == 0) {
                            final String info = res.data;
                            if (info != null) {
                                // PayTask.payV2 blocks until the payment UI returns, so it runs on
                                // a new thread. Its result goes back to the main thread as message
                                // 233 on mHandler.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        AliPayEvent event = new AliPayEvent();
                                        event.setMessage(new PayTask(WebActivity.this).payV2(info, true));
                                        mHandler.sendMessage(mHandler.obtainMessage(233, event));
                                    }
                                };
                                //起一个线程去执行 我们的 支付 run方法
                                Thread thread = new Thread(payRunnable);
                                thread.start();
                                // Returning here skips the failure report below. Only an
                                // unsuccessful response, a null body, a non-zero code or null data
                                // reaches it.
                                return;
                            }
                        }
                    }

                    mWebInterface.QXEndPay("0");
                    hideProgressDialog();
                }

                @Override
                public void onFailure(Call<Base3Res<String>> call, Throwable t) {
                    if (isFinishing()) return;
                    mWebInterface.QXEndPay("0");
                    hideProgressDialog();
                }
            });
        } else if (TextUtils.equals("2", type)) {
            // Without WeChat installed, the payment ends with "0" before any server request is
            // made.
            if (!api.isWXAppInstalled()) {
                mWebInterface.QXEndPay("0");
                hideProgressDialog();
                ToastSet.showText(this, "请先安装微信客户端");
                return;
            }
            showProgressDialog("支付中...");
            Http.getInstance().postWxPay(toUserId, type, orderId, new retrofit2.Callback<Base3Res<CreateWXOrderInfo>>() {

                @Override
                public void onResponse(Call<Base3Res<CreateWXOrderInfo>> call, Response<Base3Res<CreateWXOrderInfo>> response) {
                    if (isFinishing()) return;
                    if (response.isSuccessful() && response.body() != null) {
                        Base3Res<CreateWXOrderInfo> res = response.body();
                        if (res.code == 0) {
                            CreateWXOrderInfo info = res.data;
                            if (info != null) {
                                // WXPayEntryActivity is given mHandler before sendReq so the
                                // outcome can arrive as message 232. The field is set through the
                                // class, so the WebActivity that paid most recently receives it.
                                WXPayEntryActivity.handler = mHandler;
                                PayReq req = new PayReq();
                                req.appId = info.appid;
                                req.partnerId = info.partnerid;
                                req.prepayId = info.prepayid;
                                req.packageValue = info.xpackage;
                                req.nonceStr = info.noncestr;
                                req.timeStamp = info.timestamp;
                                req.sign = info.sign;
                                api.sendReq(req);
                                return;
                            }
                        }
                    }

                    mWebInterface.QXEndPay("0");
                    hideProgressDialog();
                }

                @Override
                public void onFailure(Call<Base3Res<CreateWXOrderInfo>> call, Throwable t) {
                    if (isFinishing()) return;
                    mWebInterface.QXEndPay("0");
                    hideProgressDialog();
                }
            });
        } else {
            mWebInterface.QXEndPay("0");
        }
    }

    /**
     * Created on the main thread while the activity is built, so results are handled there. 232
     * carries a WXPayEvent whose code 0 means success. 233 carries an AliPayEvent whose raw result
     * PayResult parses. Other message codes are ignored, and messages that arrive while finishing
     * are dropped.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) return;
            if (msg.what == 232 || msg.what == 233) {  // 232 微信支付, 233 支付宝支付
                if (msg.what == 232) {
                    hideProgressDialog();
                    WXPayEvent payResp = (WXPayEvent) msg.obj;
                    if (payResp.getCode() == 0) {
                        mWebInterface.QXEndPay("1");
                    } else {
                        mWebInterface.QXEndPay("0");
                    }
                } else if (msg.what == 233) {

                    hideProgressDialog();
                    AliPayEvent event = (AliPayEvent) msg.obj;
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    PayResult payResult = new PayResult(event.getMessage());

                    // The return of getResult is not used; only resultStatus decides. "9000" leads
                    // to QXEndPay("1"), and any other status, including null, leads to "0".
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        mWebInterface.QXEndPay("1");
                    } else {
                        mWebInterface.QXEndPay("0");
                    }

                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent and its children are removed before destroy, so
        // the destroyed view does not stay in the hierarchy.
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }

    }

}
