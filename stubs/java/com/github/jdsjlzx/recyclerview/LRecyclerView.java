package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

/**
 * Stand-in for LRecyclerView (library not served here): a RecyclerView that asks its
 * OnRefreshListener to reload on setRefreshing(true) or when pulled down past 80dp at the top, and
 * its OnLoadMoreListener for more when a downward scroll reaches the last row (once per reach, not
 * while refreshing or while the footer shows Loading).
 */
public class LRecyclerView extends RecyclerView {

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mAtEnd;
    private float mPullStartY = -1;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** true starts a refresh (the listener's onRefresh) unless one is running; false ends it. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && !mRefreshing) {
            mRefreshing = true;
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh();
            }
        } else if (!refreshing) {
            mRefreshing = false;
        }
    }

    public void refreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPullStartY = canScrollVertically(-1) ? -1 : ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float pull = 80 * getResources().getDisplayMetrics().density;
                if (mPullStartY >= 0 && !canScrollVertically(-1) && ev.getY() - mPullStartY > pull) {
                    setRefreshing(true);
                }
                mPullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPullStartY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        boolean atEnd = isLastRowShown();
        if (atEnd && !mAtEnd && dy > 0 && !mRefreshing && mLoadMoreListener != null
                && RecyclerViewStateUtils.getFooterViewState(this) != LoadingFooter.State.Loading) {
            mLoadMoreListener.onLoadMore();
        }
        mAtEnd = atEnd;
    }

    private boolean isLastRowShown() {
        Adapter adapter = getAdapter();
        int children = getChildCount();
        if (adapter == null || children == 0) {
            return false;
        }
        View last = getChildAt(children - 1);
        return getChildAdapterPosition(last) == adapter.getItemCount() - 1;
    }
}
