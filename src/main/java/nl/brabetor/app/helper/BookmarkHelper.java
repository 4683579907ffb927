/*
 * Toggles a store or keyword as a favorite. A current favorite is removed by a server request.
 * Otherwise, a guest who has not had the sign-up prompt today gets that prompt instead: the click
 * source is recorded, the prompt time is stored and WelcomeActivity is started for a result
 * carrying the item. Other users get an add request. Both requests report to the callback supplied
 * through BookMarkInterface, and onLoginResultBookmark turns the returned intent back into the
 * item so the caller can finish the action.
 */
package nl.brabetor.app.helper;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.List;

import javax.annotation.Nullable;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.WelcomeActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.RequestCodes;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;

import org.joda.time.LocalDate;

public class BookmarkHelper {

    /**
     * Supplies the callback handed to each add or delete request, so each caller decides how to
     * handle the returned id list.
     */
    public interface BookMarkInterface {
        BaseCallback<List<Integer>> getCallback();
    }

    /**
     * Both store overloads reduce their input to a TypeStoreSimple before the shared logic runs.
     */
    public static void updateFavoriteState(TypeFlier typeFlier, Activity activity, Fragment fragment, BookMarkInterface bookMarkInterface) {
        updateFavoriteState(typeFlier.getStoreItem(), activity, fragment, bookMarkInterface);
    }

    public static void updateFavoriteState(TypeStore typeStore, Activity activity, Fragment fragment, BookMarkInterface bookMarkInterface) {
        updateFavoriteState(new TypeStoreSimple(typeStore), activity, fragment, bookMarkInterface);
    }

    public static void updateFavoriteState(TypeStoreSimple typeStoreSimple, Activity activity, @Nullable Fragment fragment, BookMarkInterface bookMarkInterface) {
        // Favorite state is read from local Realm data before choosing between delete and add.
        if (RealmDataService.isStoreFavorite(typeStoreSimple.id)) {
            RequestManager.deleteStoresFromFavorites(activity, typeStoreSimple, bookMarkInterface.getCallback());
        } else {
            if (showWelcomeActivity()) {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.FAVORITE_STORE.getStringValue());
                addStoreOpenLogin(fragment, activity, typeStoreSimple);
            } else {
                RequestManager.addStoresToFavorites(activity, typeStoreSimple, bookMarkInterface.getCallback());
            }
        }
    }

    public static void updateKeywordState(int keywordId, Activity activity, Fragment fragment, BookMarkInterface bookMarkInterface) {
        if (RealmDataService.isKeywordFavorite(keywordId)) {
            RequestManager.deleteTopicFromFavorites(activity, keywordId, bookMarkInterface.getCallback());
        } else {
            if (showWelcomeActivity()) {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.FAVORITE_KEYWORD.getStringValue());
                addKeywordOpenLogin(fragment, activity, keywordId);
            } else {
                RequestManager.addTopicToFavorites(activity, keywordId, bookMarkInterface.getCallback());
            }
        }
    }

    /**
     * The keyword extra takes priority, with -1 marking it absent; otherwise the store_info
     * parcelable is returned, which may itself be null. A null intent yields null. These keys
     * match the extras set by the two login openers below.
     */
    public static ItemTypeV2 onLoginResultBookmark(Intent data) {
        if (data != null) {
            int keywordId = data.getIntExtra("keywordId", -1);
            if (keywordId != -1) {
                return new TypeKeyword(keywordId);
            } else {
                return data.getParcelableExtra("store_info");
            }
        }
        return null;
    }

    private static void addStoreOpenLogin(Fragment fragment, Activity context, TypeStoreSimple storeTypeSimple) {
        setRegisterPopUpTime();
        Intent welcomeActivityIntent = new Intent(context, WelcomeActivity.class).putExtra("store_info", storeTypeSimple);
        // With a fragment, the result is delivered to that fragment's onActivityResult; without
        // one, it goes to the activity.
        if (fragment != null) {
            fragment.startActivityForResult(welcomeActivityIntent, RequestCodes.WELCOME_CODE_FOR_FAVORITES);
        } else {
            context.startActivityForResult(welcomeActivityIntent, RequestCodes.WELCOME_CODE_FOR_FAVORITES);
        }
        // The slide-up transition is always applied through the activity, even when the fragment
        // started the screen.
        context.overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
    }

    private static void addKeywordOpenLogin(Fragment fragment, Activity context, int keyWordId) {
        setRegisterPopUpTime();
        Intent welcomeActivityIntent = new Intent(context, WelcomeActivity.class).putExtra("keywordId", keyWordId);
        if (fragment != null) {
            fragment.startActivityForResult(welcomeActivityIntent, RequestCodes.WELCOME_CODE_FOR_FAVORITES);
        } else {
            context.startActivityForResult(welcomeActivityIntent, RequestCodes.WELCOME_CODE_FOR_FAVORITES);
        }
        context.overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
    }

    private static void setRegisterPopUpTime() {
        SharedPreferencesHelper.setRegisterPopUpTime();
    }

    /**
     * The stored prompt time is compared with today's LocalDate string. Once it matches today, a
     * guest goes straight to the add request until the day changes, and non-guests never see the
     * prompt from here.
     */
    private static Boolean showWelcomeActivity() {
        String time = SharedPreferencesHelper.getRegisterPopUpTime();
        boolean today = LocalDate.now().toString().equals(time);
        return (User.getInstance(App.getAppContext()).isGuestUser() && !today);
    }
}
