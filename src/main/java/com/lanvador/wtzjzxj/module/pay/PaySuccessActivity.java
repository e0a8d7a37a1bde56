/*
 * Shows the confirmation for a paid order passed in the "order" extra. On creation it records
 * status "1" for the order and posts a MessageEvent on the default EventBus. It then reports the
 * order through ChannelUtils and fills in the amount, number and pay time. Its buttons lead to the
 * order detail screen or to SelectSizeActivity, or simply close the screen.
 */
package com.lanvador.wtzjzxj.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.order.Order;
import com.lanvador.wtzjzxj.event.MessageEvent;
import com.lanvador.photoprint.module.orderdetail.OrderDetailActivity;
import com.lanvador.wtzjzxj.module.selectsize.SelectSizeActivity;
import com.lanvador.wtzjzxj.module.statistics.PageTracker;
import com.lanvador.wtzjzxj.utils.ChannelUtils;
import com.lanvador.wtzjzxj.utils.OrderStatusStore;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessActivity extends Activity implements View.OnClickListener {

    private TextView amountText;
    private TextView orderNumberText;
    private TextView payTimeText;
    private TextView viewOrderButton;
    private TextView toMainButton;
    private Order order;
    private TextView saveButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        PageTracker.trackPage("paySuccessPage");
        initView();
        // With no order extra, nothing is saved or posted, and the labels keep their layout text.
        order = (Order) getIntent().getSerializableExtra("order");
        if (order != null) {
            // Marks the order id as "1", the counterpart of the "0" that PayActivity writes on a
            // failed payment.
            OrderStatusStore.getInstance().saveStatus(order.getId() + "", "1");

            // Notifies subscribers of the default EventBus with a MessageEvent carrying "msg",
            // after the status has been stored.
            EventBus.getDefault().post(new MessageEvent("msg"));
            initData();
        }
    }

    private void initView() {
        findViewById(R.id.order_detail_back).setOnClickListener(this);
        amountText = findViewById(R.id.submit_pay_success_amout);
        orderNumberText = findViewById(R.id.submit_pay_success_order_num);
        payTimeText = findViewById(R.id.submit_pay_success_order_paytime);
        viewOrderButton = findViewById(R.id.submit_pay_success_vieworder);
        toMainButton = findViewById(R.id.submit_pay_success_tomianpage);
        saveButton = findViewById(R.id.save_success);
        viewOrderButton.setOnClickListener(this);
        toMainButton.setOnClickListener(this);
    }

    private void initData() {
        // Order type 1 reveals the save button; other types leave its layout visibility as it is.
        if (order.getType() == 1) {
            saveButton.setVisibility(View.VISIBLE);
        }
        ChannelUtils.reportOrder(this, order);
        amountText.setText(order.getAmount() + "元");
        orderNumberText.setText(order.getOrderNumber());
        payTimeText.setText(order.getPayTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_pay_success_vieworder:
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
                finish();
                break;
            case R.id.submit_pay_success_tomianpage:
                // Type 0 is passed to SelectSizeActivity. This screen then finishes, so Back does
                // not return to it.
                Intent intent1 = new Intent(this, SelectSizeActivity.class);
                intent1.putExtra("type",0);
                startActivity(intent1);
                finish();
                break;
            case R.id.order_detail_back:
                finish();
                break;
        }
    }

    /**
     * Puts the order under the same "order" key that onCreate reads back.
     */
    public static void start(Context context,Order order) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }
}
