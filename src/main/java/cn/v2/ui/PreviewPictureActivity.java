/*
 * Shows a full-screen, swipeable gallery of the image paths passed to startAc, one page per path,
 * with a "current/total" hint above the pager. The path list and start index come from the
 * launching intent on first creation and from the saved bundle after that, and onCreate clamps the
 * index before init builds the pager. Each page loads its image with Glide. Once a remote http
 * image has loaded, a save button appears that downloads the picture through Http and writes it
 * into the app's album directory. The downCall field is shared by every page, so only one save
 * download can run at a time.
 */
package cn.v2.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreviewPictureActivity extends BaseActivity {
    /**
     * Intent extra and saved-state key for the index of the page to show first.
     */
    public static final String START_POSITION = "StartPosition";
    /**
     * Intent extra and saved-state key for the list of image paths or URLs.
     */
    public static final String PATHS = "Paths";

    /**
     * The save download in flight, or null. While it is non-null, save clicks on any page do
     * nothing until a callback clears it.
     */
    private Call downCall;

    private ArrayList<String> mPaths;
    private int mStartPosition;

    private ViewPager vp;
    private TextView hint;

    /**
     * Launches the preview with a fade-in while the calling screen holds in place. The position
     * need not be in range, because onCreate clamps it.
     */
    public static void startAc(Activity ac, ArrayList<String> paths, int position) {
        Intent intent = new Intent(ac, PreviewPictureActivity.class);
        intent.putExtra(START_POSITION, position);
        intent.putStringArrayListExtra(PATHS, paths);
        ac.startActivity(intent);
        ac.overridePendingTransition(R.anim.in_fade, R.anim.hold_place);
    }
    /**
     * Pairs with the transition in startAc: the preview fades out over the held screen beneath. A
     * tap on an image or on its page also ends here.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold_place, R.anim.out_fade);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_preview_picture);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A restored instance reads the bundle written by onSaveInstanceState instead of the
        // intent, so the same keys serve both sources.
        if (savedInstanceState == null) {
            mStartPosition = getIntent().getIntExtra(START_POSITION, 0);
            mPaths = getIntent().getStringArrayListExtra(PATHS);
        } else {
            mStartPosition = savedInstanceState.getInt(START_POSITION, 0);
            mPaths = savedInstanceState.getStringArrayList(PATHS);
        }

        // With nothing to page through, the screen closes at once and skips init, which assumes a
        // non-empty list.
        if (mPaths == null || mPaths.isEmpty()) {
            finish();
            return;
        }

        // Clamps the start index into range: position 5 with 3 paths becomes 2, and -1 becomes 0.
        if (mStartPosition >= mPaths.size()) {
            mStartPosition = mPaths.size() - 1;
        } else if (mStartPosition < 0) {
            mStartPosition = 0;
        }
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the path list and start index so a recreated activity rebuilds the same pager.
        outState.putInt(START_POSITION, mStartPosition);
        outState.putStringArrayList(PATHS, mPaths);
    }

    private void init() {
        vp = findViewById(R.id.vp);
        hint = findViewById(R.id.hint);
        // A single image gets no counter, which would only read 1/1.
        if (mPaths.size() < 2) {
            hint.setVisibility(View.GONE);
        }
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPaths == null ? 0 : mPaths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without a parent, then attached by addView below and removed in
                // destroyItem. The returned view is itself the key object, which isViewFromObject
                // compares by identity.
                View v = LayoutInflater.from(PreviewPictureActivity.this).inflate(R.layout.v2_item_preview_picture, null);
                final PhotoView iv = v.findViewById(R.id.img);
                final View fail = v.findViewById(R.id.fail);
                final TextView saveToAlbum = v.findViewById(R.id.save_to_album);
                final ProgressBar progressView = v.findViewById(R.id.progressView);
                // Each page starts with only the spinner showing. The Glide listener later swaps
                // it for the image or the failure view, and may reveal the save button.
                saveToAlbum.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                fail.setVisibility(View.GONE);
                final String url = mPaths.get(position);
                // Tapping either the photo or the area around it closes the preview.
                iv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
                v.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
                saveToAlbum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skips empty URLs, and skips any click while a download started from any
                        // page is still pending.
                        if(!TextUtils.isEmpty(url) && downCall == null){
                            downCall = Http.getInstance().downloadPicture(url, new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    // Clears the shared slot only if it still refers to this call.
                                    if(downCall == call){
                                        downCall = null;
                                    }
                                    // The slot is cleared before this check, so it does not stay
                                    // set once the activity is closing; no UI work happens after
                                    // that point.
                                    if (isFinishing()) return;
                                    boolean result = false;
                                    ResponseBody rb = response.body();
                                    // Saves only when the response's MIME type has the major type
                                    // image, e.g. image/png. Any other type, or a missing body,
                                    // gives the failure toast.
                                    if(rb != null && rb.contentType() != null && TextUtils.equals(rb.contentType().type(), "image")){
                                        String dirPath = Util.getAppSystemAlbumsDir(PreviewPictureActivity.this);
                                        File saveDir = new File(dirPath);
                                        if(!saveDir.exists()){
                                            saveDir.mkdirs();
                                        }
                                        // The file name is the current time in milliseconds plus
                                        // the MIME subtype as the extension, so image/png becomes
                                        // <millis>.png.
                                        File saveFile = new File(saveDir, System.currentTimeMillis() + "." + rb.contentType().subtype());
                                        // Copies the body in 1 KB chunks. result becomes true only
                                        // after the whole stream has been written without an
                                        // exception.
                                        try (InputStream is = rb.byteStream(); FileOutputStream fos = new FileOutputStream(saveFile)) {
                                            BufferedInputStream bis = new BufferedInputStream(is);
                                            byte[] buffer = new byte[1024];
                                            int len;
                                            while ((len = bis.read(buffer)) != -1) {
                                                fos.write(buffer, 0, len);
                                            }
                                            fos.flush();
                                            fos.close();
                                            bis.close();
                                            is.close();
                                            result = true;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if(result){
                                            String path = saveFile.getAbsolutePath();
                                            // Asks the media scanner to index the new file so that
                                            // gallery apps can show it.
                                            MediaScannerConnection.scanFile(PreviewPictureActivity.this,new String[]{saveFile.getAbsolutePath()},null,null);
                                            ToastSet.showText(PreviewPictureActivity.this, "保存图片至：\n" + path);
                                        }else{
                                            // Removes any partial file left behind by a failed
                                            // copy.
                                            if(saveFile.exists()){
                                                saveFile.delete();
                                            }
                                            ToastSet.showText(PreviewPictureActivity.this, "保存图片失败！");
                                        }
                                    }else{
                                        ToastSet.showText(PreviewPictureActivity.this, "保存图片失败！");
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    if(downCall == call){
                                        downCall = null;
                                    }
                                    if (isFinishing()) return;
                                    ToastSet.showText(PreviewPictureActivity.this, "保存图片失败！");
                                }
                            });
                        }
                    }
                });
                // Both listener callbacks return false, so Glide still runs its own handling of
                // the target after updating the spinner and failure views.
                Glide.with(PreviewPictureActivity.this).load(url).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressView.setVisibility(View.GONE);
                        fail.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Save is offered only for URLs that start with http, because the save
                        // path downloads the URL again. Local paths never show the button.
                        if(!TextUtils.isEmpty(url) && url.startsWith("http")){
                            saveToAlbum.setVisibility(View.VISIBLE);
                        }
                        progressView.setVisibility(View.GONE);
                        fail.setVisibility(View.GONE);
                        return false;
                    }
                }).into(iv);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added, which is also the key object for
                // this page.
                container.removeView((View) object);
            }
        });
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter in step as the user swipes.
                setHintText(position);
            }
        });
        // The hint is set directly because moving to the page the pager already shows, such as 0
        // on a new pager, does not fire onPageSelected.
        setHintText(mStartPosition);
        vp.setCurrentItem(mStartPosition, true);
    }

    private void setHintText(int pos) {
        // The index is shown one-based: index 0 of 4 paths reads 1/4.
        hint.setText((pos + 1) + "/" + mPaths.size());
    }
}
