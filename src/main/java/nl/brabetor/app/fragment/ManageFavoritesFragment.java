/*
 * Lets the user manage favourite stores in a two-column grid. The grid shows the favourites under
 * one header, followed by popular stores that are not already favourites under a second header.
 * Every invalidate (on show or hide, after an undo) reloads the favourites first, then appends the
 * popular stores. The popular list is fetched over the network only once and then reused from
 * popularStores. A favourite toggle that returns through onFavoriteResult also reloads the list
 * and sets the shared ChangeViewModel flag. Each time the tab becomes visible, a page view is
 * recorded and a new click-stream source is started for this page.
 */
package nl.brabetor.app.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.fragment.base.BaseTabFragment;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.interfaces.UndoFavoriteListener;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.recyclerview.adapter.base.CustomHeaderAdapter;
import nl.brabetor.app.recyclerview.adapter.base.HeaderRecyclerAdapter;
import nl.brabetor.app.recyclerview.viewholder.StoreViewHolder;
import nl.brabetor.app.viewmodel.ChangeViewModel;

public class ManageFavoritesFragment extends BaseTabFragment implements View.OnClickListener, UndoFavoriteListener {

    /**
     * This model is scoped to the activity, so other screens observing it see the
     * favourite-changed flag set here.
     */
    private ChangeViewModel changeViewModel;
    private HeaderRecyclerAdapter<TypeStore> adapter;
    private FrameLayout flAddAStoreButton;
    /**
     * This stays null until the first successful popular-stores response. After that it is reused
     * without calling the network again.
     */
    private FeedObjectTyped<TypeStore> popularStores;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        changeViewModel = new ViewModelProvider(getActivity()).get(ChangeViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_manage_layout,container,false);

        TextView tvAddStoreTxt = view.findViewById(R.id.add_a_store_txt);
        tvAddStoreTxt.setText(App.translations().ADD_STORE);

        flAddAStoreButton = view.findViewById(R.id.add_a_store);
        flAddAStoreButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView rv = view.findViewById(R.id.rv);
        // The adapter inflates rv_bold_header for headers and store_item_new for stores.
        rv.setAdapter(adapter = new CustomHeaderAdapter<TypeStore>(R.layout.rv_bold_header, R.layout.store_item_new) {
            @Override
            public RecyclerView.ViewHolder create(View view, int type) {
                // Forcing MATCH_PARENT makes each store card fill its grid column.
                view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                StoreViewHolder holder = new StoreViewHolder(view);
                holder.storeFavoriteButton.setOnClickListener(v -> {
                    // The position is looked up at click time, so the store matches the row even
                    // after the list has changed. A null item is ignored.
                    TypeStore store = (TypeStore) getItem(holder.getBindingAdapterPosition());
                    if (store != null){
                        changeFavoriteState(store);
                    }
                });
                holder.itemView.setOnClickListener(v -> {
                    TypeStore store = (TypeStore) getItem(holder.getBindingAdapterPosition());
                    if (store != null && ManageFavoritesFragment.this.hostCallback != null){
                        // track click source
                        ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.POPULAR_STORES.getStringValue());
                        // The click source is set before StoreViewFragment opens, so that screen's
                        // page view is credited to popular stores.
                        ManageFavoritesFragment.this.hostCallback.addFragment(StoreViewFragment.instance(store.id));
                    }
                });
                return holder;
            }

            @Override
            public void bind(RecyclerView.ViewHolder viewHolder, TypeStore typeStore) {
                ((StoreViewHolder)viewHolder).bind(typeStore);
            }

            @Override
            protected void bindHeader(HeaderRecyclerAdapter.HeaderHolder holder, int position) {
                super.bindHeader(holder,position);
                // The first header is drawn at 22sp and later headers at 16sp. If there are
                // favourites, "your favorites" sits at position 0 and the popular header gets
                // 16sp. With no favourites, the popular header is first and gets 22sp.
                if (0 == position) {
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }else {
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            }
        });

        GridLayoutManager glm = new GridLayoutManager(getActivity(),2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers take both columns and stores take one, so two stores sit side by side
                // under each full-width header.
                return adapter.isHeader(position) ? 2 : 1;
            }
        });

        rv.setLayoutManager(glm);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The list is reloaded on both hiding and showing, but only showing counts as a page view.
        invalidate();
        if(!hidden) {
            trackPageView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume and onHiddenChanged together record a view on both ways the tab can appear: the
        // lifecycle resuming and the tab being unhidden.
        if(!isHidden()) {
            trackPageView();
        }
    }

    private void updateList(){
        // On success the adapter is cleared, and a favourites header is added only when there are
        // favourites. Success and failure both continue with the popular stores, so a failed
        // favourites request still shows the popular list.
        RequestManager.getFavoriteStores(getActivity(), "", wrap(new SimpleNetCallback<FeedObjectTyped<TypeStore>>() {
            @Override
            public void onSuccess(FeedObjectTyped<TypeStore> result, int code) {
                adapter.clear();
                if (!Utility.isEmpty(result.getElements())) {
                    adapter.addHeader(App.translations().YOUR_FAVORITES);
                    adapter.addAll(result.getElements());
                }
                getPopularStores();
            }

            @Override
            public void onFailure(Object object, String error, int code) {
                adapter.clear();
                getPopularStores();
            }
        }));
    }

    private void getPopularStores() {
        // The first call fetches from the network. The add-store button becomes visible only in
        // this path, after a non-empty response while the fragment is still attached. Calls after
        // that reuse the cached result.
        if (null == popularStores) {
            RequestManager.getPopularStores(getActivity(), new SimpleNetCallback<FeedObjectTyped<TypeStore>>() {
                @Override
                public void onSuccess(FeedObjectTyped<TypeStore> result, int code) {
                    if (null != ManageFavoritesFragment.this.getActivity()) {
                        if (!Utility.isEmpty(result.getElements())) {
                            addPopularStores(result);
                            flAddAStoreButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }else {
            addPopularStores(popularStores);
        }
    }

    private void addPopularStores(FeedObjectTyped<TypeStore> result) {
        popularStores = result;
        List<TypeStore> filtered = new ArrayList<>();
        // The count is taken before any popular stores are appended, so only entries already in
        // the list take part in the duplicate check.
        int elementsCount = adapter.getItems().size();
        for (TypeStore element : result.getElements()) {

            int i = 0;
            // This scans the current items for a matching id, and i reaches elementsCount only
            // when no item matches. For example, with favourites 3 and 7 and popular stores 7 and
            // 9, only 9 is kept.
            while ((i < elementsCount) && (element.id != ((TypeStore) adapter.getItems().get(i)).id)) {
                i++;
            }

            if (i == elementsCount) {
                filtered.add(element);
            }
        }
        // No popular header is added when every popular store is already a favourite.
        if (!filtered.isEmpty()) {
            adapter.addHeader(App.translations().POPULAR_STORES);
            adapter.addAll(filtered);
        }
    }

    @Override
    protected void configureNavBar(View navBar) {
        super.configureNavBar(navBar);

        TextView title = navBar.findViewById(R.id.nav_title);
        title.setText(App.translations().MANAGING_FAVORITES);
        TextView right_btn = navBar.findViewById(R.id.right_btn);
        right_btn.setVisibility(View.VISIBLE);
        // The button shows only the plus icon, with no text.
        right_btn.setText("");
        Drawable img = ContextCompat.getDrawable(App.context(), R.drawable.ic_plus);
        // setCompoundDrawables needs explicit bounds, so the icon is sized to 32dp square here. If
        // the drawable is missing, the button is visible but has neither icon nor click listener.
        if(img != null) {
            img.setBounds(0, 0,
                    ViewUtil.dpToPx(32),
                    ViewUtil.dpToPx(32)); // set the image size
            right_btn.setCompoundDrawables(img, null, null, null);
            right_btn.setOnClickListener( v -> {
                if (hostCallback != null){
                    // track click source
                    ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.ADD_ICON.getStringValue());
                    hostCallback.addFragment(BookmarkItemsListFragment.instance("store"));
                }
            });
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        updateList();
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 t) {
        // Observers are told that favourites changed, the list is reloaded, and the snackbar
        // appears only for an item with a name when a host is attached.
        changeViewModel.getFavoriteChangeViewModel().setValue(true);
        updateList();
        if (!TextUtils.isEmpty(t.name) && this.hostCallback != null) {
            this.hostCallback.showSnackBar(t);
        }
    }

    @Override
    public void onUndoFavoriteChange() {
        invalidate();
    }

    @Override
    public void onClick(View view) {

        // This fragment is the listener only for the add-store view, but the id check keeps other
        // views from triggering it.
        if (view.getId() == R.id.add_a_store && hostCallback != null){
            // track click source
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.ADD_BTN.getStringValue());
            hostCallback.addFragment(BookmarkItemsListFragment.instance("store"));
        }
    }

    public void trackPageView(){
        // The view is recorded with the source that led here, and only then is that source
        // replaced by a new one for this page, which later clicks update.
        ClickStreamHelper.registerPageView(
                ClickStreamPage.FAVORITES_STORES_MANAGE_POPUP,
                ClickStreamSourceManager.getCurrentClickStreamSource()
        );
        // start a new click stream source for this page
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.FAVORITES_STORES_MANAGE_POPUP);
    }

}
