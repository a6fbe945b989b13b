/*
 * Draws and drives an on/off switch whose state is held in mIsToggleOn and shown as a rounded
 * track with a sliding round knob. Taps reach onClick through the view's own click listener, and
 * horizontal drags are caught in dispatchTouchEvent; both flip the state, start an ObjectAnimator
 * on the "spotStartX" property and notify the OnToggleListener. onLayout derives the radii and the
 * two knob end positions from the measured size, and onDraw paints from those fields plus the
 * animated spotStartX and mSlotColor. Animations and the setters read positions computed in
 * onLayout, so they assume a layout pass has happened.
 */
package cn.v2.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import cn.qxtec.xrmz2.R;
import cn.v2.utils.GestureUtils;

public class Switch extends View implements View.OnClickListener {

    private static final String TAG = "IosSwitch";
    /**
     * 绘制用的画笔
     */
    private Paint mPaint;

    /**
     * 开关的圆点X坐标起点
     */
    private float spotStartX;
    /**
     * Left edge of the knob in the off state, set in onLayout as left padding plus the border
     * width.
     */
    private float mOffSpotX;
    /**
     * Left edge of the knob in the on state, set in onLayout so the knob's right edge sits one
     * border width inside the right padding.
     */
    private float mOnSpotX;
    /**
     * 开关圆点外圈的颜色
     */
    private int mBasePlaneColor;

    /**
     * 开关的背景半径
     */
    private float mBackPlaneRadius;

    /**
     * 开关小点的半径
     */
    private float mSpotRadius;

    /**
     * 开关的背景 - 打开状态颜色
     */
    private int mOnSlotColor;

    /**
     * 开关的背景 - 关闭状态颜色
     */
    private int mOffSlotColor;


    /**
     * 开关的当前颜色
     */
    private int mSlotColor;


    /**
     * Starts at 2 but is replaced in init by 2dp in pixels, rounded: at density 1.5 this gives
     * (int)(3.0 + 0.5) = 3.
     */
    private int BORDER_WIDTH = 2;


    /**
     * Reused by every draw call instead of allocating a rectangle per frame.
     */
    private RectF mRect = new RectF();


    private boolean mIsToggleOn = false;
    /**
     * Set when a drag has toggled the switch during the current gesture, so the matching ACTION_UP
     * is swallowed and no click toggles a second time.
     */
    private boolean isTouchEvent = false;
    /**
     * Guard read by touchToggle so only the first qualifying pull in a gesture acts; cleared on
     * down, up and in setChecked.
     */
    private boolean isMoving = false;

    /**
     * 打开状态和关闭状态的接口，接受回调消息
     */
    private OnToggleListener mOnToggleListener;
    /**
     * The two animators are kept so cancelRunningAnim can stop one that is still running before
     * the next starts.
     */
    private ObjectAnimator animatorOff;
    private ObjectAnimator animatorOn;
    
    private GestureUtils mGestureUtils;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Switch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化颜色数据
     */
    private void init(Context context, AttributeSet attrs) {
        // Missing attributes fall back to white for the knob ring, #ff3232 for on and #cccccc for
        // off.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Switch);
        mBasePlaneColor = typedArray.getColor(R.styleable.Switch_baseColor, Color.parseColor("#ffffff"));
        mOnSlotColor = typedArray.getColor(R.styleable.Switch_onColor, Color.parseColor("#ff3232"));
        mOffSlotColor = typedArray.getColor(R.styleable.Switch_offColor, Color.parseColor("#cccccc"));

        typedArray.recycle();

        float density = context.getResources().getDisplayMetrics().density;
        BORDER_WIDTH = (int) (2 * density + 0.5f);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setOnClickListener(this);
        setEnabled(true);
        mGestureUtils = new GestureUtils();
    }


    /**
     * 点击事件为切换开关状态
     */
    @Override
    public void onClick(View view) {
        onClickToggle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture helper gets every down and move event here, before normal touch handling, so
        // it can track the drag.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	mGestureUtils.actionDown(event);
                isTouchEvent = false;
                isMoving = false;
                break;
            // A detected left pull forces off and a right pull forces on; the event is consumed so
            // the view's own touch handling does not see it.
            case MotionEvent.ACTION_MOVE:
            	mGestureUtils.actionMove(event);
            	
            	if (mGestureUtils.getGesture(GestureUtils.Gesture.PullLeft)) {
            		isTouchEvent = true;
            		touchToggle(false);
            		return true;
            	}
            	if (mGestureUtils.getGesture(GestureUtils.Gesture.PullRight)) {
            		isTouchEvent = true;
            		touchToggle(true);
            		return true;
            	}
                break;
            // Returning without calling super keeps the click from firing after a drag already
            // toggled; a plain tap falls through and reaches onClick.
            case MotionEvent.ACTION_UP:
                isMoving = false;
                if (isTouchEvent) {
                    return true;
                }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthValue = MeasureSpec.getSize(widthMeasureSpec);
        int heightValue = MeasureSpec.getSize(heightMeasureSpec);

        int widthSize;
        int heightSize;

        final Resources res = Resources.getSystem();
        // With wrap_content (AT_MOST) the switch asks for 50dp by 30dp from system display
        // metrics; EXACTLY and UNSPECIFIED take the spec size as given.
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            widthSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, res.getDisplayMetrics());
        } else {
            widthSize = widthValue;
        }

        if (heightSpecMode == MeasureSpec.AT_MOST) {
            heightSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, res.getDisplayMetrics());
        } else {
            heightSize = heightValue;
        }

        setMeasuredDimension(widthSize, heightSize);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every layout snaps the knob and slot color to the current state, so a layout during an
        // animation jumps to the end position.
        clearAnimation();
        // Example with 50x30px, no padding and a 2px border: track radius 15, knob radius 13, off
        // X 2, on X 50 - 26 - 2 = 22, so the knob spans 22..48.
        mBackPlaneRadius = (float) (0.5 * (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()));
        mSpotRadius = mBackPlaneRadius - BORDER_WIDTH;

        mOffSpotX = getPaddingLeft() + BORDER_WIDTH;
        mOnSpotX = getMeasuredWidth() - 2.0f * mSpotRadius - BORDER_WIDTH - getPaddingRight();
        if (mIsToggleOn) {
            spotStartX = mOnSpotX;
            mSlotColor = mOnSlotColor;
        } else {
            spotStartX = mOffSpotX;
            mSlotColor = mOffSlotColor;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Outer track uses the target state's color, which changes at once on toggle, while the
        // inner slot below shows the animated mSlotColor; the visible band between them is
        // BORDER_WIDTH wide.
        mRect.set(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());
        if (mIsToggleOn) {
            mPaint.setColor(mOnSlotColor);
        } else {
            mPaint.setColor(mOffSlotColor);
        }
        canvas.drawRoundRect(mRect, mBackPlaneRadius, mBackPlaneRadius, mPaint);


        mRect.set(getPaddingLeft() + BORDER_WIDTH, getPaddingTop() + BORDER_WIDTH, getMeasuredWidth() - BORDER_WIDTH - getPaddingRight(),
                getMeasuredHeight() - BORDER_WIDTH - getPaddingBottom());

        mPaint.setColor(mSlotColor);
        canvas.drawRoundRect(mRect, mSpotRadius, mSpotRadius, mPaint);


        // Knob is drawn as an outer ring in mBasePlaneColor and a white fill inset by one more
        // border width.
        mRect.set(spotStartX, getPaddingTop() + BORDER_WIDTH, (spotStartX + mSpotRadius * 2), getMeasuredHeight() - BORDER_WIDTH - getPaddingBottom());
        mPaint.setColor(mBasePlaneColor);
        canvas.drawRoundRect(mRect, mBackPlaneRadius, mBackPlaneRadius, mPaint);

        mRect.set(spotStartX + BORDER_WIDTH, getPaddingTop() + 2 * BORDER_WIDTH, (spotStartX + mSpotRadius * 2) - BORDER_WIDTH,
                getMeasuredHeight() - 2 * BORDER_WIDTH - getPaddingBottom());

        mPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(mRect, mSpotRadius, mSpotRadius, mPaint);

    }

    /**
     * ObjectAnimator finds this getter and setSpotStartX through the property name "spotStartX",
     * so renaming either breaks the slide animation.
     */
    public float getSpotStartX() {
        return spotStartX;
    }

    public void setSpotStartX(float spotStartX) {
        this.spotStartX = spotStartX;
    }


    /**
     * Interpolates each RGB channel linearly and drops alpha. At fraction 0.5 from #cccccc to
     * #ff3232: red 204+25.5 → 229, green and blue 204-77 → 127.
     */
    public void calculateColor(float fraction, int colorFrom, int colorTo) {
        float fromBlue = Color.blue(colorFrom);
        float fromRed = Color.red(colorFrom);
        float fromGreen = Color.green(colorFrom);
        float toBlue = Color.blue(colorTo);
        float toRed = Color.red(colorTo);
        float toGreen = Color.green(colorTo);
        int newBlue = (int) (fromBlue + fraction * (toBlue - fromBlue));
        int newRed = (int) (fromRed + (toRed - fromRed) * fraction);
        int newGreen = (int) (fromGreen + (toGreen - fromGreen) * fraction);
        newBlue = clamp(newBlue, 0, 255);
        newRed = clamp(newRed, 0, 255);
        newGreen = clamp(newGreen, 0, 255);
        mSlotColor = Color.rgb(newRed, newGreen, newBlue);
    }

    private int clamp(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    /**
     * Always starts from the off position, not from where the knob currently is. Each frame the
     * update listener blends the slot color from off to on and redraws.
     */
    public void toggleOn() {
        cancelRunningAnim();
        animatorOn = ObjectAnimator.ofFloat(this, "spotStartX", mOffSpotX, mOnSpotX);
        animatorOn.setDuration(300);
        animatorOn.start();
        animatorOn.setInterpolator(new DecelerateInterpolator());
        animatorOn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                calculateColor(fraction, mOffSlotColor, mOnSlotColor);
                invalidate();
            }
        });
    }

    /**
     * Mirror of toggleOn, sliding from the on position to the off position and blending the slot
     * color back to the off color.
     */
    public void toggleOff() {
        cancelRunningAnim();
        animatorOff = ObjectAnimator.ofFloat(this, "spotStartX", mOnSpotX, mOffSpotX);
        animatorOff.setDuration(300);
        animatorOff.start();
        animatorOff.setInterpolator(new DecelerateInterpolator());
        animatorOff.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                calculateColor(fraction, mOnSlotColor, mOffSlotColor);
                invalidate();

            }
        });
    }

    /**
     * An animator is cancelled and dropped only if it has been started; an unstarted one keeps its
     * reference.
     */
    private void cancelRunningAnim() {
        if (animatorOff != null && animatorOff.isStarted()) {
            animatorOff.cancel();
            animatorOff = null;
        }
        if (animatorOn != null && animatorOn.isStarted()) {
            animatorOn.cancel();
            animatorOn = null;
        }
    }

    /**
     * 返回开关状态
     *
     * @return 开关状态
     */
    public boolean getSwitchState() {
        return mIsToggleOn;
    }

    /**
     * @param currentIsOn 点击后要改变的 isOn 值
     */
    private void touchToggle(boolean currentIsOn) {
        // Does nothing when the switch already matches currentIsOn, so repeated pulls or
        // setChecked with the current value neither animate nor notify.
        if (!isMoving) {
            isMoving = true;
            /** 比较当前状态和 点击后要改变的状态 **/
            if (mIsToggleOn != currentIsOn) {
                if (mIsToggleOn) {
                    toggleOff();
                } else {
                    toggleOn();
                }

                mIsToggleOn = !mIsToggleOn;
                if (mOnToggleListener != null) {
                    mOnToggleListener.onSwitchChangeListener(mIsToggleOn);
                }
            }
        }
    }


    /**
     * Unlike touchToggle this always flips, animates and notifies, with no check of isMoving.
     */
    private void onClickToggle() {
        if (mIsToggleOn) {
            toggleOff();
        } else {
            toggleOn();
        }

        mIsToggleOn = !mIsToggleOn;
        if (mOnToggleListener != null) {
            mOnToggleListener.onSwitchChangeListener(mIsToggleOn);
        }
    }

    /**
     * 设置打开关闭的监听
     */
    public void setOnToggleListener(OnToggleListener onToggleListener) {
        mOnToggleListener = onToggleListener;
    }

    public interface OnToggleListener {
        void onSwitchChangeListener(boolean isOn);
    }

    /**
     * Defers to the view's message queue and clears isMoving first so the guard in touchToggle
     * cannot block it; the listener is notified if the state changes.
     */
    public void setChecked(final boolean open) {
        post(new Runnable() {
            @Override
            public void run() {
                isMoving = false;
                touchToggle(open);
            }
        });
    }

    /**
     * Compares against the state at call time and skips when it already matches; unlike setChecked
     * it does not notify the listener. clearAnimation affects only view animations, while the
     * posted runnable stops the property animators before snapping.
     */
    public void setCheckNoAnim(final boolean open) {
        if (mIsToggleOn == open) return;
        clearAnimation();
        post(new Runnable() {
            @Override
            public void run() {
                cancelRunningAnim();
                if (open) {
                    mSlotColor = mOnSlotColor;
                    spotStartX = mOnSpotX;
                } else {
                    mSlotColor = mOffSlotColor;
                    spotStartX = mOffSpotX;
                }
                mIsToggleOn = open;
                invalidate();
            }
        });
    }

}
