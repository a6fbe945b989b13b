package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for Umeng share's UMImage (library not served here): an image given as a file, a
 * bitmap or a URL, which toUri turns into something the share sheet can take.
 */
public class UMImage {

    private final Context mContext;
    private File mFile;
    private Bitmap mBitmap;
    private String mUrl;
    private UMImage mThumb;

    public UMImage(Context context, File file) {
        mContext = context;
        mFile = file;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mContext = context;
        mBitmap = bitmap;
    }

    public UMImage(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    /** Kept; the share sheet takes the image itself, so it is not sent. */
    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    /**
     * A content Uri through the app's FileProvider (authority packageName + ".fileprovider") for a
     * file, or for a bitmap first written as PNG into the cache dir; the URL itself for a URL.
     */
    public Uri toUri() throws IOException {
        if (mUrl != null) {
            return Uri.parse(mUrl);
        }
        File file = mFile;
        if (file == null) {
            File dir = new File(mContext.getCacheDir(), "share");
            dir.mkdirs();
            file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
            OutputStream out = new FileOutputStream(file);
            try {
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        }
        return FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
    }
}
