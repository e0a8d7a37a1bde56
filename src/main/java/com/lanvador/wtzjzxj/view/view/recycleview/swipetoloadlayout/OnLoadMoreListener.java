/*
 * Called by SwipeToLoadLayout once a pull passes the threshold and the loading state has already
 * been set.
 */
package com.lanvador.wtzjzxj.view.view.recycleview.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
