/*
 * Binds a flier card: one badge chosen by priority, title, period date, cover image, dimming once
 * opened, and a favorite-store badge. bind records the item and the opened and favorite states it
 * drew; needsInvalidate compares those with RealmRuntime's current sets to tell whether the card
 * is stale.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.constants.enums.DiscoverEnum;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.Translation;

public class FlyerViewHolder extends BaseViewHolder {

    public ImageView imageView;
    public TextView description;
    public View cardView;
    public TextView badge;
    public TextView title;
    public ImageView badgeFavoriteStore;
    /**
     * Last item passed to bind; null until the first bind.
     */
    private TypeFlier lastBoundItem;
    /**
     * Opened and favorite states as last drawn, compared in needsInvalidate.
     */
    private boolean lastOpenedState;
    private boolean lastFavoriteState;

    public FlyerViewHolder(View itemView) {
        super(itemView);
        badgeFavoriteStore = itemView.findViewById(R.id.badgeFavorite);
        imageView = itemView.findViewById(R.id.cardFlyerImageView);
        title = itemView.findViewById(R.id.cardFlyerTitle);
        description = itemView.findViewById(R.id.cardFlyerDescription);
        badge = itemView.findViewById(R.id.cardFlyerBadge);
        cardView = itemView.findViewById(R.id.card_view);
    }

    public TypeFlier getLastBoundItem() {
        return lastBoundItem;
    }

    @Override
    public void bind(ItemTypeV2 object) {
        TypeFlier flyer = (TypeFlier) object;
        this.lastBoundItem = flyer;

        // The first matching flag wins, in order newest, spotlight, popular, then isPopular_lt; a
        // flier that is both newest and popular shows only the NIEUW badge.
        if(flyer.isIn_newest()) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(Translation.get(DiscoverEnum.NIEUW));
        }
        else if(flyer.isSpotlight()) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(Translation.get(DiscoverEnum.TIP));
        }
        else if(flyer.isPopular()) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(Translation.get(DiscoverEnum.TRENDING));
        }
        else if(flyer.isPopular_lt()) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(Translation.get(DiscoverEnum.POPULAR));
        }
        else {
            badge.setVisibility(View.GONE);
        }

        // Title, date and cover are updated only when a name is present; a nameless flier keeps
        // what a recycled card showed there.
        if(flyer.getName() != null) {
            title.setText(flyer.getName().trim());

            badge.setTransformationMethod(null);

            // A missing period gives an empty date, and an empty date clears the description.
            String date = flyer.getPeriod() != null ? flyer.getPeriod().getDateDisplay(true) : "";
            if(!TextUtils.isEmpty(date)) {
                description.setText(date);
            }
            else {
                description.setText("");
            }

            loadCoverImage(flyer, imageView);
        }

        // Opened fliers are drawn at half opacity.
        if(RealmRuntime.getOpenedFliers().contains(flyer.getId())) {
            lastOpenedState = true;
            imageView.setAlpha(0.5f);
        }
        else {
            lastOpenedState = false;
            imageView.setAlpha(1.0f);
        }

        // Favorite state is keyed by the flier's store id, not the flier id.
        lastFavoriteState = RealmRuntime.getFavoriteStoreIds().contains(flyer.getStore_id());
        AppUtils.setBadgeSelected(badgeFavoriteStore, lastFavoriteState);
    }

    @Override
    public boolean needsInvalidate() {
        // A holder that was never bound falls back to the base, which returns false.
        if(lastBoundItem == null) {
            return super.needsInvalidate();
        }

        // Only a change from unopened to opened counts; a flier leaving the opened set does not
        // trigger a rebind.
        if(!lastOpenedState && RealmRuntime.getOpenedFliers().contains(lastBoundItem.getId())) {
            return true;
        }

        // Favorite changes count in both directions, a store added or removed since bind.
        if(lastFavoriteState != RealmRuntime.getFavoriteStoreIds().contains(lastBoundItem.getStore_id())) {
            return true;
        }

        return false;
    }
}
