/*
 * A TextView that counts down 60 seconds after start(). It disables itself and reports onBegin and
 * onRunning(60); then a runnable on a Handler for the creating thread's looper decrements the
 * count once a second and reports each remaining value. When the count reaches zero it re-enables
 * the view and reports onEnd.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文本按钮：start() 后每秒回调 onRunning，60 秒后回调 onEnd；倒计时中不可用
 */
public class TimeCountTextView extends TextView {
    private static final int WAITING_SECONDS = 60;

    public interface OnCountListener {
        void onBegin(TimeCountTextView button);

        void onRunning(TimeCountTextView button, int waitingTime);

        void onEnd(TimeCountTextView button);
    }

    private OnCountListener onCountListener;
    private final Handler handler = new Handler();
    private int waitingTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Trace: start sets 60, the ticks report 59 down to 1, and the tick that reaches 0
            // ends the count, 60 seconds after start.
            waitingTime--;
            if (waitingTime > 0) {
                if (onCountListener != null) {
                    onCountListener.onRunning(TimeCountTextView.this, waitingTime);
                }
                handler.postDelayed(this, 1000);
            } else {
                setEnabled(true);
                if (onCountListener != null) {
                    onCountListener.onEnd(TimeCountTextView.this);
                }
            }
        }
    };

    public TimeCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountListener(OnCountListener onCountListener) {
        this.onCountListener = onCountListener;
    }

    public void start() {
        // Removing any pending tick first lets start restart the count without two ticks running
        // at once.
        handler.removeCallbacks(tick);
        waitingTime = WAITING_SECONDS;
        setEnabled(false);
        if (onCountListener != null) {
            onCountListener.onBegin(this);
            onCountListener.onRunning(this, waitingTime);
        }
        handler.postDelayed(tick, 1000);
    }
}
