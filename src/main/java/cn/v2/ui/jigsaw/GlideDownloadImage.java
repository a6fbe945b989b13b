/*
 * Downloads a set of image URLs to files through Glide and reports a single result. That result is
 * true with a map from each URL to its file once no request is pending, or false with null on the
 * first failure. Each submitted request stays in targets until its listener fires. cancel clears
 * them all and drops the callback, so nothing is reported afterwards.
 */
package cn.v2.ui.jigsaw;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GlideDownloadImage {
    public interface CallBack {
        /**
         * Called at most once, since every report path nulls callBack.
         */
        void result(boolean success, HashMap<String, File> urls);

        void showDialog(GlideDownloadImage image);
    }

    private ArrayList<FutureTarget<File>> targets = new ArrayList<>();
    /**
     * Keys are the requested URLs, so duplicates collapse to one download; each value stays null
     * until that URL's file arrives.
     */
    private HashMap<String, File> urls = new HashMap<>();
    private Context context;
    private CallBack callBack;
    private boolean cancel = false;

    public GlideDownloadImage(Context context, List<String> urls, CallBack callBack) {
        if (urls != null) {
            for (String url : urls) {
                this.urls.put(url, null);
            }
        }
        this.context = context;
        this.callBack = callBack;
    }

    public static GlideDownloadImage download(Context context, List<String> urls, CallBack callBack) {
        final GlideDownloadImage image = new GlideDownloadImage(context, urls, callBack);
        if (callBack != null) {
            // showDialog runs before any request starts, so the dialog can keep the instance and
            // call cancel.
            callBack.showDialog(image);
        }
        image.download();
        return image;
    }

    private void download() {
        // With no URLs, success is reported at once with the empty map, and the loop below does
        // nothing.
        if (this.urls.isEmpty() && this.callBack != null) {
            callBack.result(true, this.urls);
            this.callBack = null;
        }
        for (String url : this.urls.keySet()) {
            FutureTarget<File> target = Glide.with(this.context)
                    .downloadOnly()
                    .load(url)
                    .listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            // The first failure reports false with a null map; cancel then clears
                            // the other pending requests and nulls the callback, so later results
                            // are dropped. Returning false leaves Glide's own failure handling in
                            // place.
                            if (GlideDownloadImage.this.callBack != null) {
                                GlideDownloadImage.this.callBack.result(false, null);
                            }
                            GlideDownloadImage.this.targets.remove(target);
                            GlideDownloadImage.this.cancel();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            // Results arriving after a cancel are ignored; success is reported
                            // only when the last pending target has been removed.
                            if (!GlideDownloadImage.this.cancel) {
                                GlideDownloadImage.this.urls.put(url, resource);
                                GlideDownloadImage.this.targets.remove(target);
                                if (GlideDownloadImage.this.targets.isEmpty() && GlideDownloadImage.this.callBack != null) {
                                    GlideDownloadImage.this.callBack.result(true, GlideDownloadImage.this.urls);
                                    GlideDownloadImage.this.callBack = null;
                                }
                            }
                            return false;
                        }
                    })
                    .submit();
            this.targets.add(target);
        }
    }

    public void cancel() {
        // The flag makes repeated calls no-ops.
        if (!this.cancel) {
            this.cancel = true;
            this.callBack = null;
            for (FutureTarget<File> target : this.targets) {
                Glide.with(this.context).clear(target);
            }
            this.targets.clear();
        }
    }
}
