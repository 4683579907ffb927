/*
 * Shows followed topics, each as a horizontal row of its offers, above a list that holds one row
 * of popular topics fetched by popularity. Rows are FeedObjects built from server replies, and map
 * links each followed-topic row to its keyword so show-all and paging can find it. request()
 * serves paging for both adapters and routes by the row's alias: the popular row pages the keyword
 * list, and followed rows page offers for their mapped keyword. Bookmark actions go to the parent
 * when it is a FavoritesListener, and both add controls open the keyword bookmark list.
 */
package nl.brabetor.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.KeywordWithOffers;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.fragment.base.BaseFragment;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.Translation;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.interfaces.FavoritesListener;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter;
import nl.brabetor.app.recyclerview.adapter.impl.FeedCollectionAdapter;
import nl.brabetor.app.recyclerview.listener.EveryThingListener;
import nl.brabetor.app.recyclerview.viewholder.HorizontalListViewHolder;
import nl.brabetor.app.service.BaseCallback;

public class FavoriteTopicsFragment extends BaseFragment implements EveryThingListener, FeedCollectionAdapter.Requester {
    private FeedCollectionAdapter favoriteTopicsAdapter;
    private FeedCollectionAdapter popularTopicsAdapter;
    private TextView followTopicsDescription;
    private FrameLayout addATopicContainer;
    /**
     * Filled by getFavoriteTopics and read by onClickShowAll and request; the popular row is never
     * put in it, so lookups for that row return null.
     */
    private final HashMap<FeedObject, TypeKeyword> map = new HashMap<>();
    private final String SORT_STRATEGY_POPULAR = "popular";
    private final String KEYWORD = "keyword";
    private final String TOPICS = "topics";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_list_layout_favorite_topics, container, false);
        loadingView = view.findViewById(R.id.internal_progress);
        initFollowTopicsViews(view);
        initPopularTopicsViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The popular request can start before the favorites adapter exists, because its callback
        // only touches popularTopicsAdapter and addATopicContainer, both set in onCreateView.
        getPopularTopics();
        RecyclerView rv = view.findViewById(R.id.rv_favorite_topics);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(manager);
        favoriteTopicsAdapter = new FeedCollectionAdapter(this, cachePool(), this, "topics") {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
                FeedObject object = getItem(position);
                if (!(baseHolder instanceof HorizontalListViewHolder)) {
                    return;
                }
                HorizontalListViewHolder holder = (HorizontalListViewHolder) baseHolder;
                // A followed topic with no offers gets a one-item text row built from
                // FOUND_NO_OFFERS_FOR and the row title, instead of the normal binding.
                if (!Utility.isEmpty(object.getElements())) {
                    super.onBindViewHolder(baseHolder, position);
                } else {
                    FeedRowAdapter adapter = new FeedRowAdapter(null, FeedItemView.TEXT, false, false);
                    String message = Utility.format(App.translations().FOUND_NO_OFFERS_FOR, object.title);
                    adapter.addAll(Collections.singletonList(new ItemTypeV2(message)));
                    holder.bind(adapter);
                }

                holder.title.setText(object.title);
                holder.countIndicator.setVisibility(View.VISIBLE);
                // total stays at its default when the topic came back without offers, because
                // getFavoriteTopics sets it only in that case.
                holder.countIndicator.setText(Translation.offersCountText(object.total));
            }
        };
        // The map is cleared along with the new adapter so rows from an earlier view are not
        // looked up any more; getFavoriteTopics refills it.
        map.clear();
        rv.setAdapter(favoriteTopicsAdapter);

        getFavoriteTopics();
    }

    private void getFavoriteTopics() {
        // A fresh list is built for each reply; an empty reply still calls update with an empty
        // list, which clears the rows and keeps the not-following description.
        List<FeedObject> feed = new ArrayList<>();
        RequestManager.getBookmarkKeywordsWithOffers(getActivity(), new SimpleNetCallback<FeedObjectTyped<KeywordWithOffers>>() {
            @Override
            public void onSuccess(FeedObjectTyped<KeywordWithOffers> object, int page) {
                if (!Utility.isEmpty(object.items)) {
                    followTopicsDescription.setText(App.translations().FOLLOWING_PRODUCT_KEYWORDS_AND_PRODUCTS);
                    for (KeywordWithOffers favoriteTopic : object.items) {
                        FeedObject feedObject = new FeedObject();
                        // A topic named "coffee" gets the title "# coffee".
                        feedObject.title = "# " + favoriteTopic.name;
                        feedObject.items = new ArrayList<>();
                        // This alias differs from the popular one, so request() routes paging for
                        // this row to getOffersForTopic.
                        feedObject.alias = ClickStreamSourceSection.KEYWORD_ROW_PROFILE_FAVORITES.getStringValue();
                        if (!FeedObject.isEmpty(favoriteTopic.offers)) {
                            feedObject.items.addAll(favoriteTopic.offers.getElements());
                            feedObject.total = favoriteTopic.offers.getTotal();
                        }
                        // The KeywordWithOffers itself is stored as the row's keyword, and is
                        // later passed to hostCallback or used for its id when paging.
                        map.put(feedObject, favoriteTopic);
                        feed.add(feedObject);
                    }
                }
                favoriteTopicsAdapter.update(feed);
            }
        });
    }

    private void initFollowTopicsViews(View inflatedView) {
        TextView followTopicTitle = inflatedView.findViewById(R.id.follow_topic_title);
        followTopicTitle.setText(App.translations().FOLLOW_HASH);
        followTopicsDescription = inflatedView.findViewById(R.id.follow_topic_description);
        followTopicsDescription.setText(App.translations().NOT_FOLLOWING_TOPIC);
        ImageView addIcon = inflatedView.findViewById(R.id.add_icon);

        addIcon.setOnClickListener(onAddTopicClick(ClickStreamSourceSection.ADD_ICON));
    }

    private void initPopularTopicsViews(View inflatedView) {
        TextView popularTopicsTitle = inflatedView.findViewById(R.id.add_a_topic_txt);
        popularTopicsTitle.setText(App.translations().ADD_A_TOPIC);
        addATopicContainer = inflatedView.findViewById(R.id.add_a_topic_container);
        addATopicContainer.setOnClickListener(onAddTopicClick(ClickStreamSourceSection.ADD_BTN));
        RecyclerView rv = inflatedView.findViewById(R.id.rv_popular_topics);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(manager);

        popularTopicsAdapter = new FeedCollectionAdapter(this, cachePool(), this, "topics") {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
                if (!(baseHolder instanceof HorizontalListViewHolder)) {
                    return;
                }
                HorizontalListViewHolder holder = (HorizontalListViewHolder) baseHolder;
                FeedObject item = getItem(position);
                // Popular rows with no elements get only their title, with no placeholder row,
                // unlike followed topics.
                if (!Utility.isEmpty(item.getElements())) {
                    super.onBindViewHolder(baseHolder, position);
                }
                holder.title.setText(item.title);
                holder.countIndicator.setVisibility(View.GONE);
                holder.button.setVisibility(View.GONE);
            }
        };

        rv.setAdapter(popularTopicsAdapter);
    }

    private void getPopularTopics() {
        // Page 0 loads the first page of popular keywords; later pages come through request().
        RequestManager.getKeywords(getActivity(), SORT_STRATEGY_POPULAR, 0, wrap(new SimpleNetCallback<FeedObject>() {
            @Override
            public void onSuccess(FeedObject feedObject, int page) {
                feedObject.title = App.translations().POPULAR_TOPICS_TO_FOLLOW;
                // The alias is overwritten here because request() uses it to recognise the popular
                // row when paging.
                feedObject.alias = ClickStreamSourceSection.POPULAR_PRODUCT_KEYWORDS.getStringValue();
                updatePopularKeywordsTopics(feedObject);
                addATopicContainer.setVisibility(View.VISIBLE);
            }
        }));
    }

    private void updatePopularKeywordsTopics(FeedObject object) {
        // The popular list always holds exactly one row, replaced on each reply.
        popularTopicsAdapter.clear();
        popularTopicsAdapter.add(object);
    }

    @Override
    public void onClickShowAll(FeedObject object) {
        // Only followed-topic rows are in the map, so show-all on the popular row does nothing.
        TypeKeyword typeKeyword = map.get(object);
        if (hostCallback != null && typeKeyword != null) {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.KEYWORD_ROW_PROFILE_FAVORITES.getStringValue());
            hostCallback.onItemClick(typeKeyword);
        }
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int position) {
        if (hostCallback != null) {
            hostCallback.onItemClick(item);
        }
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int position) {
        if (getParentFragment() instanceof FavoritesListener) {
            ((FavoritesListener) getParentFragment()).onItemBookmark(item);
        }
    }

    @Override
    public void request(FeedObject object, int page, BaseCallback<FeedObject> callback) {
        // object.alias must be set; both row builders in this file set it before the row reaches
        // an adapter.
        if (object.alias.equals(ClickStreamSourceSection.POPULAR_PRODUCT_KEYWORDS.getStringValue())) {
            RequestManager.getKeywords(getActivity(), SORT_STRATEGY_POPULAR, page, callback);
        } else {
            TypeKeyword keyword = map.get(object);
            // For a row with no mapped keyword, no request is made and the callback is not
            // invoked.
            if (keyword != null) {
                RequestManager.getOffersForTopic(getActivity(), keyword.id, page, callback);
            }
        }
    }

    /**
     * Both add controls share this behaviour but record their own source section before the
     * keyword bookmark list opens.
     */
    private View.OnClickListener onAddTopicClick(ClickStreamSourceSection source) {
        return v -> {
            if (hostCallback != null) {
                ClickStreamSourceManager.updateClickStreamSource(source.getStringValue());
                hostCallback.addFragment(BookmarkItemsListFragment.instance(KEYWORD));
            }
        };
    }
}
