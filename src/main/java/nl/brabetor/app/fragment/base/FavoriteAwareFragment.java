/*
 * Adds favorite handling on top of BaseFragment. changeFavoriteState picks a BookmarkHelper call
 * by item type and hands it a supplier that builds a wrapped callback. onActivityResult resumes a
 * favorite action after the user returns from login, re-sending a keyword or store through
 * RequestManager. Both paths end in onFavoriteResult, which subclasses implement, and because
 * every callback is wrapped, results are dropped once the activity is finishing.
 */
package nl.brabetor.app.fragment.base;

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

public abstract class FavoriteAwareFragment extends BaseFragment {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled login, is ignored here.
        if (requestCode == RequestCodes.WELCOME_CODE_FOR_FAVORITES && resultCode == Activity.RESULT_OK) {
            // если пользватель вернулся с логина
            ItemTypeV2 result = BookmarkHelper.onLoginResultBookmark(data);
            if (result instanceof TypeKeyword) {
                RequestManager.addTopicToFavorites(getActivity(), result.id, wrap(new SimpleNetCallback<List<Integer>>() {
                    @Override
                    public void onSuccess(List<Integer> integers, int request) {
                        onFavoriteResult(result);
                    }
                }));
            } else if (result instanceof TypeStoreSimple) {
                RequestManager.addStoresToFavorites(getActivity(), (TypeStoreSimple) result, wrap(new SimpleNetCallback<List<Integer>>() {
                    @Override
                    public void onSuccess(List<Integer> integers, int request) {
                        onFavoriteResult(result);
                    }
                }));
            }
        }
    }

    /**
     * Each lambda builds its wrapped callback only when BookmarkHelper invokes the supplier, so
     * the loading view appears only then; item types not matched below are ignored.
     */
    protected void changeFavoriteState(ItemTypeV2 type) {
        if (type instanceof TypeFlier) {
            TypeFlier flier = (TypeFlier) type;

            BookmarkHelper.updateFavoriteState(flier, getActivity(),
                    this, () -> wrap(new SimpleNetCallback<List<Integer>>() {
                        @Override
                        public void onSuccess(List<Integer> integers, int request) {
                            // For a flier, the store it belongs to is reported, built from the
                            // flier's store id and name, rather than the flier itself.
                            onFavoriteResult(new TypeStore(flier.getStore_id(), flier.getStore_name()));
                        }
                    }));
        } else if (type instanceof TypeStoreSimple) {
            BookmarkHelper.updateFavoriteState((TypeStoreSimple) type, getActivity(), this,
                    () -> wrap(new SimpleNetCallback<List<Integer>>() {
                        @Override
                        public void onSuccess(List<Integer> integers, int request) {
                            onFavoriteResult(type);
                        }
                    }));
        } else if (type instanceof TypeStore) {
            BookmarkHelper.updateFavoriteState((TypeStore) type, getActivity(), this,
                    () -> wrap(new SimpleNetCallback<List<Integer>>() {
                        @Override
                        public void onSuccess(List<Integer> integers, int request) {
                            onFavoriteResult(type);
                        }
                    }));
        } else if (type instanceof TypeKeyword) {
            BookmarkHelper.updateKeywordState(type.id, getActivity(), this,
                    () -> wrap(new SimpleNetCallback<List<Integer>>() {
                        @Override
                        public void onSuccess(List<Integer> integers, int request) {
                            onFavoriteResult(type);
                        }
                    }));
        }
    }

    /**
     * Called on the main thread after a favorite request succeeds, and only while the activity is
     * still running.
     */
    protected abstract void onFavoriteResult(ItemTypeV2 result);
}
