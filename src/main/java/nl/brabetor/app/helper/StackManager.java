package nl.brabetor.app.helper;

import android.os.Bundle;

import java.util.ArrayList;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;

/**
 * The chain of items opened one after another inside a dialog, with the item on screen at the
 * top. It survives recreation through the saved instance state.
 */
public class StackManager {

    private ArrayList<ItemTypeV2> items = new ArrayList<>();

    public void push(ItemTypeV2 item) {
        // A null item is stored too; peek and pop then return null just as they do for an empty
        // stack.
        items.add(item);
    }

    /**
     * Removes and returns the top item, or null when the stack is empty.
     */
    public ItemTypeV2 pop() {
        return items.isEmpty() ? null : items.remove(items.size() - 1);
    }

    /**
     * The top item, or null when the stack is empty.
     */
    public ItemTypeV2 peek() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    /**
     * True when there is an item to go back to, that is, more than the one on screen.
     */
    public boolean hasHistory() {
        return items.size() > 1;
    }

    public void saveInstanceState(Bundle outState, String key) {
        // The bundle gets the list itself, so ItemTypeV2 must be Parcelable.
        outState.putParcelableArrayList(key, items);
    }

    /**
     * Takes the stack saved under key; a null state or key leaves the stack as it is.
     */
    public void restoreSavedInstanceState(Bundle savedInstanceState, String key) {
        if (savedInstanceState == null) {
            return;
        }
        ArrayList<ItemTypeV2> saved = savedInstanceState.getParcelableArrayList(key);
        if (saved != null) {
            // Replaces the stack instead of adding to it, so items pushed before the restore are
            // dropped.
            items = saved;
        }
    }
}
