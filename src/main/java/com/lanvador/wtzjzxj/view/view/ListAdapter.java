/*
 * Multi-type RecyclerView adapter. getItemViewType maps each item to a BaseItemAdapter,
 * onCreateViewHolder inflates that adapter's layout and wires clicks, and onBindViewHolder hands
 * the holder, position and whole list to the same adapter's convert. types and typeAdapters are
 * parallel lists, so a type's index fixes its view type.
 */
package com.lanvador.wtzjzxj.view.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvador.wtzjzxj.bean.message.FeedBackBean;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over one list. Rows are drawn by one BaseItemAdapter (setItemAdapter) or,
 * for feedback lists, by the adapter registered with addItemType under the item's
 * getFeedbackType(). The list methods do not notify; callers call notifyDataSetChanged.
 */
public class ListAdapter extends BaseRecyclerAdapter {

    private Context context;
    /**
     * Starts empty and mutable; setList swaps in the caller's own list.
     */
    private List list = new ArrayList();
    private BaseItemAdapter itemAdapter;
    //addItemType 注册的类型与行适配器
    private List<String> types = new ArrayList<>();
    private List<BaseItemAdapter> typeAdapters = new ArrayList<>();

    public ListAdapter(Context context) {
        this.context = context;
    }

    public void setItemAdapter(BaseItemAdapter itemAdapter) {
        this.itemAdapter = itemAdapter;
    }

    /**
     * Items whose getFeedbackType() equals type are drawn by itemAdapter. Registering a type again
     * replaces its adapter.
     */
    public void addItemType(String type, BaseItemAdapter itemAdapter) {
        int index = types.indexOf(type);
        if (index >= 0) {
            // Replacing the adapter in place keeps the index, so that type's view type does not
            // change.
            typeAdapters.set(index, itemAdapter);
        } else {
            types.add(type);
            typeAdapters.add(itemAdapter);
        }
    }

    /**
     * Keeps the given list itself, so later changes to it show after notifyDataSetChanged.
     */
    public void setList(List list) {
        // clear, addAll, prependAll and addItem then change the caller's list, and throw if that
        // list is fixed-size or unmodifiable.
        this.list = list;
    }

    public List getList() {
        return list;
    }

    public void clear() {
        list.clear();
    }

    public void addAll(List items) {
        list.addAll(items);
    }

    /**
     * Puts items before the current ones, keeping their order.
     */
    public void prependAll(List items) {
        list.addAll(0, items);
    }

    public void addItem(int position, Object item) {
        // position must be between 0 and the current size, as List.add requires.
        list.add(position, item);
    }

    /**
     * View type 0 is the single item adapter (also for a FeedBackBean of an unregistered type); a
     * registered type at index i is view type i + 1.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = list.get(position);
        if (item instanceof FeedBackBean) {
            // For example, types [feed, response] and an item of type response give index 1, so
            // view type 2; an unknown type gives -1 + 1 = 0.
            return types.indexOf(((FeedBackBean) item).getFeedbackType()) + 1;
        }
        return 0;
    }

    private BaseItemAdapter getItemAdapter(int viewType) {
        // View type i + 1 reads typeAdapters.get(i), the inverse of getItemViewType.
        return viewType == 0 ? itemAdapter : typeAdapters.get(viewType - 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getItemAdapter(viewType).getLayoutId(), parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        bindItemClick(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Uses the holder's own view type, so the adapter that fills the row is the one whose
        // layout was inflated.
        getItemAdapter(holder.getItemViewType()).convert(holder, position, list);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
