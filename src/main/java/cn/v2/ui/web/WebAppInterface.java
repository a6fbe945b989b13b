/*
 * Bridges page script to native features. Each method marked @JavascriptInterface is called from
 * the page and posts its work onto the WebView's UI thread through mWebView.post. It then opens an
 * activity, dialog or system intent, or hands the request to WebCallBack. Results go back by
 * loading "javascript:QX...(...)" URLs into the same WebView, with free text wrapped by
 * JSONObject.quote so it arrives as a valid JavaScript string literal. Public methods without the
 * annotation (QXSelectImages, QXScanEnd, QXEndPay, QXShareResult, PageBack, selectUploadImage) are
 * not exposed to the page on API 17 and later; they push native results into the page. Picker and
 * scanner screens are started for result with the request codes declared here, so their output
 * arrives in the host activity's onActivityResult.
 */
package cn.v2.ui.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.WebShareInfo;
import cn.v2.ui.PreviewPictureActivity;
import cn.v2.ui.ScanActivity;
import cn.v2.ui.WebActivity;
import cn.v2.utils.GlideEngine;
import cn.v2.utils.ShareUtil;
import cn.v2.utils.SystemUtils;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;
import cn.v2.view.BottomPopupDialog;
import cn.v2.view.Confirm2PopupWindow;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * webview 调用本地方法
 */
public class WebAppInterface {
    public static final String WEIXIN_ID = "YOUR_WEIXIN_APP_ID";
    public static final String PAY_SUCCESS = "1"; //支付成功
    public static final String PAY_FAIL = "0";  //支付失败

    public static final String WEB_CALL_NAME = "qxa"; //jsbridge的名称
    public static final String WEB_HEAD = ";xrmz";  //本app的标识

    /**
     * Request codes passed to startActivityForResult and Matisse.forResult; they must stay
     * distinct so onActivityResult can tell the results apart.
     */
    public static final int QR_REQUEST = 0x0000de;
    public static final int SELECT_IMAGE_REQUEST = 0x0000e0; //选择图片
    public static final int FILE_PICKER_REQUEST = 0x0000e1; //选择文件
    public static final int WX_PAY = 0x0000e8;  // 微信支付
    public static final int ALI_PAY = 0x0000e9; //支付宝支付
    /**
     * Host activity used for intents, dialogs and system services; several bridge calls skip their
     * work once it is finishing.
     */
    private BaseActivity mActivity;
    private WebView mWebView;
    /**
     * May be null: pay, authorizedNext and New_OpenPage check it, while setCallBackPageBack and
     * setTitle call it directly.
     */
    private WebCallBack mWebCallBack;

    public WebAppInterface(BaseActivity activity, WebView webView, WebCallBack webCallBack) {
        this.mActivity = activity;
        this.mWebView = webView;
        this.mWebCallBack = webCallBack;
    }

    /**
     * 选择图片
     *
     * @param isCamera 是否拍照
     * @param finalNum 拍照的图片一次只能拍一张，相册的图片最多9张
     */
    public void selectImage(boolean isCamera, int finalNum) {
        // Counts outside 1 to 9 return silently, with no picker and no reply to the page; chosen
        // images come back to the activity under SELECT_IMAGE_REQUEST.
        if (finalNum >= 1 && finalNum <= 9) {
            // The capture strategy uses the "<package>.fileprovider" authority, so a FileProvider
            // with that authority must be declared for camera shots to be stored.
            Matisse.from(mActivity)
                    .choose(MimeType.ofImage(), true, true)
                    .showSingleMediaType(true)
                    .theme(R.style.Matisse_Xrmz)
                    .captureStrategy(
                            new CaptureStrategy(true, mActivity.getPackageName() + ".fileprovider"))//存储到哪里
                    .crop(false, 1, 1, 1000, 1000)
                    .imageEngine(new GlideEngine())
                    .maxSelectable(finalNum)
                    .capture(false)
                    .fastCapture(isCamera)
                    .forResult(WebAppInterface.SELECT_IMAGE_REQUEST);
        }
    }

    /**
     * 拨打电话,参数是电话号码
     */
    @JavascriptInterface
    public void CallPhone(final String number) {
        // JavaScript bridge methods run on a background thread, while views, dialogs and WebView
        // calls must run on the UI thread, so the bridge methods post their work this way.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Dismisses a popup still on screen from an earlier call so only one confirmation
                // shows at a time.
                if (mConfirmPopupWindow != null && mConfirmPopupWindow.isShowing())
                    mConfirmPopupWindow.dismiss();
                // A null or empty number is shown as an empty label, but the raw value is still
                // what gets dialled.
                mConfirmPopupWindow = new Confirm2PopupWindow(mActivity, "确认拨打电话?", "呼叫:" + (TextUtils.isEmpty(number) ? "" : number), "呼叫", "取消");
                mConfirmPopupWindow.setPopupWindowListener(new Confirm2PopupWindow.PopupWindowListener() {
                    @Override
                    public void left(Confirm2PopupWindow popupWindow) {
                        // The left button, labelled as the call action, dials through SystemUtils;
                        // the right one only dismisses.
                        SystemUtils.callPhone(mActivity, number);
                    }

                    @Override
                    public void right(Confirm2PopupWindow popupWindow) {
                        popupWindow.dismiss();
                    }
                });
                mConfirmPopupWindow.showAtLocation((android.view.View) mActivity.findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0, 17);

            }
        });
    }


    /**
     * Kept across CallPhone calls so a repeated request can replace the previous popup.
     */
    private Confirm2PopupWindow mConfirmPopupWindow;

    //发送短信 参数是手机号码
    @JavascriptInterface
    public void SendMessage(final String number) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Passes an empty message body, so only the recipient is filled in.
                SystemUtils.sendSMS(mActivity, number, "");
            }
        });
    }

    //发送邮件 ,参数是 邮箱地址
    @JavascriptInterface
    public void SendMail(final String address) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                SystemUtils.sendMail(mActivity, address);
            }
        });
    }

    //关闭当前页面,无参数
    @JavascriptInterface
    public void Close_CurrentPage() {

        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Finishes without checking isFinishing, unlike ClosePage.
                mActivity.finish();
            }
        });
    }

    //打开新页面 ,参数是 新页面的url
    @JavascriptInterface
    public void New_OpenPage(final String url, String info) {
        // The info argument is ignored; the new page gets only the URL and the title the callback
        // currently reports, or an empty title when no callback is set.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, WebActivity.class);
                intent.putExtra("title", mWebCallBack == null ? "" : mWebCallBack.getTitle());
                intent.putExtra(WebActivity.WEB_URL, url);
                mActivity.startActivity(intent);
            }
        });
    }


    //分享 ,参数是 json
    @JavascriptInterface
    public void ShareUrl(final String json) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {

                // Skips the share when the activity is gone or closing, since the dialogs need a
                // live window.
                if (mActivity == null || mActivity.isFinishing())
                    return;

                try {
                    // Malformed JSON, or input such as an empty string for which Gson yields null,
                    // throws here or on the next line and is only logged.
                    WebShareInfo shareInfo = Util.GSON.fromJson(json, WebShareInfo.class);
                    // Warns only when the link names another shop: shareUrl "...?shop_id=12" with
                    // getShopId() returning 5 contains "shop_id=" but not "shop_id=5", so the
                    // dialog appears; links without shop_id share straight away.
                    if (!TextUtils.isEmpty(shareInfo.shareUrl) && shareInfo.shareUrl.indexOf("shop_id=") != -1 && shareInfo.shareUrl.indexOf("shop_id=" + mActivity.getShopId()) == -1) {
                        new AlertDialog.Builder(mActivity)
                                .setTitle("提示")
                                .setMessage("本次分享的店铺，不是您自己的店铺，是否继续分享？")
                                .setPositiveButton("继续分享", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The confirmed path uses the overload with an extra false
                                        // argument, and the direct path below uses the shorter
                                        // one.
                                        ShareUtil.shareUrlOrGoodsPoster(mActivity, shareInfo.title, shareInfo.content, shareInfo.shareUrl, shareInfo.iconUrl, shareInfo.goodsId, shareInfo.miniId, shareInfo.miniPage, false);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();

                    } else {
                        ShareUtil.shareUrlOrGoodsPoster(mActivity, shareInfo.title, shareInfo.content, shareInfo.shareUrl, shareInfo.iconUrl, shareInfo.goodsId, shareInfo.miniId, shareInfo.miniPage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    //快捷支付 ,参数是 支付类型，订单号，支付金额
    @JavascriptInterface
    public void QuickpaymentWithTypeAndOrderno(final String payType, final String orderNo, final String money) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Payment is fully delegated; with no callback the request is dropped and the page
                // gets no QXEndPay reply.
                if (mWebCallBack != null) {
                    mWebCallBack.pay(payType, orderNo, money);
                }
            }
        });
    }

    //扫描二维码
    @JavascriptInterface
    public void ScanQRCode() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Intent scanCodeIntent = new Intent(mActivity, ScanActivity.class);
                try {
                    // The scan result returns under QR_REQUEST; if the scanner fails to start, the
                    // exception is swallowed and the page never gets QXScanEnd.
                    mActivity.startActivityForResult(scanCodeIntent, QR_REQUEST);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Hops to the UI thread and then calls QXDeviceinfo, which posts again before replying.
     */
    @JavascriptInterface
    public void GetDeviceinfo() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                QXDeviceinfo();
            }
        });
    }

    //调起浏览器
    @JavascriptInterface
    public void OpenSystemBrowser(final String url) {

        mWebView.post(new Runnable() {
            @Override
            public void run() {
                SystemUtils.openWeb(mActivity, url);
            }
        });
    }

    //复制到剪切板
    @JavascriptInterface
    public void CopytoClipboard(final String content) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", content);
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    //从剪切板中粘贴内容
    @JavascriptInterface
    public void PasteClipboard() {
        // Reads the clipboard directly on the bridge thread; only the WebView call is posted.
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            // Only the first clip item is used, coerced to text and trimmed, so a URI or intent
            // clip still yields a string.
            final String value = clipboard.getPrimaryClip().getItemAt(0).coerceToText(mActivity).toString().trim();
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    //内容转义为js字符串
                    mWebView.loadUrl("javascript:QXPasteClipboard(" + JSONObject.quote(value) + ")");
                }
            });
        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // An empty clipboard still answers, so the page's callback always fires, here
                    // with an empty string.
                    mWebView.loadUrl("javascript:QXPasteClipboard('')");
                }
            });
        }
    }

    @JavascriptInterface
    public void GetAppVersion() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reply carries platform "Android" plus the app's versionName and
                    // versionCode; a lookup failure is only logged and the page gets no reply.
                    PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("platform", "Android");
                    jsonObject.put("versionName", info.versionName);
                    jsonObject.put("versionCode", info.versionCode);
                    // The JSON text is placed between single quotes, so the page receives it as a
                    // string to parse.
                    mWebView.loadUrl("javascript:QXGetAppVersion('" + jsonObject.toString() + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //IM
    @JavascriptInterface
    public void OpenIM() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                WebActivity.startIM(mActivity);
            }
        });

    }


    /**
     * Forwards the page's auth level to the callback and drops it when no callback is set.
     */
    @JavascriptInterface
    public void AuthorizedNext(final String authLevel) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mWebCallBack != null) {
                    mWebCallBack.authorizedNext(authLevel);
                }
            }
        });
    }

    //service  token 过期
    @JavascriptInterface
    public void TokenInvalid() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Util.exit(mActivity);
            }
        });
    }

    //选择图片 ,参数是选择图片的个数（1-9）
    @JavascriptInterface
    public void SelectImages(final int num) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Counts outside 1 to 9 show no sheet and send nothing back.
                if (num >= 1 && num <= 9) {
                    BottomPopupDialog dialog = BottomPopupDialog.newInstance(new ArrayList<String>() {
                        {
                            // Item order matters: position 0 is the camera and position 1 the
                            // album in the listener below.
                            add("拍照");
                            add("相册中获取");
                        }
                    });
                    dialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // After the camera permission check passes, capture is limited to one
                            // image whatever num the page asked for; the album allows up to num.
                            if (position == 0) {
                                //拍照
                                Util.checkCameraPermissions(mActivity, new Runnable() {
                                    @Override
                                    public void run() {
                                        selectImage(true, 1);
                                    }
                                }, 11111);
                            } else if (position == 1) {
                                //相册
                                selectImage(false, num);
                            }
                        }
                    });
                    try {
                        // Showing a dialog fragment can throw once the activity has saved its
                        // state; the error is swallowed and the call does nothing.
                        dialog.show(mActivity.getSupportFragmentManager(), null);
                    } catch (Exception e) {
                    }
                }

            }
        });
    }

    /**
     * 返回选择的图片
     */
    public void QXSelectImages(final List<String> list) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Sends the array as quoted JSON text rather than a JavaScript array: for
                // ["a.jpg"] the page receives the string "[\"a.jpg\"]" and must parse it.
                JSONArray jsonArray = new JSONArray(list);
                mWebView.loadUrl("javascript:QXSelectImages(" + JSONObject.quote(jsonArray.toString()) + ")");
            }
        });
    }

    @JavascriptInterface
    public void ClosePage() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Avoids finishing twice when the page asks to close repeatedly.
                if (!mActivity.isFinishing())
                    mActivity.finish();
            }
        });
    }


    //返回按钮回调 ：1--》true    0-》false
    @JavascriptInterface
    public void setCallBackPageBack(final int level) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // 1 maps to true and 0 to false; any other level is ignored, and the callback must
                // be non-null here.
                if (1 == level) {
                    mWebCallBack.callBackPageBack(true);
                } else if (0 == level) {
                    mWebCallBack.callBackPageBack(false);
                }
            }
        });
    }


    /**
     * The page's title goes straight to the callback, which must be non-null.
     */
    @JavascriptInterface
    public void setTitle(final String title) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebCallBack.setTitle(title);
            }
        });
    }


    //查看大图 传入查看的图片url
    @JavascriptInterface
    public void PreviewImage(final String url) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Opens the preview with a one-item list, starting at index 0.
                PreviewPictureActivity.startAc(mActivity, new ArrayList<String>() {{
                    add(url);
                }}, 0);
            }
        });
    }


    /**
     * 保存图片
     */
    @JavascriptInterface
    public void SavePictureToAlbums(final String url) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {


                // An empty or null URL replies with failure at once, without a download.
                if (TextUtils.isEmpty(url)) {
                    QXSavePictureToAlbumsResult(false, url, "");
                    return;
                }


                Http.getInstance().downloadPicture(url, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        // Responses that arrive after the activity starts closing send no reply at
                        // all.
                        if (mActivity == null || mActivity.isFinishing())
                            return;
                        ResponseBody rb = response.body();
                        if (rb == null || rb.contentType() == null || !TextUtils.equals(rb.contentType().type(), "image")) {
                            QXSavePictureToAlbumsResult(false, url, "");
                            return;
                        }
                        // The album directory is created on demand so the FileOutputStream below
                        // can open the file.
                        String dirPath = Util.getAppSystemAlbumsDir(mActivity);
                        File file = new File(dirPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // The name is the current time in milliseconds plus the MIME subtype, e.g.
                        // image/png becomes "<millis>.png", so saves made in different
                        // milliseconds don't collide.
                        String name = System.currentTimeMillis() + "." + rb.contentType().subtype();
                        file = new File(file, name);


                        boolean result = false;
                        //保存图片
                        try (InputStream is = rb.byteStream(); FileOutputStream os = new FileOutputStream(file)) {
                            BufferedInputStream bis = new BufferedInputStream(is);
                            // Copies in 1 KiB chunks until read returns -1 at end of stream.
                            byte[] b = new byte[1024];
                            int l = -1;
                            while ((l = bis.read(b)) != -1) {
                                os.write(b, 0, l);
                            }
                            result = true;
                            os.flush();
                            os.close();
                            bis.close();
                            is.close();

                            result = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // result is true only when the whole copy finished without an exception.
                        if (result) {
                            String path = file.getAbsolutePath();
                            //刷新相册
                            MediaScannerConnection.scanFile(mActivity, new String[]{file.getAbsolutePath()}, null, null);
                            QXSavePictureToAlbumsResult(true, url, path);
                        } else {
                            // Deletes a partly written file so a failed save leaves nothing
                            // behind.
                            if (file.exists()) {
                                file.delete();
                            }
                            QXSavePictureToAlbumsResult(false, url, "");
                        }


                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (mActivity == null || mActivity.isFinishing())
                            return;
                        QXSavePictureToAlbumsResult(false, url, "");
                    }
                });

            }
        });


    }


    /**
     * 保存图片的返回
     */
    public void QXSavePictureToAlbumsResult(boolean success, String url, String localPath) {
        // Success becomes the string '1' or '0', and url and path are quoted. String.valueOf turns
        // null into the text "null", so a null url sends
        // QXSavePictureToAlbumsResult('0',"null","").
        final int t = success ? 1 : 0;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:QXSavePictureToAlbumsResult('" + t + "'," + JSONObject.quote(String.valueOf(url)) + "," + JSONObject.quote(String.valueOf(localPath)) + ")");
            }
        });
    }

    //返回
    public void PageBack() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Tells the page that a back action happened; the page must define QXPageBack to
                // react.
                mWebView.loadUrl("javascript:QXPageBack()");
            }
        });
    }

    //结束支付
    public void QXEndPay(final String result) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // result is inserted between single quotes without escaping, so it must not
                // contain quote characters or backslashes.
                mWebView.loadUrl("javascript:QXEndPay('" + result + "')");
            }
        });
    }

    //分享成功
    public void QXShareResult(boolean isSuccess) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Success and failure call two separate page functions rather than one function
                // with a flag.
                if (isSuccess) {
                    mWebView.loadUrl("javascript:QXShareSuccess()");
                } else {
                    mWebView.loadUrl("javascript:QXShareFail()");
                }
            }
        });
    }

    //扫描的二维码 YES/NO
    public void QXScanEnd(final boolean isSuccess, final String code) {
        // The page receives 'YES' or 'NO' plus the scanned text as a quoted literal; a null code
        // arrives as "null".
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                //扫描内容转义为js字符串
                mWebView.loadUrl("javascript:QXScanEnd('" + (isSuccess ? "YES" : "NO") + "'," + JSONObject.quote(String.valueOf(code)) + ")");
            }
        });
    }

    //返回设备的型号和系统版本
    public void QXDeviceinfo() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                String model = Build.MODEL;
                String sdk = String.valueOf(Build.VERSION.RELEASE);
                // Joins the model and OS release with a dash, e.g. MODEL "X1" and RELEASE "11"
                // give QXDeviceinfo('X1-11').
                mWebView.loadUrl("javascript:QXDeviceinfo('" + model + "-" + sdk + "')");
            }
        });
    }


    /**
     * 上传图片
     */
    public void selectUploadImage(List<String> imgList) {
        // The progress dialog is hidden in both callbacks, except when the activity is already
        // finishing, where they return first.
        mActivity.showProgressDialog("加载中...");
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (String s : imgList) {
            File f = new File(s);
            // Each file goes in as a "file[]" part labelled image/jpg whatever its real format, so
            // the server receives all images under one repeated field.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file[]", f.getName()
                    , RequestBody.create(MediaType.parse("image/jpg"), f));
            parts.add(part);
        }
        Http.getInstance().uploadImage(parts, new Callback<Base2Res<List<String>>>() {
            @Override
            public void onResponse(Call<Base2Res<List<String>>> call, Response<Base2Res<List<String>>> response) {
                if (mActivity == null || mActivity.isFinishing())
                    return;
                mActivity.hideProgressDialog();
                Base2Res<List<String>> res = response.body();
                // HTTP errors and empty bodies both show the generic load-failure toast.
                if (!response.isSuccessful() || res == null) {
                    ToastSet.showText(mActivity, "加载失败!");
                    return;
                }
                // Only a result equal to Http.SUCCESS with non-null data forwards the returned
                // list to the page through QXSelectImages; other results show the server's msg.
                if (res.result == Http.SUCCESS) {
                    if (res.data != null)
                        QXSelectImages(res.data);
                } else {
                    ToastSet.showText(mActivity, res.msg);
                }
            }

            @Override
            public void onFailure(Call<Base2Res<List<String>>> call, Throwable t) {
                if (mActivity == null || mActivity.isFinishing())
                    return;
                mActivity.hideProgressDialog();
                ToastSet.showText(mActivity, "加载失败!");
            }
        });
    }


}
