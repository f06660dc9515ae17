/*
 * Watches a staggered grid's scrolling and asks the subclass for the next page through onLoadMore
 * once the last visible item is within VISIBLE_THRESHOLD of the end. A loading flag blocks further
 * calls until the item count rises above the count seen last. That gives one request per growth,
 * and currentPage numbers the requests from 1.
 */
package app.recipes;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore when the grid is scrolled to near its end, once for each growth of the item
 * count.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /** Items left below the last visible one when the next page is asked for. */
    private static final int VISIBLE_THRESHOLD = 4;

    private final StaggeredGridLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public EndlessScrollListener(StaggeredGridLayoutManager layoutManager, Context context) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = 0;
        // Each span reports its own last visible position; the largest one is the furthest item
        // shown.
        for (int position : layoutManager.findLastVisibleItemPositions(null)) {
            lastVisibleItemPosition = Math.max(lastVisibleItemPosition, position);
        }
        // The flag starts true, so a first call with 20 items records 20 and clears it; in the
        // same call a last visible position of 16 gives 16+4 >= 20 and requests page 1.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
