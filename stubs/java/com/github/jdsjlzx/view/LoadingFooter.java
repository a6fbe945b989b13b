package com.github.jdsjlzx.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for LRecyclerView's LoadingFooter (library not served here): the list's last row, one
 * line of text telling the load-more state. Normal shows nothing (the row has no height); in
 * NetWorkError a click on the row calls the retry listener.
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, Loading, TheEnd, NetWorkError
    }

    private final TextView mText;
    private State mState = State.Normal;
    private View.OnClickListener mRetryListener;

    public LoadingFooter(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
        mText = new TextView(context);
        mText.setPadding(0, padding, 0, padding);
        mText.setTextColor(Color.GRAY);
        mText.setVisibility(GONE);
        addView(mText);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == State.NetWorkError && mRetryListener != null) {
                    mRetryListener.onClick(v);
                }
            }
        });
    }

    /** shown false keeps the row empty whatever the state; retry is used in NetWorkError only. */
    public void setState(State state, boolean shown, View.OnClickListener retry) {
        mState = state;
        mRetryListener = retry;
        switch (state) {
            case Loading:
                mText.setText("加载中...");
                break;
            case TheEnd:
                mText.setText("已经到底了");
                break;
            case NetWorkError:
                mText.setText("网络不给力，点击重试");
                break;
            default:
                mText.setText("");
                break;
        }
        mText.setVisibility(shown && state != State.Normal ? VISIBLE : GONE);
    }

    public State getState() {
        return mState;
    }
}
