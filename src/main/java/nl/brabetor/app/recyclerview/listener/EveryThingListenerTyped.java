/*
 * Generic variant of the feed callbacks, typed by the item class of a section; its favorite
 * callback takes a flier and the badge ImageView of that row.
 */
package nl.brabetor.app.recyclerview.listener;

import android.widget.ImageView;

import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;

public interface EveryThingListenerTyped<T extends ItemTypeV2> {
    void onClickShowAll(FeedObjectTyped<T> feedObject);
    void onItemClick(ItemTypeV2 item, int position);
    void onFavoriteAdd(int position, TypeFlier item, ImageView badgeImageView);
}
