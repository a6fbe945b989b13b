/*
 * Imitates the library's wheel picker view for tests, drawing items from a list and reporting
 * touch gestures to a single listener.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for WheelPicker (library not served here): a column of five rows with the selected
 * item in the middle row, dark, and its neighbours grey above and below. Dragging moves the
 * selection one item per row height; a tap on a row above or below selects that item. A gesture
 * tells the listener onWheelScrollStateChanged(1), onWheelScrolled(offset) while dragging, then
 * onWheelSelected(position) and onWheelScrollStateChanged(0). setData and setSelectedItemPosition
 * tell it nothing; setData starts again at the first item.
 */
public class WheelPicker extends View {

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    private static final int VISIBLE_ROWS = 5;

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRowHeight;
    private final int mTouchSlop;
    private List<?> mData = new ArrayList<>();
    private int mSelected;
    private OnWheelChangeListener mListener;

    private float mDownY;
    private int mDownSelected;
    private boolean mDragging;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(16 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mRowHeight = (int) (36 * density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setData(List<?> data) {
        mData = data;
        mSelected = 0;
        invalidate();
    }

    public List<?> getData() {
        return mData;
    }

    public int getCurrentItemPosition() {
        return mSelected;
    }

    public void setSelectedItemPosition(int position) {
        mSelected = clamp(position);
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mRowHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float baseline = -(mPaint.ascent() + mPaint.descent()) / 2;
        for (int row = -VISIBLE_ROWS / 2; row <= VISIBLE_ROWS / 2; row++) {
            int index = mSelected + row;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            mPaint.setColor(row == 0 ? Color.BLACK : Color.LTGRAY);
            canvas.drawText(String.valueOf(mData.get(index)), getWidth() / 2f, centerY + row * mRowHeight + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownSelected = mSelected;
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                int offset = (int) (event.getY() - mDownY);
                if (!mDragging && Math.abs(offset) > mTouchSlop) {
                    mDragging = true;
                    notifyState(SCROLL_STATE_DRAGGING);
                }
                if (mDragging) {
                    // Dragging up brings later items into the middle.
                    mSelected = clamp(mDownSelected - Math.round((float) offset / mRowHeight));
                    invalidate();
                    if (mListener != null) {
                        mListener.onWheelScrolled(offset);
                    }
                }
                return true;
            }
            // Release ends the gesture at once, with no fling or settling animation, so this stub
            // never reports a scrolling state between dragging and idle, unlike the library, which
            // animates the wheel after a release.
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    int rows = Math.round((event.getY() - getHeight() / 2f) / mRowHeight);
                    if (rows == 0 || clamp(mSelected + rows) == mSelected) {
                        return true;
                    }
                    notifyState(SCROLL_STATE_DRAGGING);
                    mSelected = clamp(mSelected + rows);
                    invalidate();
                }
                mDragging = false;
                if (mListener != null) {
                    mListener.onWheelSelected(mSelected);
                }
                notifyState(SCROLL_STATE_IDLE);
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mListener != null) {
                        mListener.onWheelSelected(mSelected);
                    }
                    notifyState(SCROLL_STATE_IDLE);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void notifyState(int state) {
        if (mListener != null) {
            mListener.onWheelScrollStateChanged(state);
        }
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, mData.size() - 1));
    }
}
