package nl.brabetor.app.interfaces;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;

/**
 * The full host of the tab screens (the main activity).
 */
public interface HostActivityListener extends HostListenerBase {
    /**
     * Pool shared by the nested horizontal lists.
     */
    RecyclerView.RecycledViewPool getCachePool();
    void addOverlayingView(View view);
    /**
     * Shows or hides the badge on the tab at index.
     */
    void setBadgeVisibility(boolean isVisible, int index, int count);
    void onClickButtonShowAll(Fragment fragment, FeedObject object);
    void onStoryClicked(FeedObject feed, int storyPosition);
    void showSnackBar(ItemTypeV2 model);
}
