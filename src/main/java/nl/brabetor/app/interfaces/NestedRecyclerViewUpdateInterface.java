package nl.brabetor.app.interfaces;

import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter;

/**
 * Payload of notifyItemChanged that changes a row's nested adapter in place.
 */
public interface NestedRecyclerViewUpdateInterface {
    /**
     * Changes the given adapter in place instead of rebinding the whole row.
     */
    void updateAdapter(FeedRowAdapter adapter);
}
