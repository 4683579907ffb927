/*
 * Loads pages of one feed in order, keeping the offset, the loaded count and the server total in
 * fields of this instance. load sends one request at a time through the LoaderInterface and tags
 * it with a fresh UUID. The callback checks that tag, updates the counts and forwards the reply to
 * the interface's delegate. reset drops the tag, so a reply that arrives after it is ignored.
 */
package nl.brabetor.app;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;

import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.service.BaseCallback;

/*
    this is a loader whose paging state is local to the owning object
 */
@Deprecated
public class GeneralLoadPresenter<T extends FeedObject> {
    private HashSet<String> requests = new HashSet<>();
    private int offset;
    private int itemCount;
    private int totalCount = Integer.MAX_VALUE;
    private final LoaderInterface<T> loaderInterface;
    public GeneralLoadPresenter(LoaderInterface<T> loaderInterface) {
        this.loaderInterface = loaderInterface;
    }
    public void reset() {
        requests.clear();
        resetOffsets();
        totalCount = Integer.MAX_VALUE;
    }
    private void resetOffsets() {
        offset = 0;
        itemCount = 0;
    }
    public int getTotalCount(){
        return totalCount;
    }
    public void load() {
        if (!requests.isEmpty()) {
            return;
        }
        // totalCount starts at Integer.MAX_VALUE, so the first load after construction or reset
        // goes out; after that, loading stops once the server total is reached.
        if (itemCount >= totalCount) {
            return;
        }

        offset = itemCount;
        final String ID = UUID.randomUUID().toString();
        requests.add(ID);
        loaderInterface.request(new SimpleNetCallback<T>() {

            @Override
            public void onSuccess(T object, int code) {
                if (!requests.remove(ID)) {
                    return;
                }
                // A null element list is replaced with an empty one so the size call below works;
                // such a page adds nothing to itemCount.
                if (object.getElements() == null) {
                    object.items = new ArrayList<>();
                }
                if (offset == 0) {
                    itemCount = object.getElements().size();
                } else {
                    itemCount += object.getElements().size();
                }

                // totalCount is updated only after the delegate runs, so a delegate that calls
                // getTotalCount still sees the previous total.
                delegateSuccess(object, code);
                totalCount = object.getTotal();
            }

            @Override
            public void onFailure(Object error, String message, int code) {
                if (!requests.remove(ID)) {
                    return;
                }
                delegateFailure(error, message, code);
            }
        }, offset);
    }
    private void delegateSuccess(T object, int code){
        if(loaderInterface.getDelegate() != null){
            loaderInterface.getDelegate().onSuccess(object, code);
        }
    }
    private void delegateFailure(Object error, String message, int code){
        if(loaderInterface.getDelegate() != null){
            loaderInterface.getDelegate().onFailure(error, message, code);
        }
    }
    public interface LoaderInterface<P> {
        BaseCallback<P> getDelegate();
        void request(BaseCallback<P> delegate, int offset);
    }
}
