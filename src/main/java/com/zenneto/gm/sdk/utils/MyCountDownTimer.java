/*
 * Turns a TextView into a locked countdown: each tick makes it unclickable and shows the whole
 * seconds left, and the finish makes it clickable again with the "get code" text.
 */
package com.zenneto.gm.sdk.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时: the button is disabled and counts down, then offers a new code.
 */
public class MyCountDownTimer extends CountDownTimer {
    public Activity activity;
    public TextView textView;

    /**
     * millisInFuture and countDownInterval go straight to CountDownTimer; the callers pass 6000
     * and 1000.
     */
    public MyCountDownTimer(Activity activity, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set on every tick, not once, so the view stays locked for the whole countdown.
        textView.setClickable(false);
        // Integer division drops the fraction: 5400 ms left shows "5s".
        textView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        textView.setClickable(true);
        textView.setText("获取验证码");
    }
}
