package com.norneVio.GDTnativeAD;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The native splash's countdown: shows the seconds left, and tells its listener when a count
 * starts and when it ends. Each startCountDown starts the count again from the top; the count
 * stops when the view leaves the window.
 */
public class GDTCountDownView extends TextView {
    private static final int SECONDS = 5;

    public interface CountDownTimerListener {
        void onStartCount();

        void onFinishCount();
    }

    private CountDownTimerListener listener;
    private CountDownTimer timer;

    public GDTCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        this.listener = listener;
    }

    public void startCountDown() {
        // A running count is cancelled first. Only one timer then ticks, and onFinishCount comes
        // once per start.
        if (timer != null) {
            timer.cancel();
        }
        // Shows 5 at once, before the first tick.
        showSeconds(SECONDS);
        if (listener != null) {
            listener.onStartCount();
        }
        timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 4,001 ms left shows 5 and 3,000 ms shows 3, so no second is dropped
                // early.
                showSeconds((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                showSeconds(0);
                if (listener != null) {
                    listener.onFinishCount();
                }
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A count cancelled on detach never reaches onFinish, so no onFinishCount is sent.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void showSeconds(int seconds) {
        setText(seconds + " 跳过");
    }
}
