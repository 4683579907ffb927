package nl.brabetor.app.recyclerview.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nl.brabetor.app.recyclerview.viewholder.BaseViewHolder;

/**
 * Adapter which uses another adapter as inner adapter to use it as content adapter.
 * A header is added with a custom layout and view holder you can pass into the constructor
 */
public class DelegateRecyclerAdapter extends RecyclerView.Adapter {
    private RecyclerView.Adapter delegate;
    private HeaderListener headerListener;
    private final int headerLayout;
    private boolean alwaysShowHeader;

    /**
     * Constructor
     * @param delegate              The adapter to show below the header
     * @param headerLayoutId        The resource id for the layout to use as header
     * @param headerListener        Callback for the header created
     */
    public DelegateRecyclerAdapter(
        RecyclerView.Adapter delegate, @LayoutRes int headerLayoutId, HeaderListener headerListener
    ) {
        this(delegate, headerLayoutId, headerListener, false);
    }

    /**
     * Constructor
     * @param delegate              The adapter to show below the header
     * @param headerLayoutId        The resource id for the layout to use as header
     * @param headerListener        Callback for the header created
     * @param alwaysShowHeader      Always show header even when the wrapped adapter has no items
     */
    public DelegateRecyclerAdapter(
        RecyclerView.Adapter delegate, @LayoutRes int headerLayoutId, HeaderListener headerListener, boolean alwaysShowHeader
    ) {
        this.delegate = delegate;
        this.headerLayout = headerLayoutId;
        this.headerListener = headerListener;
        this.alwaysShowHeader = alwaysShowHeader;

        // The wrapped adapter's positions are shifted by one for the header, so each range event
        // is passed on at positionStart + 1. Without alwaysShowHeader the header comes with the
        // first items and goes with the last, so those events cover it too.
        delegate.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // A full refresh also covers the header showing or hiding when the wrapped adapter
            // becomes empty or non-empty.
            @Override public void onChanged() {
                notifyDataSetChanged();
            }
            @Override public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + 1, itemCount, payload);
            }
            @Override public void onItemRangeInserted(int positionStart, int itemCount) {
                if(!alwaysShowHeader && delegate.getItemCount() == itemCount) notifyItemRangeInserted(0, itemCount + 1);
                else notifyItemRangeInserted(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if(!alwaysShowHeader && delegate.getItemCount() == 0) notifyItemRangeRemoved(0, itemCount + 1);
                else notifyItemRangeRemoved(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + 1, toPosition + 1);
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if(holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).onViewRecycled();
        }
    }

    /**
     * @return          The adapter set in the constructor
     */
    public RecyclerView.Adapter getDelegate() {
        return delegate;
    }

    @Override
    public int getItemViewType(int position) {
        // The header layout id doubles as its view type, so the wrapped adapter must not use that
        // value as a view type of its own.
        return position == 0 ? headerLayout : delegate.getItemViewType(getOffset(position));
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // headerListener must return a holder; it cannot be null because this method is @NonNull.
        if(viewType == headerLayout) {
            View header = LayoutInflater.from(parent.getContext()).inflate(headerLayout, parent, false);
            return headerListener.getViewHolder(header);
        } else {
            return delegate.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header is never bound here; any setup has to happen in the listener when it is
        // created.
        if(getItemViewType(position) != headerLayout) {
            delegate.onBindViewHolder(holder, getOffset(position));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if(getItemViewType(position) != headerLayout) {
            delegate.onBindViewHolder(holder, getOffset(position), payloads);
        }
    }

    @Override
    public int getItemCount() {
        // With an empty wrapped adapter the header is hidden as well, unless alwaysShowHeader is
        // set.
        int itemCount = delegate.getItemCount();
        // 0 items and header not forced
        if(itemCount <= 0 && !alwaysShowHeader) return 0;
        // 1 header + item count offset
        else return itemCount + 1;
    }

    /**
     * Turns an outer position into a wrapped-adapter position, for example 3 becomes 2; position 0
     * is the header and gives -1.
     */
    public int getOffset(int position) {
        return position - 1;
    }

    /**
     * Callbacks for the header
     */
    public interface HeaderListener {
        RecyclerView.ViewHolder getViewHolder(View header);
    }
}
