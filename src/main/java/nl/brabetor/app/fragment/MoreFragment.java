/*
 * Builds the More tab: a list of navigation rows (offers, flyers, stores, categories, promoted
 * categories, account or login rows, info links) and a header with a greeting, a login button and
 * the city. The list is built only after two async steps. onViewCreated fetches the promoted
 * categories, and that callback waits for the user profile through getProfileContinueWith before
 * clearing and refilling the adapter. userProfile is a cache shared by the header and the list.
 * When the login state changes, onUserChanged empties the cache and rebuilds both; the change is
 * signalled by a shared view model or noticed in onResume. Most row clicks record a click-stream
 * source, then push a fragment through hostCallback.
 */
package nl.brabetor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.LocationActivity;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.activity.WelcomeActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.RequestCodes;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.constants.enums.LoginEnum;
import nl.brabetor.app.constants.enums.SettingsEnum;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.app.fragment.base.BaseTabFragment;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.BundleBuilder;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.Translation;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.other.LoginCardSettingItem;
import nl.brabetor.app.other.ProfileStatusSettingItem;
import nl.brabetor.app.other.SettingItem;
import nl.brabetor.app.recyclerview.adapter.impl.MoreFragmentAdapter;
import nl.brabetor.app.recyclerview.decoration.SectionItemsDecoration;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.viewmodel.ChangeViewModel;
import nl.brabetor.app.viewmodel.LocationChangeViewModel;
import nl.brabetor.app.webservice.translationService.model.Map;

public class MoreFragment extends BaseTabFragment{

    /**
     * Assigned in configureNavBar and null before that, so the location observer checks it before
     * writing.
     */
    private TextView locationView;
    private MoreFragmentAdapter adapter;
    /**
     * The fetch callback replaces this list rather than changing it; it stays empty until the
     * callback runs.
     */
    private List<TypeCategory> promotedCategories = new ArrayList<>();
    /**
     * Guest state captured at the last build; onResume compares it with the live value to catch a
     * login or logout that happened while the tab was away.
     */
    private boolean isGuestUser;
    /**
     * Cached profile; null means not loaded yet, reset by onUserChanged, or the last fetch failed.
     */
    private ModelGetProfile userProfile;
    /**
     * Held as a single instance so that a build can add or remove this same object, depending on
     * the completeness score.
     */
    private final SettingItem profileStatusSettingItem = ProfileStatusSettingItem.instance()
            .action(() -> this.addFragment(new AccountEditFragment()));

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_fragment_view, container, false);
        loadingView = view.findViewById(R.id.main_progress);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts before the adapter below is created; its callbacks check adapter for
        // null before rebuilding.
        getPromotedCategories();
        isGuestUser = getIsGuest();
        RecyclerView rv = view.findViewById(R.id.more_rv);
        // The adapter starts empty and is filled only by the fetch callbacks, through
        // setupAdapterWithProfile.
        rv.setAdapter(adapter = new MoreFragmentAdapter());
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rv.addItemDecoration(new SectionItemsDecoration());
    }

    private void setupAdapterData() {
        Map translation = App.translations();
        // Offers and flyers go to the host's show-all handler with a feed alias; the click does
        // nothing when no host is attached.
        adapter.add(SettingItem.basic(translation.OFFERS).action(() -> {
            if (hostCallback != null) {
                FeedObject object = new FeedObject();
                object.alias = "trending_offers";
                hostCallback.onClickButtonShowAll(this, object);
            }
        }));
        adapter.add(SettingItem.basic(translation.FLYERS).action(() -> {
            if (hostCallback != null) {
                FeedObject object = new FeedObject();
                object.alias = "newest";
                hostCallback.onClickButtonShowAll(this, object);
            }
        }));
        adapter.add(SettingItem.basic(translation.getSTOREPAGESHOPS()).action(() -> {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.STORES.getStringValue());
            this.addFragment(BookmarkItemsListFragment.instance("store"));
        }));
        adapter.add(SettingItem.basic(translation.CATEGORIES).action(() -> {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.ALL_CATEGORIES.getStringValue());
            this.addFragment(new CategoriesFragment());
        }));
        if (!promotedCategories.isEmpty()) {
            // Each lambda captures its own cat, so every row opens the category whose name it
            // shows.
            for (TypeCategory cat : promotedCategories) {
                adapter.add(SettingItem.basic(cat.name).action(() -> {
                    ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.PROMOTED_CATEGORY.getStringValue());
                    this.addFragment(CategoryItemFragment.instance(cat.name, cat.id, cat.slug));
                }));
            }
        }

        // Guests get a login card and settings, but no account header or profile rows.
        if (isGuestUser) {
            adapter.add(LoginCardSettingItem.instance());
            adapter.add(SettingItem.basic(translation.SETTINGS_AND_NOTIFICATIONS).action(() -> {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.SETTINGS.getStringValue());
                this.addFragment(new UserSettingsFragment());
            }));
        } else {
            adapter.addHeader(translation.ACCOUNT);
            // The status row is dropped only for a known profile scoring exactly 100; a score of
            // 99, or no profile at all, adds it.
            if (userProfile != null && userProfile.getCompletenessScore() == 100) {
                adapter.remove(profileStatusSettingItem);
            } else {
                adapter.add(profileStatusSettingItem);
            }
            adapter.add(SettingItem.basic(translation.PROFILE).action(() -> {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.PROFILE.getStringValue());
                // The field is read when the row is clicked, not when the list is built.
                if(isGuestUser) {
                    startActivity(new Intent(getActivity(), WelcomeActivity.class).putExtra(Tag.VISIBLE_CHECK, true));
                } else {
                    if(hostCallback != null) {
                        AccountEditFragment accountEditFragment = new AccountEditFragment();
                        hostCallback.addFragment(accountEditFragment);
                    }
                }
            }));
            adapter.add(SettingItem.basic(translation.SETTINGS_AND_NOTIFICATIONS).action(() -> {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.SETTINGS.getStringValue());
                this.addFragment(new UserSettingsFragment());
            }));
        }
        adapter.addHeader(translation.MORE_INFO);
        adapter.add(SettingItem.basic(SettingsEnum.SETTINGSFAQ).action(() -> {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.FAQ.getStringValue());
            addFragment(new FAQFragment());
        }));
        adapter.add(SettingItem.basic(SettingsEnum.ALGEMENE_VOORVAARDEN).action(() -> {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.TERMS_AND_CONDITIONS.getStringValue());
            // Terms and privacy both open PrivacyPolicyFragment; only the "flag" argument differs,
            // 1 here and 2 below.
            addFragment(new PrivacyPolicyFragment(), new BundleBuilder().with("flag", 1));
        }));
        adapter.add(SettingItem.basic(SettingsEnum.PRIVACY_BELEID).action(() -> {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.PRIVACY.getStringValue());
            addFragment(new PrivacyPolicyFragment(), new BundleBuilder().with("flag", 2));
        }));
        adapter.add(SettingItem.basic(SettingsEnum.BEOORDEEL_ONZE_APP).action(() -> AppUtils.openAppPage(getActivity())));
        adapter.add(SettingItem.info(SettingsEnum.APP_VERSIE, "2.5.7").action(() -> AppUtils.openAppPage(getActivity())));
        // Rows are only added in the steps above, so the view is told once, after the whole list
        // is in place.
        adapter.notifyDataSetChanged();
    }

    private void getPromotedCategories() {
        RequestManager.getPromotedCategories(getActivity(), wrap(new SimpleNetCallback<FeedObjectTyped<TypeCategory>>() {
            @Override
            public void onSuccess(FeedObjectTyped<TypeCategory> result, int statusCode) {
                // Any result that Utility.isEmpty rejects becomes a fresh empty list, so the build
                // can loop over it without a null check.
                if (!Utility.isEmpty(result.items)) {
                    promotedCategories = result.items;
                } else {
                    promotedCategories = new ArrayList<>();
                }
                if (adapter != null) {
                    adapter.clear();
                    setupAdapterWithProfile();
                }
            }

            @Override
            public void onFailure(Object errorResult, String errorMessage, int statusCode) {
                // A failed fetch still builds the list, just without promoted rows.
                if (adapter != null) {
                    adapter.clear();
                    setupAdapterWithProfile();
                }
            }
        }, true));
    }

    private void setupAdapterWithProfile() {
        // The list depends on the profile for the completeness row, so the build waits for it. If
        // the profile fetch fails, it is built without one.
        getProfileContinueWith(() -> {
            // Clearing again right before the refill means that two overlapping builds, each
            // waiting on its own profile fetch, don't stack their rows.
            adapter.clear();
            setupAdapterData();
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any emitted value triggers a full refresh; the boolean itself is ignored.
        new ViewModelProvider(getActivity()).get(ChangeViewModel.class).getUserChangedViewModel().observe(this, aBoolean -> onUserChanged());
        new ViewModelProvider(getActivity()).get(LocationChangeViewModel.class).getLiveData().observe(this, isLocationChange -> {
            // Only a true value rewrites the city; false emissions are ignored.
            if (isLocationChange) {
                if (locationView != null) {
                    locationView.setText(SettingsLocation.cityName());
                }
            }
        });
    }

    private boolean getIsGuest() {
        // The live value from the User singleton, read on every call rather than cached.
        return User.getInstance(App.context()).isGuestUser();
    }

    private void addFragment(Fragment fragment) {
        // Without a host the navigation is silently dropped.
        if (hostCallback != null) hostCallback.addFragment(fragment);
    }

    private void addFragment(Fragment fragment, BundleBuilder builder) {
        if (hostCallback != null) {
            // The arguments are attached only when there is a host to receive the fragment.
            fragment.setArguments(builder.get());
            hostCallback.addFragment(fragment);
        }
    }

    @Override
    protected void configureNavBar(@NonNull View parent) {
        TextView welcomeText = parent.findViewById(R.id.user_msg);
        AppCompatTextView loginButton = parent.findViewById(R.id.btn_login);
        ((TextView) parent.findViewById(R.id.app_bar_title)).setText(Translation.getMainTabTitle("more"));
        // Signed-in users get the greeting once the profile is known; with no profile it ends with
        // an empty name after the space.
        if (!getIsGuest()) {
            loginButton.setVisibility(View.GONE);
            getProfileContinueWith(() -> {
                // The header pushes the same cached profile into the adapter, so the rows can use
                // it too.
                adapter.setUserProfile(userProfile);
                welcomeText.setText(String.format("%s %s", Translation.get(LoginEnum.WELKOM_BIJ), userProfile != null ? userProfile.getFirstName() : ""));
            });
        } else {
            loginButton.setVisibility(View.VISIBLE);
            welcomeText.setText(Translation.get(SettingsEnum.NIET_INGELOGD));
            loginButton.setText(Translation.get(SettingsEnum.INLOGGEN));
            loginButton.setOnClickListener(d -> {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.HEADER_LOGIN.getStringValue());
                startActivity(new Intent(App.context(), WelcomeActivity.class).putExtra(Tag.VISIBLE_CHECK, true));
            });
        }

        locationView = parent.findViewById(R.id.location_name);
        locationView.setText(SettingsLocation.getInstance(App.context()).getCityName());
        locationView.setOnClickListener(v -> {
            if (getActivity() != null) {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.CLICK.getStringValue());
                // Started on the activity, so the result arrives in the activity's
                // onActivityResult, not this fragment's.
                getActivity().startActivityForResult(new Intent(getActivity(), LocationActivity.class), RequestCodes.OPEN_LOCATIONS_CODE);
            }
        });
    }

    // Runs the action right away if the profile is cached, otherwise once the fetch has ended.
    private void getProfileContinueWith(@NonNull final Runnable run) {
        // A cache hit runs the action at once, on the caller's call stack.
        if (userProfile != null) {
            run.run();
        } else {
            APIExtended.getProfile(new SimpleNetCallback<ModelGetProfile>() {
                @Override
                public void onSuccess(ModelGetProfile result, int statusCode) {
                    if (result != null) {
                        userProfile = result;
                        // The User singleton is updated and the activity re-checks the user info
                        // before the waiting action runs.
                        User.getInstance().updateFilledUserInfo(result);
                        checkUserInfo();
                        run.run();
                    }
                }

                @Override
                public void onFailure(Object identifier, String message, int errorCode) {
                    run.run();
                }
            });
        }
    }

    private void checkUserInfo() {
        FragmentActivity activity = getActivity();
        // Only a MainActivity host gets the re-check; other hosts skip it.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).checkUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab records no page view; onHiddenChanged records it when the tab is shown.
        if (!isHidden()) {
            trackPageView();
        }
        boolean isGuest = getIsGuest();
        // Rebuilds only when the view exists and the guest state flipped since the last build.
        if (getView() != null && isGuestUser != isGuest) {
            onUserChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            trackPageView();
        }
    }

    private void onUserChanged() {
        // Clearing the cache makes the next getProfileContinueWith fetch again for the new user.
        userProfile = null;
        isGuestUser = getIsGuest();
        if (getView() != null) {
            // The header and the list are both redone, since both depend on guest state and
            // profile.
            configureNavBar(getView());
            setupAdapterWithProfile();
        }
    }

    private void trackPageView() {
        // The view is logged under the previous source before MORE replaces it; swapping these two
        // calls would log MORE as its own source.
        ClickStreamHelper.registerPageView(ClickStreamPage.MORE, ClickStreamSourceManager.getCurrentClickStreamSource());
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.MORE);
    }
}
