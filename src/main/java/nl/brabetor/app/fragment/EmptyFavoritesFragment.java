/*
 * Shown when the user has no favorite stores. It displays translated explanatory text, two
 * add-store buttons and a two-column grid of popular stores fetched from the network. Tapping a
 * store card or its favorite button passes that store to the parent fragment, if the parent
 * implements FavoritesListener. Both add buttons record which one was used as the click-stream
 * source, then open the store bookmark list through the host callback.
 */
package nl.brabetor.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.fragment.base.HostAwareFragment;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.interfaces.FavoritesListener;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.recyclerview.adapter.base.CustomHeaderAdapter;
import nl.brabetor.app.recyclerview.adapter.base.HeaderRecyclerAdapter;
import nl.brabetor.app.recyclerview.viewholder.StoreViewHolder;

public class EmptyFavoritesFragment extends HostAwareFragment implements View.OnClickListener {

    /**
     * The adapter is created in onCreateView, and update relies on it already existing.
     */
    private HeaderRecyclerAdapter<TypeStore> adapter;
    /**
     * This button is made visible once the popular stores have loaded.
     */
    private FrameLayout flAddAStoreButton;


    public static EmptyFavoritesFragment newInstance() {
        return new EmptyFavoritesFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.empty_favorites_layout, container, false);

        TextView title = v.findViewById(R.id.textViewTitle);
        TextView popularStoresTextView = v.findViewById(R.id.tv_popular_stores);
        TextView text1 = v.findViewById(R.id.text_1);
        TextView text2 = v.findViewById(R.id.text_2);
        TextView text3 = v.findViewById(R.id.text_3);
        final TextView addAStoreTextView = v.findViewById(R.id.add_a_store_txt);
        addAStoreTextView.setText(App.translations().ADD_STORE);
        popularStoresTextView.setText(App.translations().POPULAR_STORES);
        text1.setText(App.translations().NO_FAVORITE_STORE_YET);
        text2.setText(App.translations().STORE_FAVORITE_ADD_TUTORIAL);
        title.setText(App.translations().getSTOREPAGESHOPS());

        v.findViewById(R.id.add_store_small).setOnClickListener(this);
        flAddAStoreButton = v.findViewById(R.id.add_a_store);
        flAddAStoreButton.setOnClickListener(this);

        RecyclerView recyclerView = v.findViewById(R.id.recycler_view);
        // Two columns, so each store card takes half the grid width.
        int spanCount = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        adapter = new CustomHeaderAdapter<TypeStore>(R.layout.store_item_new) {

            @Override
            public RecyclerView.ViewHolder create(final View itemView, final int layoutId) {
                // The width is forced to match the parent so that each card fills its grid column.
                itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                final StoreViewHolder holder = new StoreViewHolder(itemView);

                holder.storeFavoriteButton.setOnClickListener(v -> {
                    // The position is read at click time, so the tap acts on whatever item is
                    // currently bound to the holder. A null item or a parent without the listener
                    // interface ignores the tap.
                    TypeStore item = (TypeStore) getItem(holder.getBindingAdapterPosition());
                    if (item != null && getParentFragment() instanceof FavoritesListener) {
                        ((FavoritesListener) getParentFragment()).onItemBookmark(item);
                    }
                });

                holder.itemView.setOnClickListener(v -> {
                    TypeStore item = (TypeStore) getItem(holder.getBindingAdapterPosition());
                    if (item != null && getParentFragment() instanceof FavoritesListener) {
                        ((FavoritesListener) getParentFragment()).onStoreClick(item);
                    }
                });

                return holder;
            }

            @Override
            public void bind(final RecyclerView.ViewHolder holder, final TypeStore data) {
                ((StoreViewHolder) holder).bind(data);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The request starts here, and its result is applied only if the activity is still alive
        // when it returns.
        getPopularStores();

        return v;
    }

    /**
     * Replaces every item in the grid with the elements of the given feed.
     */
    public void update(FeedObjectTyped<TypeStore> presonalizedShops) {
        adapter.clear();
        adapter.addAll(presonalizedShops.getElements());

    }

    private void getPopularStores() {
        RequestManager.getPopularStores(getActivity(), new SimpleNetCallback<FeedObjectTyped<TypeStore>>() {
            @Override
            public void onSuccess(FeedObjectTyped<TypeStore> model, int page) {
                // The update is skipped when the activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    update(model);
                    flAddAStoreButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_a_store || v.getId() == R.id.add_store_small) {
            // add_a_store records ADD_BTN and add_store_small records ADD_ICON. The source is set
            // before the bookmark list opens so that the new page sees it.
            ClickStreamSourceManager.updateClickStreamSource(v.getId() == R.id.add_a_store ? ClickStreamSourceSection.ADD_BTN.getStringValue()
                    : ClickStreamSourceSection.ADD_ICON.getStringValue());
            // Without a host callback, the tap records the source but opens nothing.
            if (hostCallback != null) {
                hostCallback.addFragment(BookmarkItemsListFragment.instance("store"));
            }
        }
    }


}
