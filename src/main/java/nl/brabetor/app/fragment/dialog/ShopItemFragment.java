/*
 * Shows one shopping-list entry in a bottom sheet, built from the list item passed in the
 * arguments. If the entry points to an offer that has not expired, the offer is fetched first, and
 * rows are then stacked at the top: an offer card, edit options, optional flyer/offer buttons and
 * a row of related topics, above a feed of related offers. For any other entry, the name and edit
 * options are shown, and the name is resolved through a keyword search into a feed URL of matching
 * offers. On dismiss, the amount in the edit-options row is saved to the server and to Realm, and
 * is_dirty and needs_invalidate are passed back as the result.
 */
package nl.brabetor.app.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamButtonLocation;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.SearchHit;
import nl.brabetor.app.dataModel.neww.SearchResultV2;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.fragment.ImageViewFragment;
import nl.brabetor.app.fragment.OfferFragment;
import nl.brabetor.app.fragment.TopicFragment;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.helper.snackbar.SnackBarHelper;
import nl.brabetor.app.helper.snackbar.model.SnackBar;
import nl.brabetor.app.interfaces.FragmentNavigationListener;
import nl.brabetor.app.interfaces.OnShoppingListAddListener;
import nl.brabetor.app.interfaces.UndoFavoriteListener;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.adapter.impl.ShoppingListAdapter;
import nl.brabetor.app.recyclerview.decoration.MyDividerDecoration;
import nl.brabetor.app.recyclerview.viewholder.EmptyViewHolder;
import nl.brabetor.app.recyclerview.viewholder.HorizontalListViewHolder;
import nl.brabetor.app.recyclerview.viewholder.OfferShopItemTopViewHolder;
import nl.brabetor.app.recyclerview.viewholder.OpenFlyerAndOfferButtonsViewholder;
import nl.brabetor.app.recyclerview.viewholder.RelatedOffersTextViewHolder;
import nl.brabetor.app.recyclerview.viewholder.TopOptionsViewHolder;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;

/**
 * Here we show details of a shopping List Item.
 */

public class ShopItemFragment extends ItemsListDialogFragment implements FragmentNavigationListener, OnShoppingListAddListener {

    /**
     * Null until onViewCreated has found a list item; the show listener only resizes it when it
     * exists.
     */
    private RecyclerView rv;
    /**
     * Keyword feed for the related-topics row, set only when the response has elements, so that
     * row is never added without data.
     */
    private FeedObject relatedTopics;
    /**
     * Total taken from the related-offers feed, or 0 after a feed failure; the title row turns it
     * into its message.
     */
    private int totalRelatedItemsCount;
    /**
     * Set when getOfferById succeeds, and the offer card and button rows are only added inside
     * that callback, so their holders always see it set.
     */
    private TypeOffer typeOffer;
    private TypeShopListItem typeShopListItem;
    /**
     * Kept when the edit-options row is created; saveShopItem reads the amount from it and saves
     * nothing while it is null.
     */
    private TopOptionsViewHolder topOptionsViewHolder;
    /**
     * Becomes true when an offer from the related list is added to favorites, and is returned as
     * is_dirty.
     */
    private boolean dirty;
    /**
     * Becomes true after a successful save or delete, or a non-empty related feed, and is returned
     * as needs_invalidate.
     */
    private boolean needsInvalidate;
    private LinearLayout snackBarContainer;
    /**
     * Given to OfferFragment in onResume, so that closing an offer sheet opened from here records
     * this page view again.
     */
    OfferFragment.BottomSheetDismissListener dismissListener = this::trackPageView;

    private SnackBar snackBar = new SnackBar();
    private SnackBarHelper snackBarHelper = new SnackBarHelper();

    /**
     * The item is stored under "list_item"; without it, onViewCreated dismisses the sheet straight
     * away.
     */
    public static ShopItemFragment instance(TypeShopListItem typeShopListItem) {
        ShopItemFragment frag = new ShopItemFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("list_item", typeShopListItem);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Runs once saveShopItem is done, whether the save worked, failed or was skipped.
     */
    public interface UpdateShopItemCallback {
        void onShopItemUpdated();
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        // The dismiss is deferred until the list count has been saved, so the result bundle
        // carries needsInvalidate set by the save. Without an edit row, or when the save fails,
        // the callback still runs, with needsInvalidate left as it was.
        saveShopItem(() -> {
            final Bundle bundle = new Bundle(2);
            bundle.putBoolean("is_dirty", dirty);
            bundle.putBoolean("needs_invalidate", needsInvalidate);
            ShopItemFragment.this.setResult(bundle);
            ShopItemFragment.super.onDismiss(dialogInterface);
        });
        // Only the field is cleared, so a later onResume would hand null to OfferFragment.
        dismissListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog sheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Runs once the sheet is shown and the coordinator has a height; the recycler then takes
        // that height so it fills the whole sheet.
        sheetDialog.setOnShowListener(dialogInterface -> {
            final CoordinatorLayout coordinatorLayout = sheetDialog.findViewById(R.id.coordinator);
            if (coordinatorLayout != null) {
                if (rv != null) {
                    rv.getLayoutParams().height = coordinatorLayout.getHeight();
                    rv.requestLayout();
                }
            }
        });
        return sheetDialog;
    }

    @Override
    protected boolean shouldShowDecorationsWhenEmpty() {
        // Keeps the top rows visible when the related-offers feed is empty, so the name and edit
        // options still show.
        return true;
    }

    @Override
    protected FeedItemView figureType(List<ItemTypeV2> events) {
       // A list that starts with an offer uses the full-width offer layout; empty lists or other
       // types fall back to the parent's choice.
       if (!Utility.isEmpty(events) && (events.get(0) instanceof TypeOffer)) {
            return FeedItemView.FULL_WIDTH_OFFER;
        }
        return super.figureType(events);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        snackBarContainer = view.findViewById(R.id.snackbar_container);
        adapter.setOnShoppingListAddListener(this);
        // A missing arguments bundle and a missing item are handled the same way: the sheet closes
        // before anything is built.
        typeShopListItem = getArguments() != null ? getArguments().getParcelable("list_item") : null;
        if (typeShopListItem == null) {
            dismissAllowingStateLoss();
        } else {
            rv = view.findViewById(R.id.recycler_view);
            // With no item animator, rows inserted later by the network callbacks appear without
            // animation.
            rv.setItemAnimator(null);
            rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
            rv.addItemDecoration(new MyDividerDecoration(getActivity(),
                    LinearLayoutManager.VERTICAL, null) {
                // A 16dp side inset for the feed rows below the top rows.
                Rect elementsMargin = new Rect(ViewUtil.dpToPx(16), 0, ViewUtil.dpToPx(16), 0);

                @Override
                protected Rect getMargins(int position) {
                    // Positions before getDecorationItemsCount() are top rows and keep the default
                    // margins; every later position is a feed row and gets elementsMargin.
                    return position < getDecorationItemsCount() ? super.getMargins(position) : elementsMargin;
                }

                @Override
                protected boolean shouldDraw(View view, int position, int itemCount) {
                    // No divider is drawn for the related-offers title row.
                    return view.getId() != R.id.shop_related_title && super.shouldDraw(view, position, itemCount);
                }
            });
            if (isShopItemAnOffer()) {
                RequestManager.getOfferById(getActivity(), typeShopListItem.offerId, wrap(new SimpleNetCallback<TypeOffer>() {
                    @Override
                    public void onSuccess(TypeOffer response, int requestIndex) {
                        typeOffer = response;
                        // This flag decides the layout: with a flyer or URL the rows are card 0,
                        // options 1, buttons 2 and topics 3; without them, topics move up to 2.
                        boolean showOpenFlyerAndOfferButtonsContainer = (typeOffer.externalUrl != null) || (typeOffer.flier != null);
                        addDecoration(R.layout.offer_shop_decor, 0);
                        addDecoration(R.layout.my_list_edit_options, 1);
                        if (showOpenFlyerAndOfferButtonsContainer)
                            addDecoration(R.layout.view_flyer_and_offer_buttons, 2);
                        // The keyword lookup waits for the offer, because it queries by the
                        // offer's name.
                        RequestManager.getProductRelatedKeywords(typeOffer.name, 0, getActivity(),
                                wrap(new SimpleNetCallback<FeedObject>() {
                                    @Override
                                    public void onSuccess(FeedObject response, int requestIndex) {
                                        if (!Utility.isEmpty(response.getElements())) {
                                            relatedTopics = response;
                                            relatedTopics.alias = ClickStreamSourceSection.RELATED_TOPICS.getStringValue();
                                            addDecoration(R.layout.cm_horizontal_list, showOpenFlyerAndOfferButtonsContainer ? 3 : 2);
                                        }
                                    }
                                }, false));
                        // Scrolls back to the top so the newly inserted rows are in view.
                        rv.scrollToPosition(0);
                    }
                }, false));
                // The related-offers feed needs only offerId, so it is started at once, alongside
                // the offer request.
                super.setBaseUrl("offers/" + typeShopListItem.offerId + "/related-offers");
                super.invalidate();
            } else {
                // Plain entries come here, and so do expired offers, because isShopItemAnOffer
                // rejects those.
                addDecoration(R.layout.custom_shopitem_decor, 0);
                addDecoration(R.layout.my_list_edit_options, 1);
                // With no name there is nothing to search, so no feed URL is set and only the two
                // top rows show.
                if (TextUtils.isEmpty(typeShopListItem.name))
                    return;
                RequestManager.search4(getActivity(), typeShopListItem.name, 0,
                        1, SearchResultV2.SEARCH_TYPE_KEYWORDS, wrap(new SimpleNetCallback<SearchHit>() {
                            @Override
                            public void onSuccess(SearchHit response, int requestIndex) {
                                // Only an exact, case-insensitive match of the first keyword hit
                                // uses that keyword's offers. For example, a hit named "milk" for
                                // the entry "Milk" matches, while "milk chocolate" falls back to a
                                // free-text offer search with the name as the query.
                                if (!Utility.isEmpty(response.items) &&
                                        response.items.get(0).name.equalsIgnoreCase(typeShopListItem.name)) {
                                    int id = response.items.get(0).id;
                                    setBaseUrl("product-keywords/" + id + "/offers");
                                } else {
                                    setBaseUrl("search4/" + SearchResultV2.SEARCH_TYPE_OFFER + "?filter.query=" + typeShopListItem.name);
                                }
                                invalidate();
                            }
                        }));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the listener and records the view only while this sheet is visible and no
        // offer sheet is open over it.
        if (!isHidden() && !OfferFragment.getIsOfferOpen()) {
            OfferFragment.setDismissListener(dismissListener);
            trackPageView();
        }
    }

    /**
     * Sets the count to 0 on the server; only after that succeeds is the local copy deleted, the
     * result flagged and the sheet closed.
     */
    private void removeShopItemAndFinish() {
        RequestManager.setListCount(getActivity(),
                typeShopListItem, 0, wrap(new SimpleNetCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response, int requestIndex) {
                        // The Realm key is offerId when it is positive and the list item id
                        // otherwise.
                        BrabetorAsyncRealm.deleteShopItem((typeShopListItem.offerId > 0 ? typeShopListItem.offerId : typeShopListItem.id));
                        needsInvalidate = true;
                        dismissAllowingStateLoss();
                    }
                }));
    }

    /**
     * Live offer means a list item exists, its offerId is positive and it has not expired; a null
     * item gives false.
     */
    private boolean isShopItemAnOffer() {
        return (typeShopListItem != null
                && typeShopListItem.offerId > 0
                && !typeShopListItem.isExpired());
    }

    @Override
    protected void onFeedObject(final FeedObject feedObject) {
        super.onFeedObject(feedObject);
        if (!Utility.isEmpty(feedObject.getElements())) {
            // The title row is added only once the feed has elements; an empty feed adds no title.
            addDecoration(R.layout.shop_item_related_title);
            totalRelatedItemsCount = feedObject.total;
            needsInvalidate = true;
            // Caches the offer total in a shared static map, keyed by the entry's lowercased name,
            // so ShoppingListAdapter can show the count without asking again.
            ShoppingListAdapter.topic_offers_count
                    .put(typeShopListItem.name.toLowerCase(ModelDateRangeDto.locale()), totalRelatedItemsCount);
        }
    }

    @Override
    protected void onFeedFail(String errorMessage) {
        super.onFeedFail(errorMessage);
        // On failure the title row still appears, with a count of 0, so the "no offers" message is
        // shown.
        addDecoration(R.layout.shop_item_related_title);
        totalRelatedItemsCount = 0;
    }

    @Override
    protected RecyclerView.ViewHolder createDecorationViewHolder(View v, int id) {
        if (id == R.layout.offer_shop_decor) {
            OfferShopItemTopViewHolder vh = new OfferShopItemTopViewHolder(v);
            vh.bind(typeOffer);
            final ImageView coverImage = vh.itemView.findViewById(R.id.cover_image);
            // Zoom works only when an original image exists and the fragment is attached; the
            // image viewer is added over root_view and can be popped with back.
            if ((typeOffer.imageDataOriginal != null) && (getActivity() != null)) {
                coverImage.setOnClickListener(clickView ->
                        getChildFragmentManager().beginTransaction().add(R.id.root_view, ImageViewFragment.instance(typeOffer, ClickStreamButtonLocation.OFFER_IMAGE_ZOOM_SHOPPING_LIST))
                                .addToBackStack(null).commitAllowingStateLoss());
            }
            return vh;
        }
        if (id == R.layout.my_list_edit_options) {
            // The holder is stored as well as returned, because saveShopItem later reads the
            // amount from it.
            return topOptionsViewHolder = new TopOptionsViewHolder(v, typeShopListItem, null);
        }
        if (id == R.layout.view_flyer_and_offer_buttons) {
            return new OpenFlyerAndOfferButtonsViewholder(v, typeOffer, getActivity());
        }
        if (id == R.layout.cm_horizontal_list) {
            final HorizontalListViewHolder horizontalListViewHolder = new HorizontalListViewHolder(v, this, null);
            // 20dp of bottom padding separates the topics row from the feed below.
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), ViewUtil.dpToPx(20));
            horizontalListViewHolder.title.setText(App.translations().FOLLOW_RELATED_OFFERS);
            // This row is only added after relatedTopics is set, so the check guards bind against
            // any other path that creates it.
            if (relatedTopics != null) {
                horizontalListViewHolder.bind(relatedTopics, false);
                horizontalListViewHolder.nestedListView.setLayoutManager(new LinearLayoutManager(App.context(), LinearLayoutManager.HORIZONTAL, false));
            }
            return horizontalListViewHolder;
        }
        if (id == R.layout.shop_item_related_title) {
            // For a total of 5 and the name "milk", FOUND_OFFERS_FOR is filled with amount=5 and
            // for=milk; a total of 0 uses FOUND_NO_OFFERS_FOR with the name. Live offers replace
            // both with FOUND_RELATED_OFFERS and the count.
            String foundMessage = (totalRelatedItemsCount > 0) ?
            Utility.format(App.translations().FOUND_OFFERS_FOR, new Pair<>("amount", String.valueOf(totalRelatedItemsCount)), new Pair<>("for", typeShopListItem.name)) :
                    Utility.format(App.translations().FOUND_NO_OFFERS_FOR, typeShopListItem.name);
            String message = isShopItemAnOffer() ? Utility.format(App.translations().FOUND_RELATED_OFFERS, totalRelatedItemsCount) : foundMessage;
            return new RelatedOffersTextViewHolder(v, totalRelatedItemsCount, message);
        }
        if (id == R.layout.custom_shopitem_decor) {
            // The name label and the input field are filled from the entry.
            EmptyViewHolder vh = new EmptyViewHolder(v);
            ((TextView) v.findViewById(R.id.name)).setText(App.translations().NAME);
            ((TextView) v.findViewById(R.id.list_item_input)).setText(typeShopListItem.name);
            return vh;
        }
        return super.createDecorationViewHolder(v, id);
    }

    @Override
    protected void bindDecorationViewHolder(RecyclerView.ViewHolder holder, final int position, final List<Object> payload) {
        // Only the horizontal list reacts here: its nested adapter is told to redraw, for example
        // after a topic's favorite state changes; other rows are left as they are.
        if (holder instanceof HorizontalListViewHolder) {
            final HorizontalListViewHolder horizontalListViewHolder = (HorizontalListViewHolder) holder;
            if (horizontalListViewHolder.adapter != null) {
                horizontalListViewHolder.adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onFavoriteAdd(final ItemTypeV2 item, int position) {
        // Favoriting an offer only marks the result dirty and skips the parent's handling.
        if (item instanceof TypeOffer) {
            dirty = true;
        } else {
            super.onFavoriteAdd(item, position);
        }
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 item) {
        // Any item with a name shows a confirmation snack bar; a keyword also refreshes the topics
        // row so its favorite state is redrawn.
        if (item != null && !TextUtils.isEmpty(item.name)) onAddedToShoppingList(item, null);
        if (item instanceof TypeKeyword)
            invalidateDecorationItem(R.layout.cm_horizontal_list);
    }

    public void saveShopItem(final UpdateShopItemCallback callback) {
        if (topOptionsViewHolder != null) {
            // The amount is read from the edit-options row when the save starts.
            final int amount = topOptionsViewHolder.getAmount();
            RequestManager.setListCount(getActivity(), typeShopListItem, amount, new SimpleNetCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean response, int id) {
                    // After the server accepts the change, Realm stores offerId, the amount and
                    // the completed flag, and the caller is then told to refresh.
                    BrabetorAsyncRealm.saveShopItem(typeShopListItem.offerId, amount, typeShopListItem.isCompleted);
                    needsInvalidate = true;
                    callback.onShopItemUpdated();
                }

                @Override
                public void onFailure(Object failureResult, String message, int code) {
                    // A failed save still lets the caller go on, for example so the dismiss in
                    // onDismiss still happens.
                    callback.onShopItemUpdated();
                }
            });
        } else {
            callback.onShopItemUpdated();
        }
    }

    @Override
    public void onItemClick(final ItemTypeV2 item, int pos) {
        // Keywords open a topic page inside this sheet; every other item goes to the parent.
        if (item instanceof TypeKeyword) {
            openTopic(item);
        } else {
            super.onItemClick(item, pos);
        }
    }

    private void openTopic(final ItemTypeV2 item) {
        // TopicFragment is stacked over root_view with this fragment as its navigation listener,
        // so back returns here.
        getChildFragmentManager().beginTransaction().add(R.id.root_view, TopicFragment.instance((TypeKeyword) item, false, this))
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.shop_item_layout;
    }

    @Override
    public boolean onBackButtonClicked() {
        // Records this page view again; returning false leaves the back press unconsumed.
        trackPageView();
        return false;
    }

    @Override
    public void onAddedToShoppingList(ItemTypeV2 item, UndoFavoriteListener undoFavoriteListener) {
        if (item instanceof TypeOffer) {
            // For an offer, the snack bar's action closes this sheet.
            snackBar.setActionClick(clickView -> dismissAllowingStateLoss());
            snackBarHelper.showAddToMyListSnackBar(requireContext(), snackBarContainer, snackBar);
        } else if (item instanceof TypeKeyword) {
            snackBar.setTitle(item.name);
            // The favorite state is read when the snack bar is shown, and the action keeps that
            // value even if the state changes later.
            setSnackBarActionClick(item, snackBarHelper.isItemFavorite(item), undoFavoriteListener);
            snackBarHelper.showSavedFavoriteMessage(requireContext(), snackBarContainer, snackBar);
        }
    }

    private void setSnackBarActionClick(ItemTypeV2 parentItem, SnackBarHelper.ItemInfo itemInfo, UndoFavoriteListener undoFavoriteListener) {
        snackBar.setActionClick(clickView -> {
            // A topic that is already a favorite opens; otherwise the action adds it to favorites.
            if (itemInfo.isFavorite()) {
                openTopic(parentItem);
            } else {
                addKeywordToFavorite(parentItem, undoFavoriteListener);
            }
        });
    }

    private void addKeywordToFavorite(ItemTypeV2 item, UndoFavoriteListener undoListener) {
        RequestManager.addTopicToFavorites(requireActivity(), item.id, new SimpleNetCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> response, int requestId) {
                // An undo listener, if one is given, handles the change itself; otherwise the
                // topics row is refreshed here.
                if (undoListener != null) {
                    undoListener.onUndoFavoriteChange();
                } else {
                    invalidateDecorationItem(R.layout.cm_horizontal_list);
                }
            }
        });
    }

    private void trackPageView() {
        // The tracked id matches the one used for the lookup: offerId for live offers, the list
        // item id otherwise. Nothing is tracked without a list item.
        if (typeShopListItem == null)
            return;
        // The current click-stream source is read as the previous one before the next line
        // replaces it with this page.
        ClickStreamHelper.registerPageView(ClickStreamPage.SHOPPING_LIST_ITEM,
                ClickStreamSourceManager.getCurrentClickStreamSource(), isShopItemAnOffer() ? typeShopListItem.offerId : typeShopListItem.id);
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.SHOPPING_LIST_ITEM, isShopItemAnOffer() ? typeShopListItem.offerId : typeShopListItem.id);
    }
}
