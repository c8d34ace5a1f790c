/*
 * Wraps the refresh layout to change two behaviors. A setRefreshing call made before the first
 * measure is stored and applied once measuring happens. Touch handling is reworked so that
 * ACTION_DOWN is consumed here, and later events go to the base class only after
 * onInterceptTouchEvent has claimed the gesture. The intercepting flag is reset at the end of each
 * gesture.
 */
package com.mimevel.widget;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Becomes true on the first onMeasure and never goes back to false.
     */
    private boolean measured = false;
    /**
     * Holds the last value requested before the first measure; only the latest request is kept.
     */
    private boolean pendingRefreshing = false;
    /**
     * While true, events are forwarded to the base onTouchEvent. It starts true, so events that
     * arrive before any ACTION_DOWN also go to the base class.
     */
    private boolean intercepting = true;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!measured) {
            measured = true;
            // The base method is called directly here because the override would only store the
            // value again.
            super.setRefreshing(pendingRefreshing);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (measured) {
            super.setRefreshing(refreshing);
        } else {
            pendingRefreshing = refreshing;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean retValue = true;
        final int action = ev.getActionMasked();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // ACTION_DOWN is not passed to the base class; it just starts a check for whether to
            // take over the gesture, and it still returns true.
            intercepting = false;
            break;

        default:
            if (intercepting) {
                retValue = super.onTouchEvent(ev);
            } else {
                // The event that first makes onInterceptTouchEvent return true is not itself
                // passed on; forwarding starts with the next event.
                intercepting = onInterceptTouchEvent(ev);
                switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A finished or cancelled gesture restores forwarding for the next events.
                    intercepting = true;
                    break;
                }
            }
            break;
        }

        return retValue;
    }
}
