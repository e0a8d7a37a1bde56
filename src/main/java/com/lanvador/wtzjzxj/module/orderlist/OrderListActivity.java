/*
 * onCreate runs initViews and then loadOrders, since the request's callbacks use the loading
 * dialog and the adapter that initViews creates. The order list request runs off the main thread,
 * and its answer either fills the adapter or turns on the empty view. A tapped row's position is
 * kept in openedPosition until the detail screen returns. The returned order is then written into
 * the adapter's list at that position, and only that row is redrawn.
 */
package com.lanvador.wtzjzxj.module.orderlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvador.photoprint.module.orderdetail.OrderDetailActivity;
import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.base.BaseActivity;
import com.lanvador.wtzjzxj.bean.order.Order;
import com.lanvador.wtzjzxj.dialog.LoadingDialog;
import com.lanvador.wtzjzxj.retrofit.ApiClient;
import com.lanvador.wtzjzxj.retrofit.callback.ApiCallback;
import com.lanvador.wtzjzxj.retrofit.callback.ApiResponse;
import com.lanvador.wtzjzxj.retrofit.exception.NetException;
import com.lanvador.wtzjzxj.utils.ToastUtils;
import com.lanvador.wtzjzxj.view.view.BaseRecyclerAdapter;
import com.lanvador.wtzjzxj.view.view.ListAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的订单: the user's orders from the server. A tap opens the order detail with the tapped order;
 * the order the detail returns (result code 3, "order") takes the tapped row's place.
 */
public class OrderListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private View emptyView;
    private ListAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Request code for the detail screen. onActivityResult compares against it so that results
     * from other requests are ignored.
     */
    private static final int REQUEST_DETAIL = 1;
    //打开详情的那一行
    private int openedPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initViews();
        loadOrders();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        findViewById(R.id.order_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.order_list_empty);
        recyclerView = findViewById(R.id.order_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListAdapter(this);
        adapter.setItemAdapter(new OrderItemAdapter());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView) {
                // getChildAdapterPosition returns -1 when the tapped view no longer has an adapter
                // position, for example during a data change. Such taps are dropped.
                int position = recyclerView.getChildAdapterPosition(itemView);
                if (position != -1) {
                    Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                    intent.putExtra("order", (Order) adapter.getList().get(position));
                    // Stored before the detail screen starts, so that onActivityResult knows which
                    // row to replace. It keeps the last tapped position until the next tap.
                    openedPosition = position;
                    startActivityForResult(intent, REQUEST_DETAIL);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must hold. data is null when the detail screen finishes without setting
        // a result, and openedPosition is still -1 if no row was ever tapped.
        if (requestCode == REQUEST_DETAIL && resultCode == 3 && data != null && openedPosition != -1) {
            // Writes into the list object the adapter holds. notifyItemChanged then redraws just
            // that row instead of the whole list.
            adapter.getList().set(openedPosition, data.getSerializableExtra("order"));
            adapter.notifyItemChanged(openedPosition);
        }
    }

    private void loadOrders() {
        // Shown before the request starts; both onResponse and onError dismiss it, so every
        // outcome closes it.
        loadingDialog.show();
        // subscribeOn runs the HTTP call on the io scheduler. observeOn delivers the callbacks on
        // the main thread, where the dialog and views may be touched.
        ApiClient.getInstance().getOrderList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<List<Order>>() {
                    @Override
                    public void onResponse(ApiResponse<List<Order>> response) {
                        loadingDialog.dismiss();
                        if (response.isSuccess()) {
                            showOrders(response.getData());
                        } else {
                            // A non-zero status shows the server's own message; the list and the
                            // empty view stay as they were.
                            ToastUtils.showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(NetException exception) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast("网络不给力");
                    }
                });
    }

    private void showOrders(List<Order> orders) {
        // A null or empty list only shows the empty view; the adapter keeps whatever list it
        // already had.
        if (orders == null || orders.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.setList(orders);
            adapter.notifyDataSetChanged();
        }
    }
}
