/*
 * Shows the user's shopping list in a RecyclerView, rebuilt from a server fetch in invalidate().
 * Unchecked items without a store come first, then one header and block per store, then a login
 * footer for guests, then a checked section. Swipes, the edit dialog and the undo snackbar change
 * the server through RequestManager, patch the adapter in place, and mirror the change into the
 * local Realm copy through BrabetorAsyncRealm. itemsCountCache holds the unchecked count for the
 * host's badge and is adjusted locally between fetches. The nav bar search box doubles as the
 * input for new free-text items, the list can be shared as plain text, and page views are logged
 * on resume, on unhide and when dialogs close.
 */
package nl.brabetor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.ClickStreamButtonLocation;
import nl.brabetor.app.constants.enums.ClickStreamName;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.DatePeriod;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.flyer.FlyerActivity;
import nl.brabetor.app.fragment.base.BaseTabFragment;
import nl.brabetor.app.fragment.dialog.MyBottomDialogFragment;
import nl.brabetor.app.fragment.dialog.ShopItemFragment;
import nl.brabetor.app.helper.AddToMyListHelper;
import nl.brabetor.app.helper.AlertDialogHelper;
import nl.brabetor.app.helper.AnimationUtils;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.SearchController;
import nl.brabetor.app.helper.ToolTip;
import nl.brabetor.app.helper.Translation;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.helper.snackbar.SnackBarHelper;
import nl.brabetor.app.helper.snackbar.model.SnackBar;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.recyclerview.adapter.impl.ShoppingListAdapter;
import nl.brabetor.app.recyclerview.decoration.MyDividerDecoration;
import nl.brabetor.app.recyclerview.touch.SwipeCallbackAuto;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.viewmodel.ChangeViewModel;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * Implements the adapter's ItemClickListener, so row actions raised by ShoppingListAdapter (open
 * offer, edit, mark, remove, remove all checked) call back into the methods below.
 */
public class ShoppingListFragment extends BaseTabFragment implements ShoppingListAdapter.ItemClickListener {

    private RecyclerView rv;
    private View placeholderView;
    /**
     * Completed items from the last non-empty fetch, rebuilt by invalidate(); null until such a
     * fetch has run. addItem uses its size to estimate where the checked section starts.
     */
    private List<TypeShopListItem> checkedItems;
    private ShoppingListAdapter adapter;
    /**
     * Guest state read at construction and refreshed in invalidate(); onResume compares it with
     * the live value to reload the list after a login or logout.
     */
    private boolean isGuestUser = User.getInstance(App.context()).isGuestUser();
    private TranslationResponseModel translate;
    /**
     * Unchecked item count shown on the badge. It is set from each fetch and then adjusted by
     * local mark and remove actions without refetching.
     */
    private int itemsCountCache;
    /**
     * Set when the share sheet is opened, so the onResume that follows the return from it logs no
     * extra page view; cleared in onResume and onStop.
     */
    private boolean sharePressed = false;
    private View addBtn;
    private LinearLayout snackBarContainer;
    /**
     * Unchecked items with no store name. The list is static, so all instances of this fragment
     * share it. It drives the duplicate-name check, seeds the search fragment, and its size is the
     * row count of the top block, which is used as a scroll target.
     */
    private static List<TypeShopListItem> TOPIC_SHOPPING_ITEMS = new ArrayList<>();

    @Override
    public void invalidate() {
        super.invalidate();
        isGuestUser = User.getInstance(App.context()).isGuestUser();
        RequestManager.getShoppingItems(getActivity(), wrap(new SimpleNetCallback<FeedObjectTyped<TypeShopListItem>>() {
            @Override
            public void onSuccess(FeedObjectTyped<TypeShopListItem> item, int responseCode) {
                // Both are emptied before the rebuild, so the static list and the adapter are
                // refilled together in the same pass.
                TOPIC_SHOPPING_ITEMS.clear();
                adapter.clear();
                if (!Utility.isEmpty(item.getElements())) {
                    itemsCountCache = item.getElements().size();
                    showPlaceholder(false);
                    // Replaces the local Realm copy with the fetched set; the empty branch resets
                    // it with an empty list.
                    BrabetorAsyncRealm.resetShopItems(item.getElements(), BrabetorAsyncRealm.BACKGROUND_EXECUTOR);
                    // LinkedHashMap keeps store groups in the order each store first appears in
                    // the response, so the headers follow server order.
                    Map<String, List<TypeShopListItem>> items = new LinkedHashMap<>();
                    checkedItems = new ArrayList<>();
                    for (TypeShopListItem listItem : item.getElements()) {
                        if (listItem.isCompleted) {
                            checkedItems.add(listItem);
                            // Logos are also registered for completed items, because their store
                            // may have no header of its own.
                            adapter.addStoreUrl(listItem.storeName, listItem.storeLogo);
                            itemsCountCache--;
                        } else {
                            if (!TextUtils.isEmpty(listItem.storeName)) {
                                List<TypeShopListItem> child = items.get(listItem.storeName);
                                if (child == null) {
                                    child = new ArrayList<>();
                                    items.put(listItem.storeName, child);
                                    adapter.addStoreUrl(listItem.storeName, listItem.storeLogo);
                                }
                                child.add(listItem);
                            } else {
                                // Store-less items go straight into the adapter before any header,
                                // so they form the top block.
                                TOPIC_SHOPPING_ITEMS.add(listItem);
                                adapter.add(listItem);
                            }
                        }
                    }
                    // Store groups come after the top block, each as a header followed by its
                    // items.
                    for (Map.Entry<String, List<TypeShopListItem>> listItem : items.entrySet()) {
                        adapter.addHeader(listItem.getKey());
                        adapter.addAll(listItem.getValue());
                    }
                    // For guests, the login footer sits between the store groups and the checked
                    // section.
                    if (isGuestUser) {
                        adapter.addFooter("LOGIN_CARD");
                    }
                    // The checked section is added last. notifyItemMarked relies on this when it
                    // scans from the top for the first completed row.
                    if (!checkedItems.isEmpty()) {
                        adapter.addHeader(App.translations().CHECKED_SECTION);
                        for (TypeShopListItem listItem : checkedItems) {
                            adapter.add(listItem);
                        }
                    }
                } else {
                    itemsCountCache = 0;
                    showPlaceholder(true);
                    BrabetorAsyncRealm.resetShopItems(Collections.emptyList(), BrabetorAsyncRealm.BACKGROUND_EXECUTOR);
                }
                // Runs in both branches, after the count is final.
                configureBadgeCount();
            }
        }));
        // Runs as soon as the request is issued, not when the response arrives.
        maybeShowGuide();
    }

    /**
     * The no-argument Handler uses the looper of the creating thread. onPause clears it, so a
     * pending tooltip cannot fire after the fragment is paused.
     */
    private final Handler handler = new Handler();

    /**
     * Does nothing until configureNavBar has set addBtn. After 800 ms, and only if the fragment is
     * still showing, it shows the add-button tooltip when ToolTip.shouldShowGetAndSet allows it
     * for the "my_list_add" key.
     */
    private void maybeShowGuide() {
        if(addBtn != null) {
            handler.postDelayed(() -> {
                if(isShowing()) {
                    if(ToolTip.shouldShowGetAndSet("my_list_add")) {
                        ToolTip.show(getActivity(), new ToolTip.Builder()
                                .on(addBtn).hRadius(ViewUtil.dpToPx(24)).texts(App.translations().MY_LIST, App.translations().TOOLTIP_SHOPPING_LIST).gravity(Gravity.TOP)
                                .build());
                    }
                }
            }, 800);
        }
    }

    /**
     * Passes tab index 3 to the host. The badge is hidden whenever the count is zero or below, and
     * nothing happens without a host callback.
     */
    private void configureBadgeCount() {
        if(hostCallback != null) {
            if(itemsCountCache > 0)
                hostCallback.setBadgeVisibility(true, 3, itemsCountCache);
            else
                hostCallback.setBadgeVisibility(false, 3, 0);
        }
    }

    /**
     * The texts are set each time the placeholder is shown, so the current translations are used.
     */
    private void showPlaceholder(boolean show) {
        if (show) {
            placeholderView.setVisibility(View.VISIBLE);
            ((TextView) (placeholderView.findViewById(R.id.no_list_title))).setText(App.translations().EMPTY_MY_LIST_TITLE);
            ((TextView) (placeholderView.findViewById(R.id.no_list_msg))).setText(App.translations().EMPTY_MY_LIST_MESSAGE);
        } else {
            placeholderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translate = App.getInstance().getTranslationModel();
        new ViewModelProvider(getActivity()).get(ChangeViewModel.class).getListChangeViewModel().observe(this, isChanged -> {
            rv.scrollToPosition(0);
            invalidate();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container found here is where removeItem shows its undo snackbar.
        View view = inflater.inflate(R.layout.shopping_list_layout, container, false);
        snackBarContainer = view.findViewById(R.id.snackbar_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        placeholderView = view.findViewById(R.id.empty_placeholder);
        rv = view.findViewById(R.id.rv);
        adapter = new ShoppingListAdapter(this);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The divider is skipped for header rows and drawn under the base decoration's own rules
        // for the rest.
        rv.addItemDecoration(new MyDividerDecoration(getActivity(), LinearLayout.VERTICAL) {
            @Override
            protected boolean shouldDraw(View childView, int itemPosition, int childPosition) {
                return !adapter.isHeader(itemPosition) && super.shouldDraw(childView, itemPosition, childPosition);
            }
        });
        rv.setAdapter(adapter);
        ItemTouchHelper.Callback callback = new SwipeCallbackAuto(rv, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                        @NonNull RecyclerView.ViewHolder viewHolder) {
                TypeShopListItem item = adapter.getItem(viewHolder.getBindingAdapterPosition());
                // Only unchecked item rows of type Holder can be swiped. Headers, footers, checked
                // rows and positions with no item get flags of 0.
                return item != null && !item.isCompleted && viewHolder instanceof ShoppingListAdapter.Holder ? super.getMovementFlags(recyclerView, viewHolder) : 0;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int swipeDir) {
                if (viewHolder instanceof ShoppingListAdapter.Holder) {
                    TypeShopListItem item = adapter.getItem(viewHolder.getBindingAdapterPosition());
                    if (item != null) {
                        // The row leaves the adapter before the server call. If the delete
                        // succeeds, the snackbar's undo action re-adds the item through addItem.
                        if (swipeDir == ItemTouchHelper.LEFT) { // Delete
                            adapter.remove(viewHolder.getBindingAdapterPosition());
                            removeItem(item);
                        } else if (swipeDir == ItemTouchHelper.RIGHT) { //Done
                            adapter.remove(viewHolder.getBindingAdapterPosition());
                            // Only unchecked rows can be swiped, so the flag passed here is true.
                            // replaced is false, so the badge is updated once the row moves.
                            markItem(item, !item.isCompleted, false);
                        }
                    }
                }
            }
        };
        new ItemTouchHelper(callback).attachToRecyclerView(rv);
        // Sets sharePressed before sharing so the return from the share sheet is not logged as a
        // page view.
        view.findViewById(R.id.app_bar_share_btn).setOnClickListener((v) -> {
            sharePressed = true;
            ClickStreamHelper.registerButtonClick(ClickStreamName.SHARE, ClickStreamPage.SHOPPING_LIST,
                    ClickStreamButtonLocation.SHOPPING_LIST_SHARE_BUTTON);
            share();
        });
    }

    @Override
    protected void configureNavBar(View bar) {
        super.configureNavBar(bar);
        ((TextView) bar.findViewById(R.id.app_bar_title)).setText(Translation.getMainTabTitle("my_list"));
        final View searchCollapseView = bar.findViewById(R.id.collapsable_view);
        addBtn = bar.findViewById(R.id.add_btn);
        final TextView inputBoxAddBtn = bar.findViewById(R.id.input_box_add);
        inputBoxAddBtn.setText(App.translations().ADD);
        searchController = new SearchController(bar, this::getChildFragmentManager, ClickStreamPage.SHOPPING_LIST) {
            @Override
            public void onQuery(String query) {
                // The inline add button is enabled only while there is query text, and is shown at
                // half alpha while disabled.
                inputBoxAddBtn.setEnabled(!TextUtils.isEmpty(query) && query.length() > 0);
                inputBoxAddBtn.setAlpha(inputBoxAddBtn.isEnabled() ? 1f : 0.5f);
            }

            @Override
            public void openSearch(boolean requestFocus) {
                addBtn.setVisibility(View.GONE);
                inputBoxAddBtn.setVisibility(View.VISIBLE);
                AnimationUtils.hideViewUp(searchCollapseView);
                super.openSearch(requestFocus);
            }

            @Override
            public void closeSearch() {
                addBtn.setVisibility(View.VISIBLE);
                inputBoxAddBtn.setVisibility(View.GONE);
                AnimationUtils.showViewDown(searchCollapseView);
                super.closeSearch();
            }

            @Override
            protected SearchFragment getSearchFragment() {
                SearchFragmentShopping searchFragment = new SearchFragmentShopping();
                // Hands the search fragment the current top-block items.
                searchFragment.addToMyListHelper = new AddToMyListHelper(requireContext(), false);
                searchFragment.addToMyListHelper.fillTopicItems(TOPIC_SHOPPING_ITEMS);
                return searchFragment;
            }
        };
        searchController.inputBox.setHint(App.translations().ADD_NEW_PRODUCT);
        // If search is already open when the bar is configured, the collapsible view stays hidden.
        if (searchController.isOpened()) {
            searchCollapseView.setVisibility(View.GONE);
        }
        // Focusing the input opens search. The add button only requests focus, so it takes this
        // same path.
        searchController.inputBox.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                searchController.openSearch();
            }
        });
        addBtn.setOnClickListener((v) -> searchController.inputBox.requestFocus());
        inputBoxAddBtn.setOnClickListener(v -> {
            String text = searchController.inputBox.getText().toString();
            // Text is added only if no top-block item has the same name ignoring case, so "Milk"
            // is rejected when "milk" exists. The box is closed and cleared before the request,
            // and a success reloads the list from the top.
            if (!TextUtils.isEmpty(text) && canAddTopic(text)) {
                searchController.closeAndClearSearch();
                RequestManager.createShopListItem(getActivity(), text, false, wrap(new SimpleNetCallback<TypeShopListItem>() {
                    @Override
                    public void onSuccess(TypeShopListItem item, int responseCode) {
                        rv.scrollToPosition(0);
                        invalidate();
                    }
                }));
            }
        });
    }

    /**
     * Compares only against store-less items, so names of store items are not checked.
     */
    private boolean canAddTopic(String text) {
        for (TypeShopListItem item : TOPIC_SHOPPING_ITEMS) {
            if (text.equalsIgnoreCase(item.name)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void removeAllCheckedItems() {
        showRemoveAllItemsAlertDialog();
    }

    /**
     * The cancel action has no listener. Confirming deletes every completed item on the server and
     * reloads the list on success.
     */
    private void showRemoveAllItemsAlertDialog() {
        AlertDialogHelper.createAndShowAlertDialog(
                requireContext(),
                null,
                translate.getMap().DELETE_ALL_CHECKED_OFFERS,
                translate.getMap().getCANCEL(),
                translate.getMap().getDELETE(),
                null,
                view -> RequestManager.deleteCompletedItems(getActivity(), wrap(new SimpleNetCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean item, int responseCode) {
                        invalidate();
                    }
                })),
                true
        );
    }

    @Override
    public void openOffer(TypeShopListItem item) {
        RequestManager.getOfferById(getActivity(), item.offerId, wrap(new SimpleNetCallback<TypeOffer>() {
            @Override
            public void onSuccess(TypeOffer offer, int responseCode) {
                if (offer.flier != null) {
                    AppUtils.openFlier(getActivity(), new Intent(App.context(), FlyerActivity.class)
                            .putExtra(Tag.FLYER_ID, offer.flier.id)
                            .putExtra(Tag.FLYER_PAGE_OFFER_ID, item.offerId));
                } else {
                    OfferFragment.newInstance(offer)
                            .show(getActivity().getSupportFragmentManager(), "offer_page");
                }
            }
        }));
    }

    /**
     * Non-null while the edit dialog is open. onResume and onHiddenChanged skip page tracking
     * meanwhile, because the dismiss handler logs the view itself.
     */
    MyBottomDialogFragment dialogFragment;
    /**
     * Registered with OfferFragment so that closing an offer sheet logs this page again; cleared
     * in onDestroy.
     */
    OfferFragment.BottomSheetDismissListener dismissListener = this::trackPageView;

    @Override
    public void editItem(TypeShopListItem item, final int position) {
        dialogFragment = ShopItemFragment.instance(item);
        dialogFragment.show(requireActivity().getSupportFragmentManager(), ShopItemFragment.class.getName());
        dialogFragment.addDismissListener(bundle -> {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.BACK.getStringValue());
            trackPageView();
            if (bundle != null) {
                if (bundle.getBoolean("is_dirty")) {
                    if (!item.isExpired() && !TOPIC_SHOPPING_ITEMS.contains(item)) {
                        invalidate();
                    }
                    if (item.isExpired()) {
                        adapter.remove(position);
                        removeItem(item);
                    } else if (TOPIC_SHOPPING_ITEMS.contains(item)) {
                        adapter.remove(position);
                        // replaced is true, so notifyItemMarked leaves the badge alone.
                        markItem(item, !item.isCompleted, true);
                    }
                    // Scrolls to the first row after the top block.
                    rv.scrollToPosition(TOPIC_SHOPPING_ITEMS.size());
                } else if (bundle.getBoolean("needs_invalidate")) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        invalidate();
                    }
                }
            }
            // Cleared so the lifecycle callbacks resume page tracking.
            dialogFragment = null;
        });
    }

    @Override
    public void removeItem(final TypeShopListItem item) {
        RequestManager.removeShoppingItem(getActivity(), item.id, wrap(new SimpleNetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean listItem, int responseCode) {
                if (!item.isCompleted) {
                    itemsCountCache--;
                }
                if (item.isExpired()) {
                    invalidate();
                } else {
                    configureBadgeCount();
                }
                // The Realm key is the offerId when it is positive, otherwise the item id.
                // markItem uses the same rule.
                BrabetorAsyncRealm.deleteShopItem(item.offerId > 0 ? item.offerId : item.id);
                TOPIC_SHOPPING_ITEMS.remove(item);
                // The single shared snackbar model is overwritten on each delete.
                snackBar.setTitle(item.name);
                snackBar.setActionClick(v -> {
                    addItem(item);
                });
                snackBarHelper.showDeleteShoppingItemSnackBar(requireContext(), snackBarContainer, snackBar);
            }
        }));
    }

    /**
     * Re-creates a deleted item: items with an offer are re-added by offer id with their amount
     * and completion, and free items are re-created by name. markedItemPosition is taken before
     * the request, e.g. 12 rows with 3 checked gives 9. The scroll runs right after invalidate()
     * starts its asynchronous fetch, so it uses the current adapter contents.
     */
    public void addItem(final TypeShopListItem item) {
        int markedItemPosition = adapter.getItemCount() - checkedItems.size();
        if (item.offerId != 0) {
            RequestManager.addShoppingItemWithOfferId(getActivity(), item.offerId, item.amount, item.isCompleted, wrap(new SimpleNetCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean removeAllOffers, int responseCode) {
                    BrabetorAsyncRealm.saveShopItem(item.offerId, item.amount, item.isCompleted); //Save in realm
                    invalidate();
                    rv.scrollToPosition(item.isCompleted ? markedItemPosition : TOPIC_SHOPPING_ITEMS.size());
                }
            }));
        } else {
            RequestManager.createShopListItem(getActivity(), item.name, item.isCompleted, wrap(new SimpleNetCallback<TypeShopListItem>() {
                @Override
                public void onSuccess(TypeShopListItem item1, int responseCode) {
                    invalidate();
                    rv.scrollToPosition(item.isCompleted ? markedItemPosition : 0);
                }
            }));
        }
    }

    @Override
    public void markItem(final TypeShopListItem item, final boolean flagCompleted, final boolean replaced) {
        RequestManager.markShoppingItem(getActivity(), item.id, flagCompleted, new SimpleNetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean listItem, int responseCode) {
                BrabetorAsyncRealm.markShopItem(item.offerId > 0 ? item.offerId : item.id, flagCompleted);
            }
        });
        // Waits 400 ms for the swipe removal to settle, then retries every 10 ms until the
        // RecyclerView has no pending adapter updates, so the move does not clash with the
        // removal. A top-block item is also dropped from the static list and the list is reloaded.
        rv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!rv.hasPendingAdapterUpdates()) {
                    notifyItemMarked(item, flagCompleted, replaced);
                    if (TOPIC_SHOPPING_ITEMS.contains(item)) {
                        TOPIC_SHOPPING_ITEMS.remove(item);
                        invalidate();
                    }
                } else {
                    rv.postDelayed(this, 10);
                }
            }
        }, 400);
    }

    /**
     * Moves an item between the sections locally, without a fetch.
     */
    private void notifyItemMarked(TypeShopListItem item, boolean flagCompleted, boolean replaced) {
        int insertId = 0;
        if (flagCompleted) {
            // Finds the first completed row. For example, internal items [unchecked, unchecked,
            // checked] give insertId 2, the top of the checked section.
            while (insertId < adapter.getItemsInternalCount() && !adapter.getItems().get(insertId).isCompleted) {
                insertId++;
            }
            // Set before insertion so the adapter sees the completed state.
            item.isCompleted = true;
            // If no completed row exists, the checked header is created at the end and the item
            // follows it.
            if (insertId == adapter.getItemsInternalCount()) {
                adapter.addHeader(App.translations().CHECKED_SECTION);
                adapter.notifyItemInserted(adapter.getItemCount() - 1);
                adapter.add(item);
                adapter.notifyItemInserted(adapter.getItemCount() - 1);
                adapter.getItemCount();
            } else {
                adapter.add(item, insertId);
            }
            itemsCountCache--;
        } else {
            int foundId = -1;
            if (!TextUtils.isEmpty(item.storeName)) {
                // Searches only the unchecked region for the first row of the same store.
                while (insertId < adapter.getItemsInternalCount() && !adapter.getItems().get(insertId).isCompleted) {
                    if (item.storeName.equals(adapter.getItems().get(insertId).storeName)) {
                        foundId = insertId;
                        break;
                    }
                    insertId++;
                }
            }
            item.isCompleted = false;
            if (TextUtils.isEmpty(item.storeName)) {
                // Store-less items go back to the top and rejoin the static top-block list.
                adapter.insertItemAt(item, 0, null);
                TOPIC_SHOPPING_ITEMS.add(item);
            } else if (foundId != -1) {
                adapter.insertItem(item, foundId, false);
            } else if (insertId >= 0 && insertId <= adapter.getItemsInternalCount()) {
                // When no row of the store is found, insertId is the end of the unchecked region,
                // and the store name is passed along with the item.
                adapter.insertItemAt(item, insertId, item.storeName);
            }
            itemsCountCache++;
        }
        // When replaced is true, the caller does not want the badge updated.
        if (!replaced) {
            configureBadgeCount();
        }
    }

    private final SnackBar snackBar = new SnackBar();
    private final SnackBarHelper snackBarHelper = new SnackBarHelper();

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && dialogFragment == null && !sharePressed) {
            OfferFragment.setDismissListener(dismissListener);
            trackPageView();
        }
        if (getView() != null && isGuestUser != User.getInstance(App.context()).isGuestUser()) {
            invalidate();
        }
        sharePressed = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && dialogFragment == null) {
            OfferFragment.setDismissListener(dismissListener);
            trackPageView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        sharePressed = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        ToolTip.handleBackPress(requireActivity());
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissListener = null;
    }

    /**
     * Builds plain text from the unchecked items only: store-less lines first, then one block per
     * store in first-seen order. If there are no unchecked items, nothing is shared.
     */
    private void share() {
        List<TypeShopListItem> items = adapter.getItems();
        if (Utility.isEmpty(items)) {
            return;
        }

        List<TypeShopListItem> topicItems = new ArrayList<>();
        Map<String, List<TypeShopListItem>> offerItems = new LinkedHashMap<>();

        for (TypeShopListItem item : items) {
            if (item.isCompleted) {
                continue;
            }

            if (!TextUtils.isEmpty(item.storeName)) {
                List<TypeShopListItem> shopItems = offerItems.get(item.storeName);
                if (shopItems == null) {
                    shopItems = new ArrayList<>();
                    offerItems.put(item.storeName, shopItems);
                }
                shopItems.add(item);
            } else {
                topicItems.add(item);
            }
        }

        StringBuilder sb = new StringBuilder();
        for (TypeShopListItem item : topicItems) {
            // For example, name "Bread" with amount 2 gives "•  Bread  2x".
            sb.append(String.format(DatePeriod.locale(), "•  %s  %dx", item.name, item.amount));
            sb.append("\n");
        }

        for (Map.Entry<String, List<TypeShopListItem>> entry : offerItems.entrySet()) {
            // A blank line separates each store block from the text before it.
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append("🛒 ");
            sb.append(entry.getKey());
            sb.append("\n");

            for (TypeShopListItem item : entry.getValue()) {
                // Uses the offer price if present, otherwise the normal price, otherwise an empty
                // string.
                String price = !TextUtils.isEmpty(item.offerPrice) ? item.offerPrice
                        : !TextUtils.isEmpty(item.normalPrice) ? item.normalPrice : "";
                sb.append(String.format(DatePeriod.locale(), "•  %s  %dx  %s", item.offerName, item.amount, price));
                sb.append("\n");
            }
        }

        if (sb.length() > 0) {
            String url = "www." + App.context().getString(R.string.app_name_pg);
            sb.append(Utility.format(App.translations().LIST_CREATED_WITH_DOMAIN, url));
            Utility.shareString(getActivity(), sb.toString());
        }
    }

    /**
     * Logs this page with the current source, then makes this page the source for the next screen.
     */
    public void trackPageView() {
        ClickStreamHelper.registerPageView(ClickStreamPage.SHOPPING_LIST, ClickStreamSourceManager.getCurrentClickStreamSource());
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.SHOPPING_LIST);
    }

}
