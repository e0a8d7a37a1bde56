/*
 * Runs the order flow end to end. The test opens the order list from the mine tab and waits for
 * the five orders from the stub server. It checks that the third row shows "已发货" and opens that
 * order's detail. It confirms receipt there, then hands the detail's result back to the list,
 * which must then show "已完成" for the same row.
 */
package com.lanvador.wtzjzxj.module.orderlist;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanvador.photoprint.module.orderdetail.OrderDetailActivity;
import com.lanvador.wtzjzxj.AppTestBase;
import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.activity.MainActivity;
import com.lanvador.wtzjzxj.bean.order.Order;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderListActivityTest extends AppTestBase {

    @Test
    public void mineTabListsOrdersAndTapOpensDetail() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_tab_mine).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.mine_order_layout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        final OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class, open).setup().get();
        final RecyclerView list = activity.findViewById(R.id.order_list_recycler);
        // The adapter is filled asynchronously from the server, so the test polls until exactly
        // five items are present.
        waitFor(new Condition() {
            public boolean met() {
                return list.getAdapter().getItemCount() == 5;
            }
        });
        // The list has no child rows until it is measured and laid out. A 1000 by 3000 layout
        // makes room for the third row so getChildAt(2) exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        TextView status = list.getChildAt(2).findViewById(R.id.order_item_status);
        assertEquals("已发货", status.getText().toString());
        list.getChildAt(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tapped third row must carry the order numbered ZJZ202403021015460003 into
        // OrderDetailActivity.
        assertEquals("ZJZ202403021015460003", ((Order) next.getSerializableExtra("order")).getOrderNumber());
        // confirm receipt in the detail; the list's row takes the order it returns
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        // The detail loads its order asynchronously. The test waits for the shipped status before
        // pressing the button, so the confirmation acts on a loaded order.
        waitFor(new Condition() {
            public boolean met() {
                return "已发货".contentEquals(((TextView) detail.findViewById(R.id.order_status)).getText());
            }
        });
        detail.findViewById(R.id.order_detail_button).performClick();
        // Confirms receipt in the detail's dialog; the status then changes asynchronously to
        // "已完成".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return "已完成".contentEquals(((TextView) detail.findViewById(R.id.order_status)).getText());
            }
        });
        // The detail's result code and intent are delivered to the list as its activity result.
        // Laying out again rebinds row 2 with the returned order.
        shadowOf(activity).receiveResult(next, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals("已完成", ((TextView) list.getChildAt(2).findViewById(R.id.order_item_status)).getText().toString());
    }
}
