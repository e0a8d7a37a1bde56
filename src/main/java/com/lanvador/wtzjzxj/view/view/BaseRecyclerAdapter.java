/*
 * Base adapter that gives every row the same click handling; a subclass must call bindItemClick
 * from onCreateViewHolder, or its rows never report taps.
 */
package com.lanvador.wtzjzxj.view.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adapter whose rows report taps to an OnItemClickListener with the row's itemView; the caller
 * turns it into a position with RecyclerView.getChildAdapterPosition.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Called once per created row. The listener is read at tap time, so one set after the rows
     * exist still receives their taps.
     */
    protected void bindItemClick(final ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored rather than failing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v);
                }
            }
        });
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped row's view; no position is passed.
         */
        void onItemClick(View itemView);
    }
}
