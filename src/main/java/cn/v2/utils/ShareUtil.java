/*
 * Shows a share popup and carries out the option the user picks. The four social options go out
 * through the Umeng ShareAction as a WeChat mini-program card or a web link card. Copy URL puts
 * the link on the clipboard. The two code options ask the server for a goods poster and hand the
 * result to ThreadJigsaw1 to draw. The nine-argument overload takes a flag that, together with a
 * non-empty goods id, turns on the popup's QR-code option. shareGoodsPoster shows a progress
 * dialog, sends token, id and type through Http, and on the reply hides the dialog and either
 * draws the poster, exits on an invalid token, or toasts a message.
 */
package cn.v2.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.ShareGoodsPosterInfo;
import cn.v2.ui.jigsaw.ThreadJigsaw1;
import cn.v2.view.ShareUrlOrGoodsPosterPopup;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 分享
 */
public class ShareUtil {
    /**
     * Convenience overload that passes true for isPubOrDistribution, so any non-empty goodsid
     * turns on the QR-code option.
     */
    public static void shareUrlOrGoodsPoster(final BaseActivity activity, String title, String content, final String shareurl, String imgurl, String goodsid, String miniid, String minipage) {
        shareUrlOrGoodsPoster(activity,title,content,shareurl,imgurl,goodsid,miniid,minipage,true);
    }

    public static void shareUrlOrGoodsPoster(final BaseActivity activity, final String title, final String content, final String shareurl, final String imgurl, final String goodsid, final String miniid, final String minipage, boolean isPubOrDistribution) {
        final ShareUrlOrGoodsPosterPopup popup = ShareUrlOrGoodsPosterPopup.newInstance();
        //商品id为空 则不显示二维码
        if (!TextUtils.isEmpty(goodsid)) {
            // The QR code is shown only when goodsid is non-empty and the flag is true; goodsid ""
            // with true, or "12" with false, leaves the popup as created.
            if (isPubOrDistribution) {
                popup.showQrCode(true);
            }
        }
        popup.setCallBack(new ShareUrlOrGoodsPosterPopup.CallBack() {
            @Override
            public void shareType(ShareUrlOrGoodsPosterPopup.ShareType type) {
                // Every option is skipped once the activity is finishing, since the clipboard,
                // toast, request and share calls all use it.
                if (!activity.isFinishing()) {
                    SHARE_MEDIA media;
                    // The four social types only pick a SHARE_MEDIA and fall through to build the
                    // share; the other types act at once and return, so media is read only after a
                    // social choice.
                    switch (type) {
                        case WECHAT:
                            media = SHARE_MEDIA.WEIXIN;
                            break;
                        case WXCIRCLE:
                            media = SHARE_MEDIA.WEIXIN_CIRCLE;
                            break;
                        case QQ:
                            media = SHARE_MEDIA.QQ;
                            break;
                        case QZONE:
                            media = SHARE_MEDIA.QZONE;
                            break;
                        case COPY_URL:
                            // The link is copied as plain text and a toast confirms it; no
                            // ShareAction is created on this path.
                            ClipboardManager copy = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData data = ClipData.newPlainText("text", shareurl);
                            copy.setPrimaryClip(data);
                            ToastSet.showText(activity, R.string.share_copy_url_successful);
                            return;
                        case QR_CODE:
                            // QR_CODE asks for poster type "2" and MINI_CODE for type "1", the
                            // values documented on shareGoodsPoster.
                            shareGoodsPoster(activity, goodsid, "2");
                            return;
                        case MINI_CODE:
                            shareGoodsPoster(activity, goodsid, "1");
                            return;
                        default:
                            return;
                    }
                    ShareAction shareAction = new ShareAction(activity);

                    // Only WeChat can carry a mini-program card, and only when both miniid and
                    // minipage are non-empty; shareurl is still passed to UMMin's constructor. In
                    // every other case a web link card is built.
                    if (SHARE_MEDIA.WEIXIN == media) {
                        if (!TextUtils.isEmpty(miniid) && !TextUtils.isEmpty(minipage)) {
                            UMMin umMin = new UMMin(shareurl);
                            umMin.setTitle(title);
                            umMin.setDescription(content);
                            umMin.setPath(minipage);//小程序页面路径
                            umMin.setUserName(miniid);
                            // A thumbnail is attached only when imgurl is non-empty; an empty or
                            // null imgurl shares the card without one.
                            if (!TextUtils.isEmpty(imgurl)){
                                umMin.setThumb(new UMImage(activity, imgurl));
                            }
                            shareAction.withMedia(umMin);
                        } else {
                            UMWeb web = new UMWeb(shareurl);
                            web.setTitle(title);
                            web.setDescription(content);
                            if (!TextUtils.isEmpty(imgurl)){
                                web.setThumb(new UMImage(activity, imgurl));
                            }
                            shareAction.withMedia(web);
                        }
                    } else {
                        // Moments, QQ and Qzone always get a web link card with the same title,
                        // description and optional thumbnail.
                        UMWeb web = new UMWeb(shareurl);
                        web.setTitle(title);
                        web.setDescription(content);
                        if (!TextUtils.isEmpty(imgurl)){
                            web.setThumb(new UMImage(activity, imgurl));
                        }
                        shareAction.withMedia(web);
                    }
                    // The platform is set last, after the media has been attached, and share
                    // starts the Umeng flow.
                    shareAction.setPlatform(media).share();
                }
            }
        });
        // Any exception from showing the popup is caught and ignored, so the method returns with
        // no popup and no message.
        try {
            popup.show(activity.getSupportFragmentManager(), null);
        } catch (Exception e) {
        }
    }

    /**
     * 分享商品生成海报
     * type     1-小程序码，2-二维码
     */
    public static void shareGoodsPoster(final BaseActivity activity, String id, String type) {
        // The dialog is shown before the request, and each callback hides it unless the activity
        // is already finishing.
        activity.showProgressDialog("加载中...");
        // The request carries the activity's session token, the goods id and the poster type.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", activity.getToken());
        map.put("id", id);
        map.put("type", type);
        Http.getInstance().shareGoodsPoster(map, new Callback<Base2Res<ShareGoodsPosterInfo>>() {
            @Override
            public void onResponse(Call<Base2Res<ShareGoodsPosterInfo>> call, Response<Base2Res<ShareGoodsPosterInfo>> response) {
                // When the activity is finishing, the callback returns at once and leaves the
                // dialog as it is.
                if (activity.isFinishing()) return;
                activity.hideProgressDialog();
                Base2Res<ShareGoodsPosterInfo> res = response.body();
                // A non-success HTTP status or an empty body falls through to the generic failure
                // toast.
                if (response.isSuccessful() && res != null) {
                    // With SUCCESS and data the poster is drawn; SUCCESS without data does nothing
                    // more. TOKEN_INVALID calls Util.exit, and any other code shows the server's
                    // msg.
                    if (res.result == Http.SUCCESS) {
                        if (res.data != null) {
                            ThreadJigsaw1.startDraw(activity, res.data);
                        }
                    } else if (res.result == Http.TOKEN_INVALID) {
                        Util.exit(activity);
                    } else {
                        ToastSet.showText(activity, res.msg);
                    }
                } else {
                    ToastSet.showText(activity, "加载数据失败!");
                }
            }

            @Override
            public void onFailure(Call<Base2Res<ShareGoodsPosterInfo>> call, Throwable t) {
                if (activity.isFinishing()) return;
                activity.hideProgressDialog();
                // Connectivity is checked at failure time to tell an offline device apart from
                // other request errors.
                if (Util.isNetworkConnect(activity)) {
                    ToastSet.showText(activity, "加载数据失败!");
                } else {
                    ToastSet.showText(activity, "网络不可用,请连接网络！");
                }
            }
        });
    }
}
