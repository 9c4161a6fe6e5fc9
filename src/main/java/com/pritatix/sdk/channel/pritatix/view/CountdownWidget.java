package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pritatix.sdk.callback.Callable;

/**
 * 倒计时控件: shows the seconds left, counting down once a second on the main thread, and calls
 * back on the UI thread at zero.
 */
public class CountdownWidget extends TextView {

    /**
     * The handler is bound to the main looper, so every tick runs on the UI thread no matter which
     * thread calls startCountdown.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTick;

    public CountdownWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts counting down from seconds; a countdown still running is replaced.
     */
    public void startCountdown(Activity activity, final long seconds, final Callable onFinish) {
        if (mTick != null) {
            // Only one tick chain may run at a time. Otherwise the old chain would keep reposting
            // itself alongside the new one.
            mHandler.removeCallbacks(mTick);
        }
        mTick = new Runnable() {
            private long mLeft = seconds;

            @Override
            public void run() {
                // The first tick runs immediately. seconds = 3 shows 3s, 2s, 1s, 0s and calls
                // onFinish about 3 seconds later. A value of zero or less shows once and finishes
                // right away.
                setText(mLeft + "s");
                if (mLeft <= 0) {
                    // This is cleared before onFinish runs, so a countdown started from inside
                    // onFinish is not wiped out.
                    mTick = null;
                    onFinish.call(null);
                    return;
                }
                mLeft--;
                mHandler.postDelayed(this, 1000);
            }
        };
        mHandler.post(mTick);
    }
}
