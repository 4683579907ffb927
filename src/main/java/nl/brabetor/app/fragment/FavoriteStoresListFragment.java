/*
 * Shows the user's favorite stores in a vertical list, and below it a two-column grid of popular
 * stores fetched from the network, with an add-a-store button that appears once that grid has
 * loaded. A store feed handed in before the view exists is kept in pendingData and applied in
 * onViewCreated. Taps on popular stores and on their bookmark buttons go to the parent fragment
 * when it implements FavoritesListener. Item clicks, show-all and add-store go through
 * hostCallback. initPopularStores must run inside onCreateView before any reply arrives, because
 * the network callback writes to popularStoresAdapter and flAddAStoreButton.
 */
package nl.brabetor.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.fragment.base.HostAwareFragment;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.interfaces.FavoritesListener;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.recyclerview.adapter.base.CustomHeaderAdapter;
import nl.brabetor.app.recyclerview.adapter.base.HeaderRecyclerAdapter;
import nl.brabetor.app.recyclerview.adapter.impl.FavoriteStoresAdapter;
import nl.brabetor.app.recyclerview.listener.EveryThingListener;
import nl.brabetor.app.recyclerview.viewholder.StoreViewHolder;

public class FavoriteStoresListFragment extends HostAwareFragment implements EveryThingListener, View.OnClickListener {
    /**
     * Holds the latest feed passed to update() while no view exists; a second call before the view
     * is created overwrites the first, and onViewCreated sets it back to null once applied.
     */
    private FeedObjectTyped<TypeStore> pendingData;
    private FavoriteStoresAdapter adapter;
    private HeaderRecyclerAdapter<TypeStore> popularStoresAdapter;
    private FrameLayout flAddAStoreButton;

    public static FavoriteStoresListFragment newInstance() {
        return new FavoriteStoresListFragment();
    }

    /**
     * Hands only a feed that has not yet been applied to the other instance; after onViewCreated
     * has run, pendingData is null and nothing is copied.
     */
    public void copyTo(FavoriteStoresListFragment fragment) {
        if (pendingData != null) {
            fragment.update(pendingData);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_list_layout_favorite_stores, container, false);
        RecyclerView rv = view.findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(App.context());
        adapter = new FavoriteStoresAdapter(this, getActivity(), cachePool());
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
        // Also starts the popular-stores request, so a new request is made every time the view is
        // created.
        initPopularStores(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By now onCreateView has set adapter and getView() is non-null, so update() passes the
        // feed to the adapter instead of storing it again.
        if (pendingData != null) {
            update(pendingData);
            pendingData = null;
        }
    }

    private void getPopularStores() {
        RequestManager.getPopularStores(getActivity(), new SimpleNetCallback<FeedObjectTyped<TypeStore>>() {
            @Override
            public void onSuccess(FeedObjectTyped<TypeStore> object, int page) {
                // The reply can arrive after the activity is finishing; returning then avoids
                // updating views of a screen that is going away, and the add button stays hidden.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                updatePopularStores(object);
                flAddAStoreButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initPopularStores(View inflatedView) {
        TextView tvTitle = inflatedView.findViewById(R.id.tv_popular_stores);
        tvTitle.setText(App.translations().POPULAR_STORES);
        TextView tvAddAStoreTxt = inflatedView.findViewById(R.id.add_a_store_txt);
        tvAddAStoreTxt.setText(App.translations().ADD_STORE);
        flAddAStoreButton = inflatedView.findViewById(R.id.add_a_store);
        flAddAStoreButton.setOnClickListener(this);

        RecyclerView rv = inflatedView.findViewById(R.id.rv_popular_stores);

        // A span count of 2 lays the popular stores out in two columns.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        popularStoresAdapter = new CustomHeaderAdapter<TypeStore>(R.layout.store_item_new) {

            @Override
            public RecyclerView.ViewHolder create(View inflatedView, int type) {
                // Let each store cell fill its grid column
                ViewGroup.LayoutParams params = inflatedView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                StoreViewHolder holder = new StoreViewHolder(inflatedView);
                holder.storeFavoriteButton.setOnClickListener(v -> {
                    // The position is read at click time, not when the holder is created, because
                    // the same holder is later rebound to other stores.
                    TypeStore typeStore = getItem(holder.getBindingAdapterPosition());
                    if (typeStore != null && getParentFragment() instanceof FavoritesListener) {
                        ((FavoritesListener) FavoriteStoresListFragment.this.getParentFragment()).onItemBookmark(typeStore);
                    }
                });

                holder.itemView.setOnClickListener(v -> {
                    TypeStore typeStore = getItem(holder.getBindingAdapterPosition());
                    if (typeStore != null && getParentFragment() instanceof FavoritesListener) {
                        ((FavoritesListener) FavoriteStoresListFragment.this.getParentFragment()).onStoreClick(typeStore);
                    }
                });

                return holder;
            }

            @Override
            public void bind(RecyclerView.ViewHolder baseHolder, TypeStore typeStore) {
                StoreViewHolder holder = (StoreViewHolder) baseHolder;
                holder.bind(typeStore);
            }
        };

        rv.setLayoutManager(manager);
        rv.setAdapter(popularStoresAdapter);

        getPopularStores();
    }

    /**
     * Replaces the whole grid with the received stores rather than appending; object must not be
     * null.
     */
    public void updatePopularStores(FeedObjectTyped<TypeStore> object) {
        popularStoresAdapter.clear();
        popularStoresAdapter.addAll(object.getElements());
    }

    /**
     * While no view exists the feed is only stored. FavoriteTabFragment calls this on a fresh
     * instance before attaching it, so that path is the usual first one.
     */
    public void update(FeedObjectTyped<TypeStore> storesList) {
        if (getView() == null) {
            pendingData = storesList;
            return;
        }
        adapter.update(storesList.getElements());
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int position) {
        if (hostCallback != null) {
            hostCallback.onItemClick(item);
        }
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int position) {
        // Only flier items are handled: a TypeStore is built from the flier's store id and name,
        // so the bookmark goes to the store that published the flier. Other item types are
        // ignored.
        if (item instanceof TypeFlier) {
            TypeFlier typeFlier = (TypeFlier) item;
            if (getParentFragment() instanceof FavoritesListener) {
                ((FavoritesListener) getParentFragment()).onItemBookmark(new TypeStore(typeFlier.getStore_id(), typeFlier.getStore_name()));
            }
        }
    }

    @Override
    public void onClickShowAll(FeedObject object) {
        // Acts only when object is null, opening the favorites manager; any non-null feed object
        // is ignored.
        if (object == null && hostCallback != null) {
            hostCallback.addFragment(new ManageFavoritesFragment());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_a_store && hostCallback != null) {
            // The source is recorded before the store bookmark list opens, so that screen's page
            // view can be credited to the add button.
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.ADD_BTN.getStringValue());
            hostCallback.addFragment(BookmarkItemsListFragment.instance("store"));
        }
    }
}
