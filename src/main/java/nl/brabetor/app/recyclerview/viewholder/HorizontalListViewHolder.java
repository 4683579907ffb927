/*
 * Hosts a horizontally scrolling nested RecyclerView inside a feed row and builds a fresh layout
 * manager and FeedRowAdapter for it on every bind, picking both from the FeedItemView type. The
 * constructors look up the header views and the nested list. The three-argument constructor also
 * stores the element listener that is handed to each adapter, and it shares a RecycledViewPool
 * between rows. For FLIER and MIX rows that have a tracking name, bind attaches an impression
 * tracker to the nested list, and onViewRecycled detaches it.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFeaturedStore;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter;
import nl.brabetor.app.recyclerview.adapter.base.NestedRecyclerViewAdapter;
import nl.brabetor.app.recyclerview.adapter.impl.MixedFeedRowAdapter;
import nl.brabetor.app.recyclerview.listener.FeedElementListener;
import nl.brabetor.app.viewtracker.ImpressionTracker;

public class HorizontalListViewHolder extends NestedRecyclerViewAdapter.ViewHolder {
  public View button;
  public TextView title;
  public ImageView leftImageIcon;
  public ImageView bgDecoration;
  public FeedRowAdapter adapter;
  public TextView countIndicator;
  public View headerView;

  private FeedElementListener feedElementListener;

  public HorizontalListViewHolder(View view) {
    super(view);
    button = view.findViewById(R.id.action_button);
    nestedListView = view.findViewById(R.id.rv);
    title = view.findViewById(R.id.header_text);
    leftImageIcon = view.findViewById(R.id.giant_icon);
    bgDecoration = view.findViewById(R.id.bg_decoration);
    headerView = view.findViewById(R.id.feed_header_container);
    countIndicator = view.findViewById(R.id.count_indicator);
    // Tells RecyclerView that adapter changes never resize the nested list itself, so it can skip
    // a full relayout of the list when items change.
    nestedListView.setHasFixedSize(true);
  }

  /**
   * The one-argument constructor leaves feedElementListener null, and that null is then passed to
   * every adapter built in bind, so use this constructor when items need click handling.
   */
  public HorizontalListViewHolder(View view, FeedElementListener listener, RecyclerView.RecycledViewPool pool) {
    this(view);
    this.feedElementListener = listener;
    // A pool shared by sibling rows lets their nested lists reuse each other's item views instead
    // of each inflating its own.
    nestedListView.setRecycledViewPool(pool);
  }

  /**
   * A new adapter and layout manager are built on every call and this.adapter is replaced, so
   * nothing from the previous binding carries over. Passing a null sectionTrackingName turns
   * impression tracking off.
   */
  public void bind(FeedObject feed, FeedItemView itemViewType, boolean addToListVisible, String sectionTrackingName, String componentType) {
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(App.context(), RecyclerView.HORIZONTAL, false);
    FeedRowAdapter adapter;
    if (itemViewType == FeedItemView.MIX) {
      // MIX rows need a non-empty element list whose first entry is a TypeFeaturedStore; an empty
      // list throws IndexOutOfBoundsException and another type throws ClassCastException.
      TypeFeaturedStore elements = ((TypeFeaturedStore) feed.getElements().get(0));

      // The total given to update is the flier count plus the online offers total, so 3 fliers and
      // 12 offers give 15.
      adapter = new MixedFeedRowAdapter(feedElementListener, true);
      ((MixedFeedRowAdapter) adapter).hasSeparator = true;
      ((MixedFeedRowAdapter) adapter).update(elements.getMixedData(), elements.getOnlineFliersList().size() + elements.onlineOffers.getTotal());
    } else if (itemViewType == FeedItemView.STORY) {
      adapter = new FeedRowAdapter(feedElementListener, itemViewType, addToListVisible, false) {
        @Override
        public boolean showLoading(int position) {
          return super.showLoading(position);
        }
      };

      adapter.update(feed.getElements(), feed.getTotal());
    } else if (itemViewType == FeedItemView.KEYWORD) {
      // Four spans in a horizontal staggered grid lay the keywords out in four scrolling rows.
      layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.HORIZONTAL) {
        @Override
        public void onScrollStateChanged(int state) {
          try {
            super.onScrollStateChanged(state);
          } catch (Exception ignored) {
          }
        }
      };

      ((StaggeredGridLayoutManager) layoutManager).setMeasurementCacheEnabled(false);

      adapter = new FeedRowAdapter(feedElementListener, itemViewType, addToListVisible, false) {
        @Override
        protected void bindProgressViewHolder(ProgressHolder progressHolder) {
          // The progress item spans all four rows so the loading indicator is not squeezed into
          // one lane; the cast holds because this adapter is only paired with the staggered
          // manager above.
          super.bindProgressViewHolder(progressHolder);
          ((StaggeredGridLayoutManager.LayoutParams) progressHolder.itemView.getLayoutParams()).setFullSpan(true);
        }
      };
      adapter.update(feed.getElements(), feed.getTotal());
    } else {
      adapter = new FeedRowAdapter(feedElementListener, itemViewType, addToListVisible, false);
      adapter.update(feed.getElements(), feed.getTotal());
    }

    // Alias and title are set after the branches, so every adapter type gets them.
    adapter.setDiscoverAlias(feed.alias);
    adapter.setDiscoverTitle(feed.title);
    this.adapter = adapter;

    nestedListView.setLayoutManager(layoutManager);
    nestedListView.setAdapter(adapter);

    // Impression tracking is bound only for FLIER and MIX rows, and only when a tracking name was
    // given.
    if (itemViewType == FeedItemView.FLIER || itemViewType == FeedItemView.MIX) {
      if (sectionTrackingName != null) {
        ImpressionTracker.bindImpressionTracker(itemView.getContext(), nestedListView, sectionTrackingName, ClickStreamHelper.getSourceSection(componentType, feed.title));
      }
    }
  }

  /**
   * Pairs with the tracker bound in bind, so a recycled row does not keep reporting impressions
   * for its previous list.
   */
  public void onViewRecycled() {
    ImpressionTracker.unBindImpressionTracker(itemView.getContext(), nestedListView);
  }

  /**
   * Attaches an adapter built by the caller with a plain horizontal linear layout; no alias, title
   * or impression tracking is set on this path.
   */
  public void bind(FeedRowAdapter adapter) {
    RecyclerView.LayoutManager manager = new LinearLayoutManager(App.context(), RecyclerView.HORIZONTAL, false);
    this.adapter = adapter;

    nestedListView.setLayoutManager(manager);
    nestedListView.setAdapter(adapter);
  }

  /**
   * The view type comes from the first element, so the feed must be non-empty and that element an
   * ItemTypeV2; the null tracking name turns tracking off.
   */
  public void bind(FeedObject feed, boolean addToListVisible) {
    bind(feed, FeedItemView.getFeedItemViewType((ItemTypeV2) feed.getElements().get(0)), addToListVisible, null, "");
  }
}
