/*
 * Binds android.os.CountDownTimer to a button; the timer runs only after the caller calls start().
 */
package com.lanvador.wtzjzxj.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Shows the seconds left on the "get code" button and keeps it unclickable until the time is up.
 */
public class SmsCountdownTimer extends CountDownTimer {

    private final TextView button;

    public SmsCountdownTimer(TextView button, long millisInFuture, long interval) {
        super(millisInFuture, interval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set on every tick, so the button stays locked even if something made it clickable in the
        // meantime.
        button.setClickable(false);
        // Shows whole seconds, truncated: 59999 ms left shows 59s.
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setText("获取验证码");
        button.setClickable(true);
    }
}
