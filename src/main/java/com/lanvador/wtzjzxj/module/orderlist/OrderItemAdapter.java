/*
 * Binds one Order to the order row layout. The list adapter takes the row layout from getLayoutId
 * and calls convert for each position. convert fills four text views from the order's number, spec
 * name, amount and status code, with the code turned into a label by getStatusText.
 */
package com.lanvador.wtzjzxj.module.orderlist;

import android.widget.TextView;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.order.Order;
import com.lanvador.wtzjzxj.view.view.BaseItemAdapter;
import com.lanvador.wtzjzxj.view.view.ViewHolder;

import java.util.List;

/**
 * One order row: number, size name, amount and status.
 */
public class OrderItemAdapter extends BaseItemAdapter {

    @Override
    public int getLayoutId() {
        return R.layout.template_order_item;
    }

    @Override
    public void convert(ViewHolder holder, int position, List list) {
        // The adapter's list must hold Order objects; any other element type throws
        // ClassCastException on this cast.
        Order order = (Order) list.get(position);
        ((TextView) holder.getView(R.id.order_item_number)).setText(order.getOrderNumber());
        ((TextView) holder.getView(R.id.order_item_name)).setText(order.getSpec().getName());
        ((TextView) holder.getView(R.id.order_item_amount)).setText("￥" + order.getAmount());
        ((TextView) holder.getView(R.id.order_item_status)).setText(getStatusText(order.getStatus()));
    }

    /**
     * The status names the order detail screen shows.
     */
    private String getStatusText(int status) {
        // Codes not listed here, such as 23, give an empty label rather than the number itself.
        switch (status) {
            case 0:
                return "已关闭";
            case 10:
                return "待支付";
            case 20:
                return "支付成功";
            case 21:
                return "待发货";
            case 22:
                return "已发货";
            case 24:
                return "已完成";
            case 30:
                return "已退款";
            default:
                return "";
        }
    }
}
