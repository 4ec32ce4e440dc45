package com.jcodecraeer.xrecyclerview;

/*
 * Stand-in for the XRecyclerView library: a RecyclerView that reports pull-to-refresh (a drag
 * downwards while the list is at its top) and load-more (the list stopped at its bottom) to a
 * listener. No header or footer views are shown.
 */

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class XRecyclerView extends RecyclerView {

    /** Listener: onRefresh() on pull-to-refresh, onLoadMore() on load-more. */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private final float pullThreshold;
    // y where a pull from the top started, or -1 while the list is not being pulled at its top
    private float pullStartY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pullThreshold = ViewConfiguration.get(context).getScaledTouchSlop() * 2.5f;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /** Ends a running refresh, so the next pull can refresh again. */
    public void refreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Watched here rather than in onTouchEvent, which misses the DOWN when a child takes it.
        boolean atTop = !canScrollVertically(-1);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = atTop ? e.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!atTop) {
                    pullStartY = -1;
                } else if (pullStartY < 0) {
                    pullStartY = e.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (atTop && pullStartY >= 0 && e.getY() - pullStartY > pullThreshold
                        && pullRefreshEnabled && !refreshing && listener != null) {
                    refreshing = true;
                    listener.onRefresh();
                }
                pullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadingMoreEnabled && !refreshing && listener != null
                && !canScrollVertically(1)) {
            listener.onLoadMore();
        }
    }
}
