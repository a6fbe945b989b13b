/*
 * Shows a QR code for a page address and lets the user save it to external storage or share it to
 * QQ, WeChat, WeChat Moments or Qzone. onCreate shows the plain code at once. When Glide finishes
 * loading the head image, the code is replaced by a copy from addLogoToQRCode that combines the
 * two. Saving and sharing both go through getSaveBitmap, which adds a white caption band above the
 * code and caches the result. Umeng reports each share result back through a callback that shows a
 * toast.
 */
package cn.pelveno.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pelveno.tool.ImageLoader;
import cn.pelveno.tool.RuntToolBitmap;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class RuntViewQRDialog extends Dialog implements View.OnClickListener {
    public static String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();

    private Button btnClose;
    private ImageView imgQR;
    private ImageView imgDownload;
    private String imgUrl;
    private String headUrl;
    /**
     * Holds the code currently on screen. If it is null, onClick refuses every save and share.
     */
    private Bitmap mQrBitmap;
    private ImageLoader mImageLoader = null;
    private ImageView img_qq;
    private ImageView img_weixin;
    private ImageView img_pengyouquan;
    private ImageView img_kongjian;
    private String corpName;
    private String storeName;
    private Activity activity;
    /**
     * Captioned copy built on the first save or share and reused after that, so it reflects
     * mQrBitmap as it was at that first call.
     */
    private Bitmap saveBitmap;

    /**
     * Only stores the arguments. Views and bitmaps are created in onCreate, so the view fields
     * stay null until the dialog is first shown.
     */
    public RuntViewQRDialog(Activity activity, int theme, ImageLoader mImageLoader, String corpName, String imgUrl, String headUrl, String storeName) {
        super(activity, theme);
        this.activity = activity;
        this.mImageLoader = mImageLoader;
        this.corpName = corpName;
        this.imgUrl = imgUrl;
        this.headUrl = headUrl;
        this.storeName = storeName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.runt_dialog_view_qr_layout);
        btnClose = findViewById(R.id.btn_dialog_close);
        imgQR = findViewById(R.id.img_qr);
        imgDownload = findViewById(R.id.img_download);
        img_qq =  findViewById(R.id.img_qq);
        img_weixin = findViewById(R.id.img_weixin);
        img_pengyouquan = findViewById(R.id.img_pengyouquan);
        img_kongjian = findViewById(R.id.img_kongjian);
        // These checks look only for "http", so "https" addresses pass through unchanged.
        if (imgUrl.indexOf("http") == -1) {
            imgUrl = "http://" + imgUrl;
        }
        if (headUrl.indexOf("http") == -1) {
            headUrl = "http://" + headUrl;
        }
        // Encodes imgUrl into a square code whose side is 180dp converted to pixels for this
        // device.
        mQrBitmap = RuntToolBitmap.createQR(imgUrl, Util.dip2px(getContext(), 180));
        // The head image loads asynchronously through submit() with no view target, so the
        // listener below is the only place its result is used.
        Glide.with(this.getContext()).asBitmap().load(headUrl).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    // The logo is applied only if both bitmaps exist and the code has not been
                    // recycled. Any exception leaves the plain code in place.
                    if (resource != null && mQrBitmap != null && !mQrBitmap.isRecycled()) {
                        Bitmap bitmap = RuntToolBitmap.addLogoToQRCode(mQrBitmap, resource, 0.18f);
                        if (bitmap != null) {
                            mQrBitmap = bitmap;
                            imgQR.setImageBitmap(bitmap);
                        }
                    }
                } catch (Exception e) {

                }
                // Returning false lets Glide continue its normal handling; the view has already
                // been updated above.
                return false;
            }
        }).submit();
        // The plain code is shown right away; the logo version replaces it later only if the head
        // image loads.
        imgQR.setImageBitmap(mQrBitmap);
        btnClose.setOnClickListener(this);
        img_qq.setOnClickListener(this);
        img_weixin.setOnClickListener(this);
        img_pengyouquan.setOnClickListener(this);
        imgDownload.setOnClickListener(this);
        img_kongjian.setOnClickListener(this);
    }

    /**
     * Returns a new bitmap that is 40dp taller than qr, with a white band on top holding the
     * centred text and qr drawn below the band. A null qr is returned as is, and null text is
     * drawn as empty.
     */
    private Bitmap addTextToQRCode(Bitmap qr, String text) {
        if (qr == null) {
            return qr;
        }
        if (text == null) {
            text = "";
        }
        Bitmap mBMP = null;
        try {
            Context context = getContext();
            int headerBottom = Util.dip2px(context, 40);
            int maxTextLength = qr.getWidth() - Util.dip2px(context, 15);
            int fontSize = Util.dip2px(context, 16);
            Bitmap result = Bitmap.createBitmap(qr.getWidth(), qr.getHeight() + headerBottom, Bitmap.Config.RGB_565);
            result.eraseColor(Color.parseColor("#FFFFFF"));
            Canvas canvas = new Canvas(result); // 新建画布
            canvas.drawBitmap(qr, 0, headerBottom, null);
            Rect rect = new Rect();
            Paint paint = new Paint();
            paint.setAntiAlias(true);// 抗锯齿
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(fontSize);
            float length = paint.measureText(text);
            // Shrinks the font one pixel at a time until the text fits within the width minus
            // 15dp. For example, at density 3 a 540px-wide code allows 495px of text, starting
            // from a 48px font.
            while (length > maxTextLength) {
                fontSize--;
                paint.setTextSize(fontSize);
                length = paint.measureText(text);
            }
            paint.getTextBounds(text, 0, text.length(), rect);
            // Places the baseline so that the measured text height sits vertically centred in the
            // header band; the division is integer division.
            float y = -paint.getFontMetrics().top + (headerBottom - rect.height()) / 2;
            canvas.drawText(text, (qr.getWidth() - rect.width()) / 2, y, paint);
            canvas.save();
            canvas.restore();
            mBMP = result;
        } catch (Exception e) {
        }
        // Stays null if drawing threw, so callers can receive null even when qr was valid.
        return mBMP;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dialog_close) {
            dismiss();
        } else {
            // Close works at any time, but every other button needs a generated code first.
            if (mQrBitmap == null) {
                ToastSet.showText(getContext(), "没有生成二维码!");
                return;
            }
            switch (v.getId()) {
                case R.id.img_download:
                    // 下载
                    String saveStr = Environment.getExternalStorageDirectory().getPath() + "/MytoreCasch";
                    if (saveImage(getSaveBitmap(), saveStr)) {
                        ToastSet.showText(getContext(), "已保存至" + Environment.getExternalStorageDirectory().getPath() + "/MytoreCasch");
                    } else {
                        ToastSet.showText(getContext(), "保存失败!");
                    }
                    break;
                case R.id.img_qq:
                    share(storeName, "扫描二维码",getSaveBitmap(), SHARE_MEDIA.QQ);
                    break;
                case R.id.img_weixin:
                    share(storeName, "扫描二维码",getSaveBitmap(), SHARE_MEDIA.WEIXIN);

                    break;
                case R.id.img_pengyouquan:
                    share(storeName, "扫描二维码",getSaveBitmap(), SHARE_MEDIA.WEIXIN_CIRCLE);

                    break;
                case R.id.img_kongjian:
                    share(storeName, "扫描二维码",getSaveBitmap(), SHARE_MEDIA.QZONE);

                    break;
            }
        }
    }

    /**
     * A null corpName gives an empty caption. Otherwise the caption is corpName followed by a
     * fixed suffix.
     */
    private Bitmap getSaveBitmap() {
        if(saveBitmap == null){
            saveBitmap = addTextToQRCode(mQrBitmap, corpName == null ? "" : corpName + "二维码");
        }
        return saveBitmap;
    }

    /**
     * Sends the bitmap as an image to the chosen platform from the host activity. The result
     * arrives later through the listener, which only shows toasts.
     */
    private void share(String title, final String text, final Bitmap bitmap, SHARE_MEDIA platform) {
        UMImage image = new UMImage(getContext(), bitmap);
        int len = text==null?0:text.length();

        new ShareAction(activity).setPlatform(platform).withMedia(image).setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("plat", "platform" + platform);
                // Compares by enum name so that saving to WeChat favourites gets its own success
                // message.
                if(platform.name().equals("WEIXIN_FAVORITE")){
                    ToastSet.showText(getContext(),platform + " 收藏成功!",Toast.LENGTH_SHORT);
                }else {
                    ToastSet.showText(getContext(),platform + " 分享成功!",Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(getContext(), platform + " 分享失败!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(getContext(), platform + " 分享取消!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }
        }).withMedia(image).share();
    }

    /**
     * Downloads and decodes an image with a blocking connection, so it must not run on the main
     * thread. It returns null if the download or decode fails.
     */
    private Bitmap returnBitmap(String url) {
        URL fileUrl = null;
        Bitmap bitmap = null;
        try {
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
            Http.openTSL(conn);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * mkdir creates only the last directory level, so the parent must already exist. Write errors
     * are printed, and false tells the caller that nothing was saved.
     */
    public boolean saveImage(Bitmap bmp, String filePath) {
        File appDir = new File(filePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file name is the current time in milliseconds, so two saves within the same
        // millisecond would write to the same file.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(filePath + "/" + fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file.toString());
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            // Asks the media scanner to index the new file so it shows up in gallery apps.
            MediaScannerConnection.scanFile(getContext(), new String[]{file.getPath()}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
