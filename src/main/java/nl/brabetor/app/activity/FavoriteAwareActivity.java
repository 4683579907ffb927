/*
 * Adds or removes favorites for fliers, stores and keywords through BookmarkHelper, and tells the
 * subclass through onFavoriteResult once the server call succeeds. The subclass implements that
 * hook to refresh its own UI. When the user comes back from the welcome screen opened for
 * favorites, the item that was pending is read back from the result data and added directly
 * through RequestManager. In both paths the network callbacks are passed through wrap before use.
 */
package nl.brabetor.app.activity;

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

public abstract class FavoriteAwareActivity extends UIAwareActivity {

  /**
   * Picks a branch from the runtime type of item. An item that matches none of the four types does
   * nothing, and onFavoriteResult is not called. Each branch passes a lambda that builds a new
   * wrapped callback, and that callback only reports back on success.
   */
  protected void changeFavoriteState(final ItemTypeV2 item) {

    if (item instanceof TypeFlier) {
      final TypeFlier model = (TypeFlier) item;
      // Favoriting a flier acts on its store, so the item reported is a new TypeStore built from
      // the flier's store id and name, not the flier itself.
      BookmarkHelper.updateFavoriteState(model, this, null, () -> wrap(new SimpleNetCallback<List<Integer>>() {
        @Override
        public void onSuccess(List<Integer> modules, int statuscode) {
          onFavoriteResult(new TypeStore(model.getStore_id(), model.getStore_name()));
        }
      }));

    } else if (item instanceof TypeStoreSimple) {
      BookmarkHelper.updateFavoriteState((TypeStoreSimple) item, this, null, () -> wrap(new SimpleNetCallback<List<Integer>>() {
        @Override
        public void onSuccess(List<Integer> modules, int statuscode) {
          onFavoriteResult(item);
        }
      }));

    } else if (item instanceof TypeStore) {
      BookmarkHelper.updateFavoriteState((TypeStore) item, this, null, () -> wrap(new SimpleNetCallback<List<Integer>>() {
        @Override
        public void onSuccess(List<Integer> modules, int statuscode) {
          onFavoriteResult(item);
        }
      }));

    } else if (item instanceof TypeKeyword) {
      // Keywords use their own helper method, which takes only the id and not the whole model.
      BookmarkHelper.updateKeywordState(item.id, this, null, () -> wrap(new SimpleNetCallback<List<Integer>>() {
        @Override
        public void onSuccess(List<Integer> modules, int statuscode) {
          onFavoriteResult(item);
        }
      }));
    }
  }

  /**
   * Reached only from a success callback, so failed requests never reach the subclass.
   */
  protected abstract void onFavoriteResult(final ItemTypeV2 item);

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Other request codes and cancelled results are passed to super and nothing more.
    if (requestCode == RequestCodes.WELCOME_CODE_FOR_FAVORITES && resultCode == RESULT_OK) {
      // Only keyword and simple-store results are added here. Any other type, or null, fails both
      // instanceof checks and is ignored.
      final ItemTypeV2 activityResult = BookmarkHelper.onLoginResultBookmark(data);

      if (activityResult instanceof TypeKeyword) {
        RequestManager.addTopicToFavorites(this, activityResult.id, wrap(new SimpleNetCallback<List<Integer>>() {
          @Override
          public void onSuccess(List<Integer> modules, int statuscode) {
            onFavoriteResult(activityResult);
          }
        }));

      } else if (activityResult instanceof TypeStoreSimple) {
        RequestManager.addStoresToFavorites(this, ((TypeStoreSimple) activityResult), wrap(new SimpleNetCallback<List<Integer>>() {
          @Override
          public void onSuccess(List<Integer> modules, int statuscode) {
            onFavoriteResult(activityResult);
          }
        }));
      }
    }
  }
}
