/*
 * Hooks a global-layout listener on the view's root, so every layout pass, including the one after
 * the keyboard opens or closes, measures the hidden part of the window again and calls the
 * listener. The listener may be set after construction. Call release when done, or the observer
 * keeps this helper and its listener.
 */
package com.lanvador.wtzjzxj.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the window's visible frame and tells the listener how far the input bar must move to
 * stay above the soft keyboard (root height minus visible height, status bar included), or to
 * go back when the keyboard is gone.
 */
public class ScrollHelper {

    public interface ScrollListener {
        void onScrollTo(int y);

        void onReset();
    }

    private final View root;
    private ScrollListener scrollListener;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (scrollListener == null) {
                return;
            }
            Rect rect = new Rect();
            root.getWindowVisibleDisplayFrame(rect);
            // For example, a root 2000 px tall with a visible frame of 1200 px hides 800 px, which
            // is above 2000 / 4 = 500, so onScrollTo(800) is called. With no keyboard only the
            // status bar is hidden, and onReset is called.
            int hidden = root.getHeight() - rect.height();
            // More than a quarter of the screen hidden: the keyboard is up.
            if (hidden > root.getHeight() / 4) {
                scrollListener.onScrollTo(hidden);
            } else {
                scrollListener.onReset();
            }
        }
    };

    public ScrollHelper(View view) {
        root = view.getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void release() {
        root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        scrollListener = null;
    }
}
