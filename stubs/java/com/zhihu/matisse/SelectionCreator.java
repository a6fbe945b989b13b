/*
 * Where Matisse opens its own picker screen, forResult here hands the request to a system activity
 * and keeps itself as Matisse.sLastRequest. obtainPaths then turns that activity's reply into file
 * paths: it returns the camera's file, copies each picked content URI into the cache's matisse
 * folder, and, when a full crop size is set, replaces each file with a cropped JPEG.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Matisse's SelectionCreator (library not served here): collects the request, and
 * forResult starts the system's picker (ACTION_GET_CONTENT for image/*, several at once when
 * maxSelectable > 1) or, with fastCapture(true), the camera (ACTION_IMAGE_CAPTURE writing a new
 * file in the app's external Pictures dir through the CaptureStrategy's FileProvider authority).
 * The system picker draws itself, so theme, imageEngine, showSingleMediaType and capture change
 * nothing. crop(true, aspectX, aspectY, outX, outY) centre-crops each result to that aspect and
 * scales it to outX x outY.
 */
public class SelectionCreator {

    private static final String TAG = "Matisse";

    /** Weak, since the last request is kept in a static after its screen may have closed. */
    private final WeakReference<Activity> mActivity;
    private final Context mContext;
    private final Set<MimeType> mMimeTypes;
    private CaptureStrategy mCaptureStrategy;
    private int mMaxSelectable = 1;
    private boolean mFastCapture;
    private boolean mCrop;
    private int mAspectX;
    private int mAspectY;
    private int mOutX;
    private int mOutY;
    /** Set by forResult for a camera request: the file the camera writes. */
    private File mCaptureFile;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        mActivity = new WeakReference<>(activity);
        mContext = activity.getApplicationContext();
        mMimeTypes = mimeTypes;
    }

    public SelectionCreator showSingleMediaType(boolean singleMediaType) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        mCaptureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public SelectionCreator crop(boolean crop) {
        mCrop = crop;
        return this;
    }

    public SelectionCreator crop(boolean crop, int aspectX, int aspectY, int outX, int outY) {
        mCrop = crop;
        mAspectX = aspectX;
        mAspectY = aspectY;
        mOutX = outX;
        mOutY = outY;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator fastCapture(boolean fastCapture) {
        mFastCapture = fastCapture;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // No range check here, whereas Matisse throws IllegalArgumentException for a value below
        // 1; in this stub such a value makes obtainPaths keep no picked file, though a camera
        // photo is still returned.
        mMaxSelectable = maxSelectable;
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        Intent intent;
        if (mFastCapture) {
            File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = mContext.getCacheDir();
            }
            dir.mkdirs();
            mCaptureFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            Uri output = FileProvider.getUriForFile(mContext, mCaptureStrategy.authority, mCaptureFile);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            mCaptureFile = null;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            String[] types = new String[mMimeTypes.size()];
            int i = 0;
            for (MimeType type : mMimeTypes) {
                types[i++] = type.toString();
            }
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
            if (mMaxSelectable > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        Matisse.sLastRequest = this;
        activity.startActivityForResult(intent, requestCode);
    }

    List<String> obtainPaths(Intent data) {
        List<String> paths = new ArrayList<>();
        if (mCaptureFile != null) {
            if (mCaptureFile.exists()) {
                paths.add(mCaptureFile.getPath());
            }
        } else if (data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                // ACTION_GET_CONTENT sets no upper limit, so picks past maxSelectable are dropped
                // here, whereas Matisse's own grid stops the user at that count.
                if (paths.size() >= mMaxSelectable) {
                    break;
                }
                try {
                    paths.add("file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(mContext, uri, paths.size()));
                } catch (IOException e) {
                    Log.w(TAG, "cannot read " + uri, e);
                }
            }
        }
        // crop(true) without a size crops nothing.
        if (mCrop && mAspectX > 0 && mAspectY > 0 && mOutX > 0 && mOutY > 0) {
            for (int i = 0; i < paths.size(); i++) {
                try {
                    paths.set(i, crop(paths.get(i), i));
                } catch (IOException e) {
                    Log.w(TAG, "cannot crop " + paths.get(i), e);
                }
            }
        }
        return paths;
    }

    private static String copyToCache(Context context, Uri uri, int index) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = new File(cacheDir(context), "pick_" + System.currentTimeMillis() + "_" + index + "." + (extension == null ? "jpg" : extension));
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file.getPath();
    }

    /** A file that is not an image keeps its path. */
    private String crop(String path, int index) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (width / (options.inSampleSize * 2) >= mOutX && height / (options.inSampleSize * 2) >= mOutY) {
            options.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return path;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int cropW = w;
        int cropH = h;
        if ((long) w * mAspectY > (long) h * mAspectX) {
            cropW = Math.max(1, (int) ((long) h * mAspectX / mAspectY));
        } else {
            cropH = Math.max(1, (int) ((long) w * mAspectY / mAspectX));
        }
        Bitmap cropped = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, mOutX, mOutY, true);
        File file = new File(cacheDir(mContext), "crop_" + System.currentTimeMillis() + "_" + index + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getPath();
    }

    private static File cacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "matisse");
        dir.mkdirs();
        return dir;
    }
}
