package nl.brabetor.app.interfaces;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;

/**
 * Told after an item was added to the shopping list; undoListener (may be null) is told when the
 * favourite change this caused is undone.
 */
public interface OnShoppingListAddListener {
    /**
     * Check undoListener for null before telling it about an undo.
     */
    void onAddedToShoppingList(ItemTypeV2 item, UndoFavoriteListener undoListener);
}
