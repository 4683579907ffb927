/*
 * Callbacks for one feed element: favorite add with its view type, and item click with position.
 */
package nl.brabetor.app.recyclerview.listener;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;

public interface FeedElementListener {
    void onFavoriteAdd(ItemTypeV2 element, int viewType);
    void onItemClick(ItemTypeV2 element, int position);
}
