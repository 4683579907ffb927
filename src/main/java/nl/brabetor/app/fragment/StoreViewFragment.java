/*
 * Shows one store's screen with two tabs chosen by a radio group: a flyers list built by
 * StoreViewMainAdapter, and a paged, sortable offers grid built through offersDecorAdapter and
 * feedLoader. The store id and starting tab come from the fragment arguments. getStore fetches the
 * store and an offers count when no store is cached yet, then onStoreAvailable installs the
 * checked tab's adapter. Location and favorite changes arrive through activity-scoped view models
 * and trigger a reload or a rebind. Click-stream page views are registered on resume, on unhide
 * and on tab taps, and the offer sheet's dismiss listener is swapped in on resume or unhide and
 * handed back in onStop.
 */
package nl.brabetor.app.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import nl.brabetor.app.FeedItemsLoader;
import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.activity.LocationActivity;
import nl.brabetor.app.activity.LocationsActivity;
import nl.brabetor.app.activity.StoreInfoWebActivity;
import nl.brabetor.app.activity.WebViewActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.RequestCodes;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.constants.enums.StoresEnum;
import nl.brabetor.app.dataModel.neww.CountObject;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.fragment.base.BaseTabFragment;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.Translation;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.interfaces.UndoFavoriteListener;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.adapter.base.DecorConcatAdapter;
import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter;
import nl.brabetor.app.recyclerview.adapter.impl.OfferListAdapter;
import nl.brabetor.app.recyclerview.adapter.impl.StoreViewMainAdapter;
import nl.brabetor.app.recyclerview.decoration.FlyerGridDecoration;
import nl.brabetor.app.recyclerview.decoration.MyDividerDecoration;
import nl.brabetor.app.recyclerview.listener.EndReachScrollListener;
import nl.brabetor.app.recyclerview.listener.FeedElementListener;
import nl.brabetor.app.recyclerview.listener.StoreItemsListener;
import nl.brabetor.app.recyclerview.viewholder.BaseViewHolder;
import nl.brabetor.app.recyclerview.viewholder.NoItemsCardViewHolder;
import nl.brabetor.app.recyclerview.viewholder.SortHeaderViewHolder;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.viewmodel.ChangeViewModel;
import nl.brabetor.app.viewmodel.LocationChangeViewModel;
import nl.brabetor.app.viewtracker.ImpressionTracker;

public class StoreViewFragment extends BaseTabFragment implements StoreItemsListener, View.OnClickListener, UndoFavoriteListener {

    private ImageView storeLogoView;
    private TextView storeNameView;
    private ImageView favoriteBtn;
    /**
     * Static, so shared by every instance; it is passed to the offers adapter as its discover
     * alias each time a first page of offers arrives.
     */
    public static String sortingAlias = ClickStreamSourceSection.NEWEST_OFFERS.getStringValue();

    private StoreViewMainAdapter storeViewMainAdapter;

    private RecyclerView recyclerView;
    private RadioGroup radioGroup;

    /**
     * Stays -1 until the count request answers; while negative, configureNavBar labels the offers
     * button with the plain OFFERS text instead of a count.
     */
    private int offersCount = -1;

    private TextView locationView;

    /**
     * Sent with every offers request; only onDialogFragmentResult changes it, and each change
     * reloads the offers from the first page.
     */
    private String sortStrategy = "newest";
    private String sortStrategyName = Translation.sortName(sortStrategy);

    /**
     * Listener given to the offers list adapter: clicks are forwarded to the host, favorite taps
     * from that list are ignored.
     */
    private final FeedElementListener offersItemListener = new FeedElementListener() {
        @Override
        public void onItemClick(ItemTypeV2 item, int pos) {
            if (hostCallback != null)
                hostCallback.onItemClick(item);
        }

        @Override
        public void onFavoriteAdd(ItemTypeV2 item, int pos) {
            // do nothing
        }
    };

    /**
     * Bound to this instance and registered with OfferFragment in onResume and onHiddenChanged, so
     * closing an offer sheet records this page view again.
     */
    OfferFragment.BottomSheetDismissListener dismissListener = this::trackPageView;

    /**
     * Wraps the offer list adapter so header and empty-state rows can be added around the items;
     * its RecyclerView adapter is what the offers tab installs and what onEndReached compares
     * against.
     */
    private final DecorConcatAdapter<FeedRowAdapter> offersDecorAdapter = new DecorConcatAdapter<>(new OfferListAdapter(offersItemListener, true));
    /**
     * Pages are kept under the key "offers"; reloadStoreOffers resets it so the next request
     * starts again at offset 0.
     */
    private final FeedItemsLoader<FeedObject> feedLoader = new FeedItemsLoader<>();

    private TypeStore store;
    private int storeId;
    private int tab;

    /**
     * The store id and tab are stored as arguments and read back in onViewCreated; tab 1 checks
     * the second (offers) button when the nav bar is configured.
     */
    public static StoreViewFragment instance(@IntRange(from = 0) int id, int tab) {
        StoreViewFragment fragment = new StoreViewFragment();
        Bundle b = new Bundle(1);
        b.putInt(Tag.STORE_ID, id);
        b.putInt("tab", tab);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Tab 0 leaves the layout's default button checked, which the flyers path treats as the first
     * tab.
     */
    public static StoreViewFragment instance(@IntRange(from = 0) int id) {
        return instance(id, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fires for every emitted value: the city label is refreshed only when changed is true and
        // the view exists, but invalidate and so a store reload runs every time.
        new ViewModelProvider(requireActivity())
                .get(LocationChangeViewModel.class)
                .getLiveData()
                .observe(getViewLifecycleOwner(), changed -> {
                    if (changed && locationView != null)
                        locationView.setText(SettingsLocation.cityName());
                    invalidate();
                });

        // A favorite change only rebinds the current rows and the heart icon; no data is fetched
        // again.
        new ViewModelProvider(requireActivity())
                .get(ChangeViewModel.class)
                .getFavoriteChangeViewModel()
                .observe(getViewLifecycleOwner(), bool -> {
                    if (bool)
                        invalidateViews();
                });

        // Paired with onStop, which hands OfferFragment the listener returned by
        // getPreviousDismissListener.
        OfferFragment.setPreviousDismissListener();

        return inflater.inflate(R.layout.store_view_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While an offer sheet is open no page view is recorded here; dismissListener records it
        // when the sheet is closed instead.
        if (!isHidden() && !OfferFragment.getIsOfferOpen()) {
            OfferFragment.setDismissListener(dismissListener);
            trackPageView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Same rule as onResume, applied when a hidden fragment is shown again.
        if (!hidden && !OfferFragment.getIsOfferOpen()) {
            OfferFragment.setDismissListener(dismissListener);
            trackPageView();
        }
    }

    @Override
    protected void configureNavBar(View view) {

        super.configureNavBar(view);
        storeLogoView = view.findViewById(R.id.store_logo);
        storeNameView = view.findViewById(R.id.store_name);
        favoriteBtn = view.findViewById(R.id.store_favorite);
        locationView = view.findViewById(R.id.location_name);
        // Set here once and kept current by the location observer in onCreateView.
        locationView.setText(SettingsLocation.cityName());
        locationView.setOnClickListener(this);

        // store is null until getStore succeeds, so taps before then do nothing.
        favoriteBtn.setOnClickListener(v -> {
            if (store != null) {
                changeFavoriteState(store);
            }
        });

        radioGroup = view.findViewById(R.id.group_switch);

        RadioButton btn1 = radioGroup.findViewById(R.id.btn_first);
        RadioButton btn2 = radioGroup.findViewById(R.id.btn_second);

        // Any tab value other than 1 leaves the layout's default selection.
        if (tab == 1)
            radioGroup.check(R.id.btn_second);

        // isPressed separates user taps from programmatic check calls, so only taps change the
        // click-stream source; the reload and page view run only while resumed.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (btn1.isPressed()) {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.HEADER_FLYERS.getStringValue());
            } else if (btn2.isPressed()) {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.HEADER_OFFERS.getStringValue());
            }
            if (isResumed()) {
                getStore();
                trackPageView();
            }
        });

        // When the nav bar is rebuilt after the store is already loaded, its views are filled at
        // once rather than waiting for a new request.
        if (store != null)
            updateFragmentViews();

        ((RadioButton) radioGroup.findViewById(R.id.btn_first)).setText(App.translations().FLYERS);

        // Reuses the count from an earlier getTotalCount answer when one exists.
        if (offersCount >= 0)
            ViewUtil.setOffersTitle(radioGroup.findViewById(R.id.btn_second), offersCount);
        else
            ((RadioButton) radioGroup.findViewById(R.id.btn_second)).setText(App.translations().OFFERS);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Column count: 2 on phones, 4 on tablets in portrait, 5 on tablets in landscape.
        final int gridCount = ViewUtil.isTablet(getActivity())
                ? (ViewUtil.isPortrait(getActivity()) ? 4 : 5)
                : 2;

        recyclerView = view.findViewById(R.id.rv);
        GridLayoutManager manager = new GridLayoutManager(view.getContext(), gridCount);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new FlyerGridDecoration(gridCount, ViewUtil.dpToPx(2)));
        // Each item gets an extra 4dp of top offset; the divider is drawn only under the flyers
        // adapter, only below horizontal-list rows, and never for the last two positions.
        recyclerView.addItemDecoration(new MyDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL) {
            private int topExtra = ViewUtil.dpToPx(4);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top += topExtra;
            }

            @Override
            protected boolean shouldDraw(View child, int parentPos, int adapterPosition) {
                return recyclerView.getAdapter() instanceof StoreViewMainAdapter
                        && parentPos < recyclerView.getAdapter().getItemCount() - 2
                        && recyclerView.getAdapter().getItemViewType(parentPos) == R.layout.discover_horizontal_list;
            }
        });

        // Flyer and offer cards take one column while every other row (sort header, horizontal
        // lists, empty card) spans the full width; with gridCount 2, two offers sit side by side
        // under a full-width header.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                return adapter == null || adapter.getItemViewType(position) == R.layout.discover_flyer
                        || adapter.getItemViewType(position) == R.layout.default_offer_item
                        ? 1 : gridCount;
            }
        });

        // Only the offers tab pages; in the flyers tab, reaching the end loads nothing.
        recyclerView.addOnScrollListener(new EndReachScrollListener() {
            @Override
            public void onEndReached() {
                if (recyclerView.getAdapter() == offersDecorAdapter.getRecyclerViewAdapter())
                    requestStoreOffers();
            }
        });

        // storeId and tab are only known after this runs; every request uses storeId.
        if (getArguments() != null) {
            tab = getArguments().getInt("tab", 0);
            storeId = getArguments().getInt(Tag.STORE_ID);
        }

        // Impressions for both tabs are tagged with the STORE page and the STORE_FLYERS section.
        ImpressionTracker.bindImpressionTracker( this.getActivity(), recyclerView, ClickStreamPage.STORE.getValue(),
                ClickStreamSourceSection.STORE_FLYERS.getStringValue());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds from the same RecyclerView bound in onViewCreated.
        ImpressionTracker.unBindImpressionTracker(this.getActivity(), recyclerView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onStop has already run by now, handing OfferFragment the earlier listener; here only
        // this field is cleared.
        dismissListener = null;
    }

    /**
     * Requires store and favoriteBtn to be set; shows a filled heart when the store's id is among
     * the favorite store ids, otherwise a gray outline.
     */
    private void setFavoriteBtnDrawable() {
        if (RealmRuntime.getFavoriteStoreIds().contains(store.id)) {
            favoriteBtn.setImageDrawable(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_heart_fill));
        } else {
            favoriteBtn.setImageDrawable(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_heart_stroke_gray));
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        getStore();
    }

    /**
     * Offset 0 marks the first page: only its callback goes through wrap, and on success it sets
     * the tab count, replaces the items and adds the header and empty-state rows; later pages are
     * appended. On failure, decorations are added only when no items exist, so an empty card
     * appears instead of a blank list.
     */
    private void requestStoreOffers() {
        feedLoader.load("offers", (callback, offset) ->
                        RequestManager.getStoreOffers(getActivity(), storeId, offset, sortStrategy, offset == 0 ? wrap(callback) : callback))
                .onSuccessAdvanced((code, data, offset, total) -> {
                    if (offset == 0) {
                        ViewUtil.setOffersTitle(radioGroup.findViewById(R.id.btn_second), data.getTotal());
                        offersDecorAdapter.getItemsAdapter().setDiscoverAlias(sortingAlias);
                        offersDecorAdapter.getItemsAdapter().update(data.items, data.getTotal());
                        onOffersInitialResponse();
                    } else
                        offersDecorAdapter.getItemsAdapter().addAll(data.items);
                })
                .onFailure(() -> {
                    if (offersDecorAdapter.getItemsAdapter().isEmpty())
                        onOffersInitialResponse();
                });
    }

    /**
     * The header shows the loader's total; with a total of 0 the sort control is hidden. The
     * empty-state card is added only when no offers arrived and reads store.name, so it depends on
     * the store being loaded.
     */
    private void onOffersInitialResponse() {
        offersDecorAdapter.addDecoration(R.layout.item_header_sort).onCreate(view -> {
            SortHeaderViewHolder holder = new SortHeaderViewHolder(view);

            final int count = feedLoader.getTotalCount("offers");
            holder.updateCount(count, FeedItemView.OFFER);

            if (count > 0) {
                holder.sortView.setVisibility(View.VISIBLE);
                holder.sortView.setText(sortStrategyName);
                holder.sortView.setOnClickListener(v -> AppUtils.showBottomSort(this, sortStrategy, FeedItemView.OFFER)
                        .addDismissListener(this::onDialogFragmentResult));
            } else
                holder.sortView.setVisibility(View.GONE);

            return holder;
        });

        if (offersDecorAdapter.getItemsAdapter().isEmpty()) {
            offersDecorAdapter.addDecoration(R.layout.no_fliers_store_item).onCreate(view -> {
                NoItemsCardViewHolder holder = new NoItemsCardViewHolder(view);
                // Without a logo thumbnail a null URL is passed to loadThumbImage.
                BaseViewHolder.loadThumbImage((store.logoTn != null) ? store.logoTn.getUrl() : null, holder.imageView);

                holder.textView1.setText(Utility.format(App.translations().NO_STORE_OFFERS, store.name));
                holder.textView2.setText(Utility.format(App.translations().ADD_STORE_FAVORITE_PITCH, store.name));
                holder.addButtonText.setText(App.translations().ADD_AS_FAVORITE);
                holder.addButton.setOnClickListener(v -> changeFavoriteState(store));

                return holder;
            }).onBind(holder -> {
                if ((holder instanceof NoItemsCardViewHolder)) {
                    NoItemsCardViewHolder itemsHolder = (NoItemsCardViewHolder) holder;

                    // the favorite pitch is only shown while the store is not a favorite
                    if (!RealmRuntime.getFavoriteStoreIds().contains(store.id)) {
                        itemsHolder.textView2.setVisibility(View.VISIBLE);
                        itemsHolder.addButton.setVisibility(View.VISIBLE);
                    } else {
                        itemsHolder.textView2.setVisibility(View.GONE);
                        itemsHolder.addButton.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Decorations and items are cleared first so a reload never duplicates the header or empty
     * card; resetting the loader makes the following request take the offset 0 branch.
     */
    private void reloadStoreOffers() {
        offersDecorAdapter.clearDecorations();
        offersDecorAdapter.getItemsAdapter().clear();
        recyclerView.setAdapter(offersDecorAdapter.getRecyclerViewAdapter());

        feedLoader.reset();
        requestStoreOffers();
    }

    /**
     * The adapter is created once and reused; later calls only give it the current store.
     */
    private void loadFliers() {
        if (storeViewMainAdapter == null)
            storeViewMainAdapter = new StoreViewMainAdapter(this, getActivity(), cachePool(), new FeedItemsLoader<>());
        storeViewMainAdapter.update(store);

        recyclerView.setAdapter(storeViewMainAdapter);
    }

    /**
     * With no cached store, two requests run independently: the count sets the offers label, and
     * the store response sets the flyers label to the onlineFliers size (0 when null), fills the
     * views and loads the tab. A null store response is ignored and nothing loads. With a cached
     * store, only the tab reload runs.
     */
    private void getStore() {
        if (store == null) {
            final String url = "stores/" + storeId + "/offers";
            RequestManager.getTotalCount(getActivity(), url, new SimpleNetCallback<CountObject>() {
                @Override
                public void onSuccess(CountObject counter, int statusCode) {
                    offersCount = counter.total;
                    ViewUtil.setOffersTitle(radioGroup.findViewById(R.id.btn_second), counter.total);
                }
            });

            RequestManager.getStore(getActivity(), storeId, wrap(new SimpleNetCallback<TypeStore>() {
                @Override
                public void onSuccess(TypeStore store, int statusCode) {
                    if (store != null) {
                        StoreViewFragment.this.store = store;
                        ViewUtil.setFliersTitle(radioGroup.findViewById(R.id.btn_first),
                                StoreViewFragment.this.store.onlineFliers == null ? 0 : StoreViewFragment.this.store.onlineFliers.size());

                        updateFragmentViews();
                        onStoreAvailable();
                    }
                }
            }));
        } else {
            onStoreAvailable();
        }
    }

    /**
     * btn_first selects flyers; any other checked button reloads offers from the first page.
     */
    private void onStoreAvailable() {
        if (radioGroup.getCheckedRadioButtonId() == R.id.btn_first)
            loadFliers();
        else
            reloadStoreOffers();
    }

    /**
     * The click-stream source is set before either path; when AppUtils.openWebPage returns false
     * the store site opens in WebViewActivity with its id, name and URL.
     */
    private void openStoreInBrowser() {
        if (store != null) {
            ClickStreamSourceManager.createAndSetCurrentClickStreamSource(
                    ClickStreamPage.CLICK_OUT_STORE, storeId);
            if (!AppUtils.openWebPage(store.websiteUrl)) {
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("store_id", store.id);
                i.putExtra("title", store.name);
                i.putExtra("url", store.websiteUrl);
                startActivity(i);
            }
        }
    }

    /**
     * Requires store and the nav bar views; both the logo and the name open the store website.
     */
    private void updateFragmentViews() {
        Picasso.get()
                .load((store.logoTn != null) ? store.logoTn.getUrl() : null)
                .placeholder(R.drawable.ic_image_placeholder)
                .into(storeLogoView);
        storeLogoView.setOnClickListener((v) -> openStoreInBrowser());
        storeNameView.setText(store.name);
        storeNameView.setOnClickListener((v) -> openStoreInBrowser());


        setFavoriteBtnDrawable();
    }

    @Override
    public void openPage(StoresEnum key) {
        if (store == null)
            return;

        switch (key) {
            case LOCATIES:
                Intent intent = new Intent(getActivity(), LocationsActivity.class);
                intent.putExtra(Tag.STORE_ID, store.id);
                intent.putExtra(Tag.STORE_LOCATIONS_COUNT, store.locationsCount);
                intent.putExtra("STORE_NAME", store.name);
                startActivity(intent);
                break;
            case OVER: {
                Intent mIntent = new Intent(getActivity(), StoreInfoWebActivity.class);
                mIntent.putExtra("webData", store.content);
                mIntent.putExtra("webInfo", store.name);
                mIntent.putExtra("webUrl", store.websiteUrl);
                mIntent.putExtra("storeId", store.id);
                startActivity(mIntent);
                break;
            }
            case NAAR_DE_WEBSITE:
                openStoreInBrowser();
                break;
        }
    }

    @Override
    public void onClickShowAll(String logicalGroup, String title) {
        ClickStreamPage clickStreamPage = ClickStreamPage.SIMILAR_FLYERS;
        String clickStreamSource = ClickStreamHelper.getSourceSection(logicalGroup);
        String baseUrl = null;

        if ("related_fliers".equals(logicalGroup)) {
            baseUrl = "stores/" + storeId + "/related-flyers";
            ClickStreamSourceManager.updateClickStreamSource(clickStreamSource);
            ClickStreamHelper.registerPageView(clickStreamPage, ClickStreamSourceManager.getCurrentClickStreamSource(), storeId);
            ClickStreamSourceManager.createAndSetCurrentClickStreamSource(clickStreamPage, storeId);

        } else if ("newest_offers".equals(logicalGroup)) {
            baseUrl = "stores/" + storeId + "/offers";
            clickStreamPage = ClickStreamPage.STORE_OFFERS;
            ClickStreamSourceManager.updateClickStreamSource(clickStreamSource);
            ClickStreamHelper.registerPageView(clickStreamPage, ClickStreamSourceManager.getCurrentClickStreamSource(), storeId);
            ClickStreamSourceManager.createAndSetCurrentClickStreamSource(clickStreamPage, storeId);
        }

        if (hostCallback != null && baseUrl != null)
            hostCallback.addFragment(ItemGridScreenFragment.instance(baseUrl, title, "newest", clickStreamPage));
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int pos) {
        if (hostCallback != null)
            hostCallback.onItemClick(item);
    }

    /**
     * Invalidate current fragment
     */
    private void invalidateViews() {
        // Rebinding all rows refreshes favorite-dependent parts such as the empty card's pitch.
        if (recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();

        if (store != null) {
            setFavoriteBtnDrawable();
        }
    }

    /**
     * Bundle from the sort sheet; an empty strategy is ignored, and a missing display name falls
     * back to the translated name of the strategy.
     */
    private void onDialogFragmentResult(Bundle data) {
        if (data == null)
            return;

        String strategy = data.getString("SORT_STRATEGY");
        String strategyName = data.getString("SORT_STRATEGY_NAME");

        if (!TextUtils.isEmpty(strategy)) {
            sortStrategy = strategy;
            sortStrategyName = TextUtils.isEmpty(strategyName) ? Translation.sortName(sortStrategy) : strategyName;
            reloadStoreOffers();
        }
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 item) {
        changeFavoriteState(item);
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 entity) {
        // Setting true also reaches this fragment's own observer, which calls invalidateViews; the
        // snack bar is shown only for entities with a non-empty name.
        new ViewModelProvider(requireActivity())
                .get(ChangeViewModel.class)
                .getFavoriteChangeViewModel()
                .setValue(true);

        if (!TextUtils.isEmpty(entity.name) && hostCallback != null)
            hostCallback.showSnackBar(entity);
    }

    @Override
    public void onUndoFavoriteChange() {
        invalidateViews();
    }

    private ViewGroup.LayoutParams childLP() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        // Started from the activity, so the result is delivered to the activity rather than to
        // this fragment.
        if (view.getId() == R.id.location_name && getActivity() != null) {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.CLICK.getStringValue());
            getActivity().startActivityForResult(new Intent(App.context(), LocationActivity.class), RequestCodes.OPEN_LOCATIONS_CODE);
        }
    }

    /**
     * Chooses the page from the checked button, registers it with the current source, then makes
     * it the current source for later events.
     */
    private void trackPageView() {
        if (radioGroup.getCheckedRadioButtonId() == R.id.btn_first) {
            ClickStreamHelper.registerPageView( ClickStreamPage.STORE, ClickStreamSourceManager.getCurrentClickStreamSource(), storeId);
            ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.STORE, storeId);
        } else {
            ClickStreamHelper.registerPageView( ClickStreamPage.STORE_OFFERS, ClickStreamSourceManager.getCurrentClickStreamSource(), storeId);
            ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.STORE_OFFERS, storeId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the listener swap made in onResume and onHiddenChanged.
        OfferFragment.setDismissListener(OfferFragment.getPreviousDismissListener());
    }

    @Override
    public boolean onBackPressed() {
        // Marks the source as BACK before the base class handles the press.
        ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.BACK.getStringValue());
        return super.onBackPressed();
    }
}
