package nl.brabetor.app.interfaces;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeStore;

/**
 * Implemented by the favourites tab; its child lists report a tap on an item's favourite button
 * and a tap on a store.
 */
public interface FavoritesListener {
    void onItemBookmark(ItemTypeV2 item);
    void onStoreClick(TypeStore typeStore);
}
