package nl.brabetor.app.legacy;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.GeneralLoadPresenter;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.service.BaseCallback;

/**
 * Pages one discover feed (views/discover/feeds/{alias}) for a grid screen: the first page
 * replaces the view's data, later pages are appended until the feed's total is reached.
 */
public class DiscoverPresenter {

    public interface ContractView {
        void setProgressVisibility(int visibility);

        void setFooterProgressVisibility(int visibility);

        void setData(FeedObject object);

        void addData(FeedObject object);

        void setTitle(String title);
    }

    private final AppCompatActivity activity;
    private final String discoverAlias;
    private ContractView view;
    private String sortStrategy = "";
    // Echoed from the previous page; the server pages recommended_offers by it.
    private String scrollId = "";
    /**
     * Items received over all pages since the last reload. Paging stops once this reaches the
     * server total.
     */
    private int loadedCount;
    private boolean firstPage;
    /**
     * True from a load call until its reply arrives, so a second scroll event cannot start a
     * duplicate request.
     */
    private boolean loading;
    // An empty page ends the feed even when the reported total is higher.
    private boolean endReached;

    private final BaseCallback<FeedObject> pageCallback = new SimpleNetCallback<FeedObject>() {
        @Override
        public void onSuccess(FeedObject result, int code) {
            // Paging state is updated before the view check, so the next loadMore continues from
            // this page even while no view is attached.
            loading = false;
            // With pages of 20 and a total of 45, the third page brings this to 45 and loadMore
            // stops.
            loadedCount += result.getElements().size();
            endReached = result.getElements().isEmpty();
            scrollId = result.scrollId;
            if (view == null) return;

            view.setProgressVisibility(View.GONE);
            view.setFooterProgressVisibility(View.GONE);
            // Set only by reloadData; it decides whether this page replaces or extends the view's
            // data.
            if (firstPage) {
                firstPage = false;
                view.setTitle(result.getTitle());
                view.setData(result);
            } else {
                view.addData(result);
            }
        }

        @Override
        public void onFailure(Object failureResult, String message, int code) {
            // scrollId and loadedCount stay as they were, so a later loadMore can try again.
            loading = false;
            if (view == null) return;

            view.setProgressVisibility(View.GONE);
            view.setFooterProgressVisibility(View.GONE);
        }
    };

    private final GeneralLoadPresenter<FeedObject> loader = new GeneralLoadPresenter<>(new GeneralLoadPresenter.LoaderInterface<FeedObject>() {
        @Override
        public BaseCallback<FeedObject> getDelegate() {
            return pageCallback;
        }

        @Override
        public void request(BaseCallback<FeedObject> delegate, int offset) {
            RequestManager.getFeedItems(activity, discoverAlias, offset, sortStrategy, scrollId, delegate);
        }
    });

    public DiscoverPresenter(AppCompatActivity activity, ContractView view, String discoverAlias) {
        this.activity = activity;
        this.view = view;
        this.discoverAlias = discoverAlias;
    }

    public void attachView(ContractView view) {
        this.view = view;
    }

    /**
     * Drops the loaded pages and any pending reply, then loads the first page with the given sort.
     */
    public void reloadData(String sortStrategy) {
        this.sortStrategy = sortStrategy;
        // All paging state is reset before the loader, so the first request goes out without a
        // scroll id.
        scrollId = "";
        loadedCount = 0;
        firstPage = true;
        endReached = false;
        loader.reset();
        loading = true;
        // The view must be attached here; unlike the callbacks, this does not check for null.
        view.setProgressVisibility(View.VISIBLE);
        loader.load();
    }

    /**
     * Loads the next page unless one is already loading or the feed has no more items.
     */
    public void loadMore() {
        // Any one of the three checks stops a request: one is in flight, an empty page came back,
        // or the total is reached.
        if (loading || endReached || loadedCount >= loader.getTotalCount()) return;

        loading = true;
        view.setFooterProgressVisibility(View.VISIBLE);
        loader.load();
    }

    /**
     * The feed's total as last reported by the server.
     */
    public int getTotalCount() {
        return loader.getTotalCount();
    }
}
