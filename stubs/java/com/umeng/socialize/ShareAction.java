package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for Umeng share's ShareAction (library not served here): share() hands the media on to
 * Android's own share sheet (a chooser for ACTION_SEND, started from the activity): a link (UMWeb,
 * UMMin) as text/plain with title, description and link; an image as image/* with a stream Uri
 * (an image given by URL as text/plain with the URL). The listener hears onStart(platform), then
 * onResult(platform) once handed on, or onError if the image could not be written or no activity
 * takes it.
 */
public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMWeb mWeb;
    private UMImage mImage;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        mImage = null;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        mWeb = null;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        if (mWeb == null && mImage == null) {
            return;
        }
        if (mListener != null) {
            mListener.onStart(mPlatform);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        try {
            if (mWeb != null) {
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, mWeb.getTitle());
                send.putExtra(Intent.EXTRA_TEXT, mWeb.toText());
            } else {
                Uri uri = mImage.toUri();
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    send.setType("text/plain");
                    send.putExtra(Intent.EXTRA_TEXT, uri.toString());
                } else {
                    send.setType("image/*");
                    send.putExtra(Intent.EXTRA_STREAM, uri);
                    send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            mActivity.startActivity(Intent.createChooser(send, null));
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onError(mPlatform, e);
            }
            return;
        }
        if (mListener != null) {
            mListener.onResult(mPlatform);
        }
    }
}
