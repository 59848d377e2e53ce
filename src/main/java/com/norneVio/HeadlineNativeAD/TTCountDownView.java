/*
 * startCountDown resets the count to five, shows it, tells the listener it started and posts the
 * tick a second later. Each tick decrements, redraws the label and reposts itself until the count
 * reaches zero, when it tells the listener it finished. Pending ticks are removed before a restart
 * and on window detach, so at most one chain runs and none outlives the view's window.
 */
package com.norneVio.HeadlineNativeAD;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The splash's "Skip N" countdown: 5 seconds, one tick a second on the main looper. It stops when
 * the view leaves its window.
 */
public class TTCountDownView extends TextView {
    private static final int COUNT_SECONDS = 5;

    public interface CountDownTimerListener {
        void onStartCount();

        void onFinishCount();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownTimerListener listener;
    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            showRemaining();
            if (remaining > 0) {
                handler.postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onFinishCount();
            }
        }
    };

    public TTCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        this.listener = listener;
    }

    /**
     * (Re)starts the countdown from 5.
     */
    public void startCountDown() {
        // Without this, a restart during a running countdown would leave two chains, each
        // decrementing, and the label would drop by two a second.
        handler.removeCallbacks(tick);
        remaining = COUNT_SECONDS;
        showRemaining();
        if (listener != null) {
            listener.onStartCount();
        }
        handler.postDelayed(tick, 1000);
    }

    private void showRemaining() {
        setText("Skip " + remaining);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }
}
