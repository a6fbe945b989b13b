/*
 * Counts down seconds on a TextView. startTiming writes the start value, stores an end time in
 * whole epoch seconds and posts a message. Each time the message is handled, the remaining seconds
 * are worked out again from the wall clock, written through clickedText, and the next tick is
 * scheduled one second later. When the count reaches zero, or removeTime is called, the view shows
 * unClickText and the listener gets onComplete. setTextView must be called before startTiming.
 * Without a view or a clicked text, starting only reports completion. The handler holds the Timing
 * through a WeakReference.
 */
package cn.v2.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class Timing {
    private String unClickText = "发送验证码";//未计时时显示
    /**
     * This is passed to String.format with the remaining seconds as its only argument, so 42
     * seconds left shows "42S".
     */
    private String clickedText = "%1$dS";//计时中显示
    /**
     * totalTime is the end moment in epoch seconds, not a length; curTime is the number of seconds
     * remaining.
     */
    private int curTime,totalTime;
    private TextView txView;
    private final static int WHAT = 0,DELAY = 1000;
    private TimerHandler mTimerHandler;
    private int initTime = 60;

    private Timing.TimingComplete mComplete;

    /**
     * 接口回调
     * 计时开始 {@link TimingComplete#onStart()}
     * 计时结束 {@link TimingComplete#onComplete()}
     * */
    public interface TimingComplete{
        void onStart();
        void onComplete();
    }

    public Timing(){}

    /**
     * @param time   初始值: 如果time 小于等于 1 则保持原值(默认60秒)
     * @param clickedText 计时中文字
     * @param unClickText  未计时文字
     * */
    public Timing(int time, String clickedText, String unClickText){
        if (time > 1){
            initTime = time;
        }
        this.clickedText = clickedText;
        this.unClickText = unClickText;
    }

    /**
     * @param s  计时中文字
     * */
    public void setClickText(String s){
        clickedText = s;
    }

    /**
     * @param s  未计时文字
     * */
    public void setUnClickText(String s){
        unClickText = s;
    }

    /**
     * @param time  初始值: 如果time 小于等于 1 则保持原值(默认60秒)
     * */
    public void setTime(int time){
        if (time > 1){
            initTime = time;
        }
    }
    /**
     * 开始计时
     * */
    public void startTiming() {
        // With no view or format, no countdown runs and onComplete is called instead of onStart.
        if (clickedText == null || txView == null) {
            if (mComplete != null) {
                mComplete.onComplete();
            }
        } else {
            if (mComplete != null) {
                mComplete.onStart();
            }
            if (mTimerHandler == null) {
                mTimerHandler = new TimerHandler(this);
            }
            // The first frame shows the bare number; the message sent just below replaces it with
            // the formatted text.
            txView.setText("" + initTime);
            // Because the time left comes from the clock, late ticks do not drift: starting at
            // second 1000 with 60 gives an end of 1060, and a tick at 1015 shows 45.
            totalTime = (int) (System.currentTimeMillis()/1000) + initTime;//计算结束时间
            mTimerHandler.sendEmptyMessage(WHAT);
        }
    }

    /**
     * 清除时间
     * */
    public void removeTime(){
        // This runs both at the natural end and when called from outside, and it calls onComplete
        // even if no countdown was running.
        if (mComplete != null){
            mComplete.onComplete();
        }
        if (txView != null){
            txView.setText(unClickText);
        }
        if (mTimerHandler != null){
            mTimerHandler.removeMessages(WHAT);
        }
        curTime = 0;
    }

    /**
     * 中断计时
     * */
    public void stopTime(){
        // Only pending ticks are cancelled: the view keeps the last number shown and onComplete is
        // not called; startTiming begins a fresh count.
        if (mTimerHandler != null){
            mTimerHandler.removeMessages(WHAT);
        }
    }

    private void updateTime(){
        curTime = totalTime - (int) (System.currentTimeMillis()/1000);
        if (txView != null){
            txView.setText(String.format(clickedText,curTime));
        }
        // Clearing pending ticks first leaves at most one scheduled, even if startTiming queued
        // another message.
        mTimerHandler.removeMessages(WHAT);
        // At zero or below, for example when the first tick lands after the end time, the view is
        // reset through removeTime.
        if (curTime > 0){
            mTimerHandler.sendEmptyMessageDelayed(WHAT,DELAY);
        } else {
            removeTime();
        }
    }

    public void setTextView(TextView textView){
        txView = textView;
    }

    public void setTimingComplete(TimingComplete complete){
        mComplete = complete;
    }

    private final static class TimerHandler extends Handler {
        private WeakReference<Timing> mReference;

        public TimerHandler(Timing timing) {
            mReference = new WeakReference<Timing>(timing);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the Timing has been collected, the tick is dropped and no further ticks are
            // scheduled.
            if (mReference != null && mReference.get() != null){
                mReference.get().updateTime();
            }
        }
    }
}
