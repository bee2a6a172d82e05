package com.synora.android.takeoff.photosearch.listener;

import android.view.View;
import android.widget.AbsListView;

/**
 * Asks for the next page when the grid is scrolled near its end, showing the footer while the
 * page loads. The page count starts at 1 (the first page is loaded by the screen itself).
 */
public abstract class EndLessScrollListener implements AbsListView.OnScrollListener {

    // Items left below the visible ones when the next page is asked for.
    private static final int VISIBLE_THRESHOLD = 5;

    private final View footer;
    private int currentPage = 1;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    // The most grid items seen on screen at once (first visible plus visible), for the scroll event.
    private int maxImageViews = 0;

    public EndLessScrollListener(View footer) {
        this.footer = footer;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    public int getMaxImageViews() {
        return maxImageViews;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        maxImageViews = Math.max(maxImageViews, firstVisibleItem + visibleItemCount);
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            if (footer != null) {
                footer.setVisibility(View.GONE);
            }
        }
        if (!loading && totalItemCount > 0 && (firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD) >= totalItemCount) {
            currentPage++;
            loading = true;
            if (footer != null) {
                footer.setVisibility(View.VISIBLE);
            }
            onLoadMore(currentPage, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
