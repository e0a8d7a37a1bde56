/*
 * Callback for a refresh request; it carries no data, so the listener must fetch what it needs
 * itself.
 */
package com.lanvador.wtzjzxj.view.view.recycleview.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
