/*
 * Callbacks from store item lists: show-all identified by cache key and title, opening a
 * StoresEnum store, item clicks with position, and favorite adds.
 */
package nl.brabetor.app.recyclerview.listener;

import nl.brabetor.app.constants.enums.StoresEnum;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;

public interface StoreItemsListener {

    void onClickShowAll(String cacheKey, String title);
    void openPage(StoresEnum store);
    void onItemClick(ItemTypeV2 itemTypeV2, int position);
    void onFavoriteAdd(ItemTypeV2 itemTypeV2);

}
