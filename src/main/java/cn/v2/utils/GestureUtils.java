package cn.v2.utils;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tells a sideways drag from the touch-down point: past the touch slop and more sideways than up
 * or down, it is a PullLeft or a PullRight.
 */
public class GestureUtils {

    public enum Gesture {
        PullLeft, PullRight
    }

    private float downX;
    private float downY;
    private float moveX;
    private float moveY;

    @SuppressWarnings("deprecation")
    private final int touchSlop = ViewConfiguration.getTouchSlop();

    public void actionDown(MotionEvent event) {
        downX = moveX = event.getX();
        downY = moveY = event.getY();
    }

    public void actionMove(MotionEvent event) {
        moveX = event.getX();
        moveY = event.getY();
    }

    public boolean getGesture(Gesture gesture) {
        float dx = moveX - downX;
        float dy = moveY - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        switch (gesture) {
            case PullLeft:
                return dx < 0;
            case PullRight:
                return dx > 0;
            default:
                return false;
        }
    }
}
