/*
 * Shows a per-second countdown in a text view. startCountDown cancels any old timer, builds a new
 * one and sets the count; startTimer must then be called to run it. Each tick shows the count and
 * decrements it, and finishing clears the text, makes the view clickable and calls the listener.
 */
package com.calnotro.adlibrary.internal.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AdCountDownTextView extends AppCompatTextView {

    String textFormat;
    TickCountDownTimer timer;
    long remainingSeconds = 0;

    public AdCountDownTextView(Context context) {
        super(context);
    }

    public AdCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountDown(long seconds) {
        textFormat = "%s";
        if (timer != null) {
            timer.cancel();
        }
        // The total is seconds times 1000 as a long, with a 1000 ms tick, so 5 seconds gives 5000
        // ms.
        timer = new TickCountDownTimer(seconds * 1000L, 1000);
        remainingSeconds = seconds;
    }

    public void startTimer() {
        // This needs a prior startCountDown call, or timer is still null.
        timer.start();
    }

    public long getRemainingSeconds() {
        return remainingSeconds;
    }

    public void reset() {
        // With the count zeroed, any later tick shows empty text.
        remainingSeconds = 0;
        if (timer != null) {
            timer.cancel();
        }
    }

    private class TickCountDownTimer extends CountDownTimer {

        public TickCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The count is shown before it is decremented, so a count of 3 displays 3, 2, 1 and
            // then blanks on later ticks.
            if (remainingSeconds <= 0) {
                setText("");
            } else {
                setText(String.valueOf(remainingSeconds));
                remainingSeconds--;
            }
        }

        @Override
        public void onFinish() {
            remainingSeconds = 0;
            setText("");
            // The view is made clickable only when the timer runs to the end, not on cancel.
            setClickable(true);
            if (finishListener != null) {
                finishListener.onCountDownFinished();
            }
        }
    }

    private OnFinishListener finishListener;

    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    public interface OnFinishListener {
        void onCountDownFinished();
    }
}
