/*
 * Hosts the favorites screen. A two-button radio switch chooses what fills one shared container:
 * favorite stores, or an empty-state fragment when there are none, for the first button, and
 * FavoriteTopicsFragment for the second. Favorite changes, observed through an activity-wide
 * ChangeViewModel, and tab switches made while the fragment is not resumed only set isDirty.
 * onResume and onHiddenChanged then call invalidate to rebuild the child. Each visible resume or
 * unhide records a click-stream page view for the checked tab and registers the offer sheet
 * dismiss listener, so closing that sheet records the view again. Child fragments send bookmarks
 * and store clicks back through FavoritesListener.
 */
package nl.brabetor.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.fragment.base.BaseTabFragment;
import nl.brabetor.app.helper.AnimationUtils;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.SearchController;
import nl.brabetor.app.helper.Translation;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.interfaces.FavoritesListener;
import nl.brabetor.app.interfaces.UndoFavoriteListener;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.viewmodel.ChangeViewModel;

public class FavoriteTabFragment extends BaseTabFragment implements FavoritesListener, UndoFavoriteListener {
    /**
     * Every child is added under this one tag; replace() removes whichever child the container
     * held before.
     */
    private String CHILD_FRAGMENT_TAG = "_child_fragment";
    private RadioGroup radioGroup;
    /**
     * Set by the favorite-change observer or a tab change before resume, and cleared by
     * invalidate(). The tab refreshes on the
     * next resume or unhide, not on every change.
     */
    private boolean isDirty;

    /**
     * Chooses the child by the checked button: the topics fragment is created at once, while the
     * stores child is chosen only once the network reply arrives. With radioGroup still null, the
     * stores branch runs. isDirty is cleared in both cases.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (radioGroup != null && radioGroup.getCheckedRadioButtonId() == R.id.btn_second) {
            selectFragment(new FavoriteTopicsFragment());
        } else {
            getFavoriteStores();
        }
        isDirty = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Pending changes are applied only when the tab becomes visible, not when it is hidden.
        if (isDirty && !hidden) {
            invalidate();
        }

        if (!hidden) {
            OfferFragment.setDismissListener(dismissListener);
            trackPageView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isDirty && !isHidden()) {
            invalidate();
        }

        // While the offer sheet is open no page view is recorded here; dismissListener records it
        // once the sheet closes.
        if (!isHidden() && !OfferFragment.getIsOfferOpen()) {
            OfferFragment.setDismissListener(dismissListener);
            trackPageView();
        }
    }

    // i is the id of the radio button to check
    public void selectTab(int i) {
        // Before configureNavBar has run, radioGroup is null and the call is ignored; otherwise
        // check() also fires the checked-change listener set in configureNavBar.
        if (radioGroup != null) {
            radioGroup.check(i);
        }
    }

    /**
     * This method is responsible for tracking the page view.
     *
     * <p>This method also decides on which sub-source is viewed by the user at the moment.
     */
    private void trackPageView() {
        if (radioGroup != null) {
            // trackPageView can also be reached through dismissListener without a resume, so a
            // dirty topics tab is rebuilt here first.
            if (isDirty && radioGroup.getCheckedRadioButtonId() == R.id.btn_second) {
                invalidate();
            }

            // Any other checked id, including -1 when no button is checked, is tracked as the
            // topics page.
            if (radioGroup.getCheckedRadioButtonId() == R.id.btn_first) {
                ClickStreamHelper.registerPageView(ClickStreamPage.FAVORITES_STORES, ClickStreamSourceManager.getCurrentClickStreamSource());
                // The page view is registered with the previous source before the current source
                // is replaced, so the view is credited to where the user came from.
                ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.FAVORITES_STORES);
            } else {
                ClickStreamHelper.registerPageView(ClickStreamPage.FAVORITES_PRODUCT_KEYWORDS, ClickStreamSourceManager.getCurrentClickStreamSource());
                ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.FAVORITES_PRODUCT_KEYWORDS);
            }
        }
    }

    @Override
    protected void configureNavBar(View view) {
        super.configureNavBar(view);
        radioGroup = view.findViewById(R.id.navigation_switch);
        // Indicates when a track page needs to be trigered for stores / topics page
        RadioButton btn1 = radioGroup.findViewById(R.id.btn_first);
        RadioButton btn2 = radioGroup.findViewById(R.id.btn_second);

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Only a button being pressed updates the source, so programmatic check() calls such
            // as selectTab keep the existing source.
            if (btn1.isPressed()) {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.HEADER_STORES.getStringValue());
            } else if (btn2.isPressed()) {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.HEADER_TOPICS.getStringValue());
            }

            // Changes made before the fragment is resumed only record the source and mark the tab
            // dirty. The reload and the page view happen in onResume.
            if (!(isResumed())) {
                isDirty = true;
                return;
            }

            // invalidate clears isDirty first, so the trackPageView call after it does not rebuild
            // the child a second time.
            invalidate();
            trackPageView();
        });

        TextView tvTitle = view.findViewById(R.id.app_bar_title);
        tvTitle.setText(Translation.getMainTabTitle("favorite"));

        RadioButton btnFirst = radioGroup.findViewById(R.id.btn_first);
        btnFirst.setText(App.translations().STORES);
        RadioButton btnSecond = radioGroup.findViewById(R.id.btn_second);
        btnSecond.setText(App.translations().FOLLOW_HASH);

        // The search controller hides the radio switch while search is open and shows it again
        // when search closes.
        searchController = new SearchController(view, this::getChildFragmentManager, ClickStreamPage.FAVORITES_STORES) {
            @Override
            public void openSearch(boolean searchOpen) {
                AnimationUtils.hideViewUp(radioGroup, true);
                super.openSearch(searchOpen);
            }

            @Override
            public void closeSearch() {
                AnimationUtils.showViewDown(radioGroup, true);
                super.closeSearch();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider is scoped to the activity, so favorite changes made on other screens of the
        // same activity reach this observer, which only marks the tab dirty.
        ViewModelProvider viewModelProvider = new ViewModelProvider(getActivity());
        viewModelProvider.get(ChangeViewModel.class).getFavoriteChangeViewModel()
                .observe(this, viewModel -> isDirty = true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_tab_layout, container, false);
    }

    private void getFavoriteStores() {
        RequestManager.getFavoriteStores(getActivity(), "", wrap(new SimpleNetCallback<FeedObjectTyped<TypeStore>>() {
            @Override
            public void onSuccess(FeedObjectTyped<TypeStore> object, int page) {
                // The user may have switched to topics while the request was in flight; the reply
                // is then dropped so it does not replace the topics child.
                if (radioGroup.getCheckedRadioButtonId() == R.id.btn_second) {
                    return;
                }

                if (!Utility.isEmpty(object.getElements())) {
                    // The new instance has no view yet, so update() stores the feed and the
                    // fragment applies it in its own onViewCreated after the transaction attaches
                    // it.
                    FavoriteStoresListFragment fragment = FavoriteStoresListFragment.newInstance();
                    fragment.update(object);
                    selectFragment(fragment);
                } else {
                    selectFragment(EmptyFavoritesFragment.newInstance());
                }
            }
        }));
    }

    private void selectFragment(Fragment fragment) {
        // commitAllowingStateLoss lets a replacement made from a network callback go through even
        // after state has been saved, at the cost that this change may not survive state
        // restoration.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fav_fragment_container, fragment, CHILD_FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Bound to this instance, so closing the offer sheet records a page view for whichever tab is
     * checked at that time.
     */
    OfferFragment.BottomSheetDismissListener dismissListener = this::trackPageView;

    @Override
    public void onItemBookmark(ItemTypeV2 itemTypeV2) {
        changeFavoriteState(itemTypeV2);
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 item) {
        // The checked tab is reloaded from scratch after a favorite result, and a snackbar is
        // shown only for items with a non-empty name.
        invalidate();
        if (!TextUtils.isEmpty(item.name) && hostCallback != null) {
            hostCallback.showSnackBar(item);
        }
    }

    @Override
    public void onUndoFavoriteChange() {
        invalidate();
    }

    @Override
    public void onStoreClick(TypeStore typeStore) {
        if (hostCallback != null) {
            // In this document, only the popular-stores grid calls this, so the click is credited
            // to popular stores.
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.POPULAR_STORES.getStringValue());
            hostCallback.onItemClick(typeStore);
        }
    }
}
