/*
 * Callbacks a feed list raises to its host: show-all for a section, item click with position, and
 * favorite add.
 */
package nl.brabetor.app.recyclerview.listener;

import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;

public interface EveryThingListener {
    void onClickShowAll(FeedObject feedObject);
    void onItemClick(ItemTypeV2 item, int position);
    void onFavoriteAdd(ItemTypeV2 item, int position);
}
