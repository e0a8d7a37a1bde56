/*
 * A FrameLayout that lets a downward drag at the top of its swipe_target child trigger load-more.
 * onInterceptTouchEvent takes over the gesture once the finger moves down past the touch slop
 * while canPull holds. onTouchEvent then moves the target by half the drag, and on release past
 * loadMoreThreshold it shows the spinner and calls onLoadMore. loadingMore blocks new pulls until
 * the caller clears it with setLoadingMore(false).
 */
package com.lanvador.wtzjzxj.view.view.recycleview.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanvador.wtzjzxj.R;

/**
 * Wraps its child with id swipe_target. When the target is scrolled to its top, a downward drag
 * pulls it down; released past the threshold with load-more enabled, the layout turns to loading
 * (a spinner shows at the top) and calls onLoadMore. The caller ends it with setLoadingMore(false).
 */
public class SwipeToLoadLayout extends FrameLayout {

    private View target;
    private ProgressBar loadingView;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;
    /**
     * True from the moment a pull is recognised until the finger lifts or the gesture is
     * cancelled; both touch methods share it.
     */
    private boolean dragging;
    /**
     * The finger's Y at ACTION_DOWN, the origin of every drag distance.
     */
    private float downY;
    private final int touchSlop;
    //松手时下拉距离超过它才加载
    private final int loadMoreThreshold;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The minimum movement in pixels before a move counts as a drag, so small jitters still
        // reach the target as taps.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadMoreThreshold = getResources().getDimensionPixelSize(R.dimen.load_more_threshold);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        target = findViewById(R.id.swipe_target);
        loadingView = new ProgressBar(getContext());
        loadingView.setVisibility(GONE);
        // Added after the inflated children, so the spinner is drawn on top of the target.
        // setLoadingMore uses this view, so it may only be called after inflation.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Only kept: this layout offers no pull-to-refresh gesture, the top pull is load-more.
     */
    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        loadingView.setVisibility(loadingMore ? VISIBLE : GONE);
    }

    private boolean canPull() {
        // All three must hold: load-more is on, no load is running, and the target cannot scroll
        // further up, meaning it is already at its top.
        return loadMoreEnabled && !loadingMore && !target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Taking over only downward moves past the slop leaves upward scrolls and taps to
                // the target.
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch, e.g. a press beside the list.
                downY = ev.getY();
                // Asks for the rest of the gesture only when a pull could start from here.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                }
                // For example, downY 100 with the finger at 300 moves the target 100 px; moving
                // above the starting point clamps the offset to 0.
                if (dragging) {
                    // The target follows the finger at half speed.
                    target.setTranslationY(Math.max(0, ev.getY() - downY) / 2);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
                target.setTranslationY(0);
                if (dragging) {
                    dragging = false;
                    // canPull is checked again at release, so a load already running or a
                    // load-more turned off during the drag does not start another one.
                    if (ev.getY() - downY >= loadMoreThreshold && canPull()) {
                        setLoadingMore(true);
                        // loadMoreListener must be set before a pull can complete.
                        loadMoreListener.onLoadMore();
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps the target back without loading.
                target.setTranslationY(0);
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
