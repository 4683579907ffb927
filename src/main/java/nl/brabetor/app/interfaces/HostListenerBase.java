package nl.brabetor.app.interfaces;

import androidx.fragment.app.Fragment;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;

/**
 * What any host of content fragments offers: opening an item and pushing a fragment.
 */
public interface HostListenerBase {
    void onItemClick(ItemTypeV2 item);
    /**
     * How the fragment is shown is left to each implementing host.
     */
    void addFragment(Fragment fragment);
}
