/*
 * Lets a bottom-sheet dialog toggle the favorite state of a feed item and reports each successful
 * change through onFavoriteResult. changeFavoriteState picks a BookmarkHelper call by the item's
 * runtime type and passes a lambda that builds a wrapped callback only when the helper invokes it,
 * so the loading view appears at that moment. onActivityResult resumes a favorite action when the
 * screen started with WELCOME_CODE_FOR_FAVORITES returns OK, adding the item recovered from the
 * result intent straight to favorites. Subclasses implement onFavoriteResult to refresh their own
 * UI.
 */
package nl.brabetor.app.fragment.dialog;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import nl.brabetor.app.constants.RequestCodes;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.helper.BookmarkHelper;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;

public abstract class FavoriteAwareDialogFragment extends MyBottomDialogFragment {
    protected void changeFavoriteState(ItemTypeV2 item) {
        // An item of none of the four checked types is ignored, so no request is made and
        // onFavoriteResult is never called for it.
        if (item instanceof TypeFlier) {
            TypeFlier model = (TypeFlier) item;
            BookmarkHelper.updateFavoriteState(model, getActivity(), this,
                    () -> wrap(new SimpleNetCallback<List<Integer>>() {
                        @Override
                        public void onSuccess(List<Integer> object, int statusCode) {
                            // A flier is reported as a new TypeStore built from its store id and
                            // store name, not as the flier itself.
                            onFavoriteResult(new TypeStore(model.getStore_id(), model.getStore_name()));
                        }
                    }));
        } else if (item instanceof TypeStoreSimple) {
            BookmarkHelper.updateFavoriteState((TypeStoreSimple) item, getActivity(), this,
                    () -> wrap(new SimpleNetCallback<List<Integer>>() {
                        @Override
                        public void onSuccess(List<Integer> object, int statusCode) {
                            onFavoriteResult(item);
                        }
                    }));
        } else if (item instanceof TypeStore) {
            BookmarkHelper.updateFavoriteState((TypeStore) item, getActivity(), this,
                    () -> wrap(new SimpleNetCallback<List<Integer>>() {
                        @Override
                        public void onSuccess(List<Integer> object, int statusCode) {
                            onFavoriteResult(item);
                        }
                    }));
        } else if (item instanceof TypeKeyword) {
            // Keywords go through a separate helper method that takes only the item id.
            BookmarkHelper.updateKeywordState(item.id, getActivity(), this,
                    () -> wrap(new SimpleNetCallback<List<Integer>>() {
                        @Override
                        public void onSuccess(List<Integer> object, int statusCode) {
                            onFavoriteResult(item);
                        }
                    }));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, gets only the superclass handling.
        if (requestCode == RequestCodes.WELCOME_CODE_FOR_FAVORITES && resultCode == Activity.RESULT_OK) {
            ItemTypeV2 activityResult = BookmarkHelper.onLoginResultBookmark(data);
            // Only keywords and simple stores are handled here, and both are added to favorites
            // rather than toggled; any other returned type is ignored.
            if (activityResult instanceof TypeKeyword) {
                RequestManager.addTopicToFavorites(getActivity(), activityResult.id,
                        wrap(new SimpleNetCallback<List<Integer>>() {
                            @Override
                            public void onSuccess(List<Integer> object, int statusCode) {
                                onFavoriteResult(activityResult);
                            }
                        }));
            } else if (activityResult instanceof TypeStoreSimple) {
                RequestManager.addStoresToFavorites(getActivity(),
                        (TypeStoreSimple) activityResult, wrap(new SimpleNetCallback<List<Integer>>() {
                            @Override
                            public void onSuccess(List<Integer> object, int statusCode) {
                                onFavoriteResult(activityResult);
                            }
                        }));
            }
        }
    }

    /**
     * Called only through callbacks made by wrap, so it runs only while the fragment still has a
     * view and its activity exists and is not finishing.
     */
    protected abstract void onFavoriteResult(ItemTypeV2 item);
}
