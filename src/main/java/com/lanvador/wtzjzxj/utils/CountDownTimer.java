/*
 * Drives the countdown from a Runnable that reposts itself on the given handler. The end time is
 * fixed once from elapsedRealtime, and every tick recomputes what is left, so late ticks never add
 * up to drift. The constructor runs the first tick at once on the calling thread.
 */
package com.lanvador.wtzjzxj.utils;

import android.os.Handler;
import android.os.SystemClock;

import java.util.Locale;

/**
 * Counts down from the time given and reports to the handler: what 1 with obj "mm:ss:SS"
 * (minutes, seconds, hundredths) every 100 ms, what 0 when the time is up (at once when it already
 * is). Runs on the handler's thread; starts when built.
 */
public class CountDownTimer {

    private static final long TICK = 100;
    private final Handler handler;
    private final long endTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                handler.sendEmptyMessage(0);
                return;
            }
            handler.obtainMessage(1, format(left)).sendToTarget();
            // Waiting at most the time left makes the final tick land on the end: with 50 ms left
            // it posts in 50 ms, and that run sends what 0.
            handler.postDelayed(this, Math.min(TICK, left));
        }
    };

    public CountDownTimer(long millisInFuture, Handler handler) {
        this.handler = handler;
        this.endTime = SystemClock.elapsedRealtime() + millisInFuture;
        tick.run();
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }

    private static String format(long ms) {
        // Minutes are not wrapped at 60. For example, 125430 ms gives 2 minutes, 125 % 60 = 5
        // seconds and 430 / 10 = 43 hundredths, so 02:05:43.
        return String.format(Locale.US, "%02d:%02d:%02d", ms / 60000, ms / 1000 % 60, ms % 1000 / 10);
    }
}
