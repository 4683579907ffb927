package nl.brabetor.app.interfaces;

/**
 * Told when a favourite change is undone, to refresh what shows it.
 */
public interface UndoFavoriteListener {
    /**
     * Called on undo, so displays can show the favourite state again.
     */
    void onUndoFavoriteChange();
}
