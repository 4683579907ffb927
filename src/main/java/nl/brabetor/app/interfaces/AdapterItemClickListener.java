package nl.brabetor.app.interfaces;

/**
 * Click on one item of an adapter's list.
 */
public interface AdapterItemClickListener<T> {
    void onItemClick(T item);
}
