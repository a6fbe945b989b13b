/*
 * Builds a 1080x1920 JPEG share poster for one goods item and then offers a popup to view, save or
 * share it. The constructor copies the poster fields and picks the QR source: with type "1" a QR
 * image is downloaded from qr_code_url, otherwise that value is encoded into a QR code locally.
 * start() downloads the goods, QR and head images behind a cancellable progress dialog. On success
 * base() prunes the temp share directory and stores the files, then runnable composes and saves
 * the poster on a new thread and hands the path back to the UI thread. The activity is held weakly
 * and checked before every UI step.
 */
package cn.v2.ui.jigsaw;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.analysis.ShareGoodsPosterInfo;
import cn.v2.ui.PreviewPictureActivity;
import cn.v2.utils.FileUtils;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;
import cn.v2.view.ShareJiasawPopup;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 线程处理
 */
public class ThreadJigsaw1 {

    /**
     * Held weakly so the download callbacks and drawing thread do not keep a closed activity
     * alive; each callback reads it again and stops if it is gone or finishing.
     */
    private WeakReference<BaseActivity> activity;

    /**
     * Resolved once in the constructor and shown by every failure path.
     */
    private String failStr;

    private String goodsImageUrl;
    private File goodsImageFile;
    private String qrCodeUrl;
    private File qrCodeFile;
    private String qrStr;
    /**
     * Fixed in the constructor: true means qrCodeUrl is downloaded as an image, false means qrStr
     * is turned into a QR bitmap in runnable.
     */
    private boolean isQrImage;//url=true 非url=false
    private String headImg;
    private File headImgFile;
    private String goodsName;
    private String goodsPrice;
    private String bottomHint;

    /**
     * Decoded in base() and drawn in the price frame.
     */
    private Bitmap downArrow;

    /**
     * Set by base() to the temp share directory, where the finished poster is written.
     */
    private File saveDirFile;

    /**
     * With a null goodsPoster every field stays null, so start() stops at the empty goods image
     * check and shows the failure toast.
     */
    public ThreadJigsaw1(BaseActivity activity, ShareGoodsPosterInfo goodsPoster) {
        this.activity = new WeakReference<>(activity);
        failStr = activity.getString(R.string.share_failure_generate_share_res);

        if (goodsPoster != null) {
            // Only the exact string "1" selects the download path; any other value, including
            // null, treats qr_code_url as text to encode.
            if (TextUtils.equals("1", goodsPoster.type)) {
                //url
                isQrImage = true;
                qrCodeUrl = goodsPoster.qr_code_url;
            } else {
                isQrImage = false;
                qrStr = goodsPoster.qr_code_url;
            }
            goodsImageUrl = goodsPoster.item_img;
            goodsName = goodsPoster.item_name;
            goodsPrice = goodsPoster.item_price;
            bottomHint = goodsPoster.qr_code_footer;
            headImg = goodsPoster.portrait_img;
        }
    }

    public static void startDraw(BaseActivity activity, ShareGoodsPosterInfo goodsPoster) {
        ThreadJigsaw1 task = new ThreadJigsaw1(activity, goodsPoster);
        task.start();
    }

    /**
     * The goods image URL is required; the QR URL is added only in image mode and the head image
     * only when present.
     */
    public void start() {
        BaseActivity activity = this.activity.get();
        if (activity == null || activity.isFinishing())
            return;
        ArrayList<String> imgs = new ArrayList<>();
        if (TextUtils.isEmpty(goodsImageUrl)) {
            showFailToast(activity);
            return;
        }
        imgs.add(goodsImageUrl);
        if (isQrImage)
            imgs.add(qrCodeUrl);
        if (!TextUtils.isEmpty(headImg)) {
            imgs.add(headImg);
        }
        // The downloaded files come back in a map keyed by the same URLs, which base() uses to
        // look each one up.
        GlideDownloadImage.download(activity, imgs, new GlideDownloadImage.CallBack() {

            @Override
            public void showDialog(GlideDownloadImage download) {
                BaseActivity activity = ThreadJigsaw1.this.activity.get();
                if (activity == null || activity.isFinishing())
                    return;
                activity.showProgressDialog(activity.getString(R.string.share_on_preparation), true, false,
                        new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Dismissing the progress dialog cancels the pending downloads.
                                download.cancel();
                            }
                        });
            }

            @Override
            public void result(boolean ok, HashMap<String, File> responseFiles) {
                BaseActivity activity = ThreadJigsaw1.this.activity.get();
                if (activity == null || activity.isFinishing())
                    return;
                // base() sets the file fields before the drawing thread starts, and runnable
                // depends on them; the progress dialog stays open until showPopup or
                // showThreadFailToast hides it.
                if (ok) {
                    base(activity, responseFiles);
                    new Thread(runnable).start();
                } else {
                    activity.hideProgressDialog();
                    showFailToast(activity);
                }
            }
        });
    }

    /**
     * Files in the temp directory are deleted when last modified more than 30 seconds ago or later
     * than now; with curTime 100000 ms, a file at 60000 is deleted (below 70000) and one at 85000
     * is kept.
     */
    private void base(BaseActivity activity, HashMap<String, File> responseFiles) {
        File dirFile = new File(Util.getExternalFilesTempShareDir(activity));
        if (dirFile.exists()) {
            final long curTime = System.currentTimeMillis();
            File[] listFiles = dirFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    long time = pathname.lastModified();
                    return time > curTime || time < curTime - 1000 * 30;
                }
            });
            for (File file : listFiles) {
                FileUtils.deleteDirectory(file);
            }
        } else {
            dirFile.mkdirs();
        }
        downArrow = BitmapFactory.decodeResource(activity.getResources(), R.drawable.jigsaw_down_arrow);
        goodsImageFile = responseFiles.get(goodsImageUrl);
        saveDirFile = dirFile;
        // In text mode qrCodeFile stays null, which makes runnable encode qrStr instead.
        if (isQrImage)
            qrCodeFile = responseFiles.get(qrCodeUrl);
        if (!TextUtils.isEmpty(headImg))
            headImgFile = responseFiles.get(headImg);
    }

    /**
     * Runs off the UI thread; the finished poster reaches the UI only through showPopup or
     * showThreadFailToast.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                Bitmap bmQrImage;
                DrawInfo qrImageDrawInfo;
                // The locally encoded QR is 260 px square and scaled into the same box as the
                // downloaded image with FIT_CENTER.
                if (qrCodeFile != null) {
                    qrImageDrawInfo = new BitmapDrawInfo(332, 1395, 748, 1811, qrCodeFile.getAbsolutePath(), BitmapDrawInfo.ScaleType.FIT_CENTER, BitmapDrawInfo.CuttingShape.COMMON, 0);
                } else {
                    // 初始化二维码
                    bmQrImage = QRCodeEncoder.syncEncodeQRCode(qrStr, 260, Color.BLACK, Color.parseColor("#F7F7F7"), null);
                    qrImageDrawInfo = new BitmapDrawInfo(332, 1395, 748, 1811, bmQrImage, BitmapDrawInfo.ScaleType.FIT_CENTER, BitmapDrawInfo.CuttingShape.COMMON, 0);
                }

                DrawInfo headInfo = null;
                if (headImgFile != null) {
                    headInfo = new BitmapDrawInfo(495, 1558, 585, 1648, headImgFile.getAbsolutePath(), BitmapDrawInfo.ScaleType.CENTER_CROP, BitmapDrawInfo.CuttingShape.ROUND_RECTANGLE, 10);
                }

                //商品图片
                BitmapDrawInfo goodsImageInfo = new BitmapDrawInfo(60, 60, 1020, 1026, goodsImageFile.getAbsolutePath(), BitmapDrawInfo.ScaleType.CENTER_CROP, BitmapDrawInfo.CuttingShape.ROUND_RECTANGLE, 10);

                // 商品名称
                TextDrawInfo goodsNameInfo = new TextDrawInfo(60, 1052, 1020, 1158, goodsName, 50, Color.parseColor("#333333"), 10, true, false);

                // 商品价格
                DrawInfo goodsPriceInfo = new TextFrameDrawInfo(100, 1255, 980, 1265, goodsPrice, 52, Color.parseColor("#eb6b92"), downArrow);


                // 底部提示
                TextDrawInfo bottomHintInfo = new TextDrawInfo(60, 1842, 1020, 1852, bottomHint, 36, Color.parseColor("#666666"), 0, true, true);

                //绘制顺序
                ArrayList<DrawInfo> drawList = new ArrayList<>();
                // List order is the draw order; the head box (495,1558 to 585,1648) lies inside
                // the QR box (332,1395 to 748,1811), so adding it after the QR places it over the
                // code's centre.
                drawList.add(qrImageDrawInfo);
                if (headInfo != null) {
                    drawList.add(headInfo);
                }
                drawList.add(goodsImageInfo);
                drawList.add(goodsNameInfo);
                drawList.add(goodsPriceInfo);
                drawList.add(bottomHintInfo);

                int WIDTH = 1080;
                int HEIGHT = 1920;

                // 拼图最终生成
                Bitmap dstBitmap = DrawInfo.startDraw(drawList, WIDTH, HEIGHT, Color.parseColor("#F7F7F7"));

                // 释放临时资源
                goodsPriceInfo.releaseBitmap();
                qrImageDrawInfo.releaseBitmap();

                // Named by the current time in milliseconds; it lives in the temp directory that
                // the next run's base() prunes.
                final File file = new File(saveDirFile, System.currentTimeMillis() + ".jpg");
                if (saveBitmap(file, dstBitmap)) {
                    showPopup(file.getPath());
                } else {
                    showThreadFailToast();
                }
            } catch (NullPointerException ignored) {
                showThreadFailToast();
            }
        }
    };

    /**
     * The activity is checked before posting and again on the UI thread, since it may finish in
     * between.
     */
    private void showPopup(final String path) {
        BaseActivity activity = ThreadJigsaw1.this.activity.get();
        if (activity == null || activity.isFinishing())
            return;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                BaseActivity activity = ThreadJigsaw1.this.activity.get();
                if (activity == null || activity.isFinishing())
                    return;
                activity.hideProgressDialog();
                shareJigsaw(activity, path);
            }
        });
    }

    /**
     * Same double check as showPopup, ending in the failure toast with the dialog hidden.
     */
    private void showThreadFailToast() {
        BaseActivity activity = ThreadJigsaw1.this.activity.get();
        if (activity == null || activity.isFinishing())
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity activity = ThreadJigsaw1.this.activity.get();
                if (activity == null || activity.isFinishing())
                    return;
                activity.hideProgressDialog();
                showFailToast(activity);
            }
        });
    }

    private void showFailToast(Context context) {
        ToastSet.showText(context, failStr);
    }

    /**
     * Writes bmp as a quality-100 JPEG to file; an exception is printed and the method then
     * returns false.
     */
    public boolean saveBitmap(File file, Bitmap bmp) {
        boolean isSave = false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            isSave = true;
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSave;
    }

    /**
     * 分享
     */
    public void shareJigsaw(final BaseActivity activity, final String imagePath) {

        // Each popup event reads the weak activity again, because the popup can outlive the
        // activity that opened it.
        final ShareJiasawPopup popup = ShareJiasawPopup.newInstance(imagePath);
        popup.setCallBack(new ShareJiasawPopup.CallBack() {
            @Override
            public void event(ShareJiasawPopup.Event event) {
                BaseActivity activity = ThreadJigsaw1.this.activity.get();

                if (activity == null || activity.isFinishing())
                    return;
                if (ShareJiasawPopup.Event.LOOK_IMAGE == event) {//查看图片
                    // Opens the preview on a one-item list holding the poster, starting at index
                    // 0.
                    PreviewPictureActivity.startAc(activity, new ArrayList<String>() {{
                        add(imagePath);
                    }}, 0);
                } else if (ShareJiasawPopup.Event.SAVE_TO_ALBUM == event) {//保存到相册
                    // Copies the poster into the app's album directory under the same file name,
                    // creating the directory if needed.
                    String albumsDir = Util.getAppSystemAlbumsDir(activity);
                    File albumsFile = new File(albumsDir);
                    if (!albumsFile.exists()) {
                        albumsFile.mkdirs();
                    }
                    File imgFile = new File(imagePath);
                    File saveToFile = new File(albumsDir, imgFile.getName());
                    FileUtils.copyFile(imgFile, saveToFile);
                    // The media scan makes the copied file show up in gallery apps right away.
                    MediaScannerConnection.scanFile(activity, new String[]{saveToFile.getAbsolutePath()}, null, null);
                    ToastSet.showText(activity, activity.getString(R.string.share_save_to, saveToFile.getAbsolutePath()), Toast.LENGTH_LONG);
                    popup.dismiss();
                } else if (ShareJiasawPopup.Event.WECHAT == event || ShareJiasawPopup.Event.WXCIRCLE == event) {//微信好友或朋友圈
                    SHARE_MEDIA type;
                    if (ShareJiasawPopup.Event.WXCIRCLE == event)
                        type = SHARE_MEDIA.WEIXIN_CIRCLE;
                    else
                        type = SHARE_MEDIA.WEIXIN;
                    // The image is also used as its own thumbnail; only errors get a toast, while
                    // start, result and cancel are ignored.
                    UMImage image = new UMImage(activity, new File(imagePath));
                    image.setThumb(image);
                    new ShareAction(activity).setPlatform(type).withMedia(image).setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            BaseActivity activity2 = ThreadJigsaw1.this.activity.get();
                            if (activity2 == null || activity2.isFinishing())
                                return;
                            ToastSet.showText(activity2, R.string.share_failure);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                        }
                    }).share();
                    // The popup is dismissed as soon as the share is launched, without waiting for
                    // its result.
                    popup.dismiss();
                }
            }
        });

        // Any exception while showing the popup is ignored; the poster file is still saved, but no
        // popup appears.
        try {
            popup.show(activity.getSupportFragmentManager(), null);

        } catch (Exception ignored) {
        }
    }
}
