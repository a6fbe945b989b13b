package com.github.jdsjlzx.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.LoadingFooter;

/**
 * Stand-in for LRecyclerView's RecyclerViewStateUtils (library not served here): sets and reads
 * the footer state of a list whose adapter is an LRecyclerViewAdapter. The state is always kept,
 * so a caller that skips load-more while the state is Loading sees it; pageSize only decides
 * whether the footer text shows: not while the wrapped list has fewer than pageSize rows.
 */
public class RecyclerViewStateUtils {

    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = footerOf(recyclerView);
        if (footer != null) {
            footer.setState(state, true, null);
        }
    }

    /** activity is not needed here; errorListener is called on a click in the NetWorkError state. */
    public static void setFooterViewState(Activity activity, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        LoadingFooter footer = footerOf(recyclerView);
        if (footer != null) {
            int rows = ((LRecyclerViewAdapter) recyclerView.getAdapter()).getInnerAdapter().getItemCount();
            footer.setState(state, rows >= pageSize, errorListener);
        }
    }

    /** Normal when the list has no footer. */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LoadingFooter footer = footerOf(recyclerView);
        return footer == null ? LoadingFooter.State.Normal : footer.getState();
    }

    private static LoadingFooter footerOf(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter instanceof LRecyclerViewAdapter ? ((LRecyclerViewAdapter) adapter).getFooterView() : null;
    }
}
