/*
 * Bottom-sheet payment dialog that counts down to the order's expiry and lets the user pick a
 * payment method before paying. The constructor builds the views, selects method 2, creates the
 * timer from the time left on the order and then shows itself. The timer reports through
 * CountdownHandler, which either fills the minute, second and millisecond fields or hides the time
 * row. Every way of dismissing the dialog cancels the timer in onDismiss, and the pay button
 * passes the order number and the chosen method to PayListener.
 */
package com.lanvador.wtzjzxj.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.order.Order;
import com.lanvador.wtzjzxj.utils.CountDownTimer;

import java.lang.ref.WeakReference;

public class PayDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    //弹窗显示的信息
    private TextView minuteView, secondView, msecView;//分，秒，毫秒
    private TextView payButton;
    private ImageView alipayChoice, wechatChoice;
    private LinearLayout alipayLayout, wechatLayout;
    private View timeView, closeButton;
    //全局变量定义
    private Order order;
    private PayListener payListener;
    /**
     * Created in startCountdown with the milliseconds left, expiry minus now. An order expiring
     * 90,000 ms from now gives 90,000; an order that has already expired gives a negative value.
     */
    private CountDownTimer countdownTimer;
    /**
     * Only selectPayType writes this field, and the shown code passes it only 1 or 2.
     */
    private int payType;


    //constructor初始化
    public PayDialog(Activity activity, Order order, PayListener payListener) {
        super(activity, R.style.fn_fullsreen_dialog_tra);
        this.order = order;
        this.payListener = payListener;
        this.setContentView(R.layout.dialog_pay);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        // Anchored to the bottom of the screen, full width, with its height taken from the
        // content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        //初始化画面元素
        initViews();
        //开始倒计时
        startCountdown();
        //弹窗消失监听
        this.setOnDismissListener(this);
        //展示窗体
        this.show();
    }

    //初始化画面元素
    private void initViews() {
        //定义了分，秒，毫秒
        minuteView = findViewById(R.id.tv_minute);
        secondView = findViewById(R.id.tv_second);
        msecView = findViewById(R.id.tv_msec);
        payButton = findViewById(R.id.paydialog_pay_button);
        alipayChoice = findViewById(R.id.paydialog_alipay_choice);
        wechatChoice = findViewById(R.id.paydialog_wechat_choice);
        alipayLayout = findViewById(R.id.paydialog_alipay_layout);
        wechatLayout = findViewById(R.id.paydialog_wechat_layout);
        timeView = findViewById(R.id.time_val);
        closeButton = findViewById(R.id.paydialog_close);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    //初始化开始时间
    private void startCountdown() {
        //默认支付宝付款
        this.selectPayType(2);

        // 传入剩余时间和接收倒计时消息的Handler
        countdownTimer = new CountDownTimer(order.getExpireUtc() - System.currentTimeMillis(), new CountdownHandler(this));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (countdownTimer != null) {
            // Runs for pay (through cancel), for the close button, and for back or outside taps,
            // because each of them ends in a dismiss.
            countdownTimer.cancel();
        }
    }

    /**
     * Stores the choice and swaps the two check icons. Any value other than 2 marks the WeChat
     * side as chosen.
     */
    private void selectPayType(int payType) {
        this.payType = payType;
        /**付款方式 1：微信，2：支付宝*/
        if (this.payType == 2) {
            alipayChoice.setImageResource(R.mipmap.submit_paychoice);
            wechatChoice.setImageResource(R.mipmap.submit_pay_unchoice);
        } else {
            alipayChoice.setImageResource(R.mipmap.submit_pay_unchoice);
            wechatChoice.setImageResource(R.mipmap.submit_paychoice);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.paydialog_pay_button:
                if (payListener != null) {
                    // The listener is told before the dialog closes; cancel() then dismisses the
                    // dialog, which stops the timer.
                    payListener.onPay(order.getOrderNumber(), payType);
                }
                cancel();
                break;
            case R.id.paydialog_alipay_layout:
                selectPayType(2);
                break;
            case R.id.paydialog_wechat_layout:
                selectPayType(1);
                break;
            case R.id.paydialog_close:
                // Only the close button calls onCancel; closing with back or an outside touch does
                // not reach the listener.
                if (payListener != null) {
                    payListener.onCancel();
                }
                dismiss();
                break;
        }
    }

    public interface PayListener {
        void onPay(String number, int type);

        void onCancel();
    }

    /**
     * Static and holding the dialog only through a weak reference, so queued timer messages don't
     * keep a closed dialog in memory. Once the dialog has been collected, messages are dropped.
     */
    private static class CountdownHandler extends Handler {

        WeakReference<PayDialog> dialogRef;
        String[] timeParts;
        String timeText;

        public CountdownHandler(PayDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayDialog dialog = dialogRef.get();
            if (dialog != null) {

                /**多线程修改UI方法*/
                switch (msg.what) {
                    //结束了倒计时
                    case 0:
                        // Message 0 means the countdown has ended, so the whole time row is
                        // hidden.
                        dialog.timeView.setVisibility(View.GONE);
                        break;
                    //运行中的倒计时
                    case 1:
                        dialog.timeView.setVisibility(View.VISIBLE);

                        timeText = (String) msg.obj;
                        // Message 1 carries a string with three colon-separated parts. For example
                        // "04:59:30" sets the minute field to 04, the second field to 59 and the
                        // millisecond field to 30.
                        timeParts = timeText.split(":");
                        dialog.minuteView.setText(timeParts[0]);
                        dialog.secondView.setText(timeParts[1]);
                        dialog.msecView.setText(timeParts[2]);
                        break;
                }
            }
        }
    }
}
