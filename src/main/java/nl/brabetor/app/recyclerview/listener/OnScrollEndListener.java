/*
 * Single callback that receives the current page when the end is reached.
 */
package nl.brabetor.app.recyclerview.listener;

public interface OnScrollEndListener {
    void onEndReached(int currentPage);
}
