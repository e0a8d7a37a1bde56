/*
 * Defines one row type for ListAdapter: the layout to inflate and how to fill a row. convert
 * receives the whole list and must read and cast the item itself.
 */
package com.lanvador.wtzjzxj.view.view;

import java.util.List;

/**
 * One row type of a ListAdapter: the row layout and how a row shows list.get(position).
 */
public abstract class BaseItemAdapter {

    public abstract int getLayoutId();

    public abstract void convert(ViewHolder holder, int position, List list);
}
