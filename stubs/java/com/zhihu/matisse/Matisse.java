package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Matisse (library not served here): picking is handed on to the system's picker or
 * camera (see SelectionCreator.forResult), and obtainPathResult turns what comes back into file
 * paths. The app runs one picker at a time, so the last request's settings are kept here for
 * obtainPathResult, which gets only the result Intent.
 */
public final class Matisse {

    static SelectionCreator sLastRequest;

    private final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /** The two flags change nothing here: the system picker is asked for these image types. */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive, boolean unused) {
        return new SelectionCreator(mActivity, mimeTypes);
    }

    /**
     * Paths of the images the last request brought back (at most its maxSelectable): a file Uri's
     * path, a content Uri copied into the cache dir, or the camera's file; cropped copies if it
     * asked crop(true, ...). Empty, never null, when there is nothing.
     */
    public static List<String> obtainPathResult(Intent data) {
        return sLastRequest == null ? new ArrayList<String>() : sLastRequest.obtainPaths(data);
    }
}
