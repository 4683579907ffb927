/*
 * Calls the abstract onEndReached hook while a RecyclerView laid out by a LinearLayoutManager
 * scrolls down and its last item is on screen.
 */
package nl.brabetor.app.recyclerview.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndReachScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward scrolls and empty lists are ignored; a dy of zero still passes the check.
        if (dy < 0 || recyclerView.getChildCount() == 0 || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalVisibleItems = layoutManager.getChildCount();
        int totalItems = layoutManager.getItemCount();
        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

        // Example: first visible position 17 plus 3 children on screen reaches 20 items, so the
        // hook fires, and it fires again on each further scroll step.
        if (pastVisibleItems + totalVisibleItems >= totalItems) {
            onEndReached();
        }
    }

    public abstract void onEndReached();
}
