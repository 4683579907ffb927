/*
 * Places decoration rows in front of a wrapped adapter by joining the two in a ConcatAdapter. Each
 * decoration is a layout resource id that also serves as its view type. The callbacks map links
 * that id to a Decoration, whose listeners build and bind the row's holder. The ConcatAdapter is
 * built on the first getRecyclerViewAdapter call and returned unchanged afterwards.
 */
package nl.brabetor.app.recyclerview.adapter.base;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecorConcatAdapter<T extends RecyclerView.Adapter<?>> {

    /**
     * One Decoration per layout id; adding the same id again replaces its entry.
     */
    private final Map<Integer, Decoration> callbacks = new HashMap<>();
    private final T adapter;
    private ConcatAdapter concatAdapter;

    private final ViewTypeItemsAdapter topItemsAdapter = new ViewTypeItemsAdapter() {
        @Override
        protected RecyclerView.ViewHolder onDelegateCreateViewHolder(View view, int viewType) {
            return createDecorationViewHolder(view, viewType);
        }

        @Override
        protected void onDelegateBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payLoads) {
            bindDecorationViewHolder(holder, position, payLoads);
        }
    };

    protected void bindDecorationViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payLoads) {
        // The holder's view type is the layout id, which is the key the Decoration was stored
        // under.
        Decoration decoration = callbacks.get(holder.getItemViewType());
        if (decoration != null) {
            decoration.notifyBind(holder);
        }
    }

    protected RecyclerView.ViewHolder createDecorationViewHolder(View view, int viewType) {
        Decoration decoration = callbacks.get(viewType);
        // Returns null when the id has no Decoration or the Decoration has no create listener.
        return decoration != null ? decoration.notifyCreate(view) : null;
    }

    public DecorConcatAdapter(T adapter) {
        this.adapter = adapter;
    }

    public T getItemsAdapter() {
        return adapter;
    }

    public RecyclerView.Adapter<?> getRecyclerViewAdapter() {
        if (concatAdapter == null) {
            ConcatAdapter.Config config = new ConcatAdapter.Config.Builder()
                    .setIsolateViewTypes(false)
                    .build();
            // The decoration adapter is listed first, so decorations appear above the wrapped
            // adapter's items.
            concatAdapter = new ConcatAdapter(config, topItemsAdapter, adapter);
        }
        return concatAdapter;
    }

    boolean hasDecoration(@LayoutRes int layoutId) {
        return topItemsAdapter.getItems().contains(layoutId);
    }

    public Decoration addDecoration(@LayoutRes int layoutId, int position) {
        topItemsAdapter.add(layoutId, position);
        Decoration decoration = new Decoration();
        callbacks.put(layoutId, decoration);
        return decoration;
    }

    public Decoration addDecoration(@LayoutRes int layoutId) {
        topItemsAdapter.add(layoutId);
        Decoration decoration = new Decoration();
        callbacks.put(layoutId, decoration);
        return decoration;
    }

    /**
     * The callbacks entry stays in the map until clearDecorations runs or the id is added again.
     */
    public void removeDecoration(@LayoutRes int layoutId) {
        topItemsAdapter.removeItem(layoutId);
    }

    public void clearDecorations() {
        topItemsAdapter.clear();
        callbacks.clear();
    }

    public interface CreateListener {
        RecyclerView.ViewHolder onCreate(View view);
    }

    public interface BindListener {
        void onBind(RecyclerView.ViewHolder holder);
    }

    /**
     * Holds the optional create and bind listeners for one decoration. Its setters return this, so
     * a caller can chain them onto addDecoration.
     */
    public static class Decoration {
        private BindListener bindListener;
        private CreateListener createListener;

        public Decoration onBind(BindListener listener) {
            bindListener = listener;
            return this;
        }

        public Decoration onCreate(CreateListener listener) {
            createListener = listener;
            return this;
        }

        private void notifyBind(RecyclerView.ViewHolder holder) {
            if (bindListener != null) {
                bindListener.onBind(holder);
            }
        }

        private RecyclerView.ViewHolder notifyCreate(View view) {
            return createListener != null ? createListener.onCreate(view) : null;
        }
    }
}
