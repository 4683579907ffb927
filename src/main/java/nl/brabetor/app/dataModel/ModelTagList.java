package nl.brabetor.app.dataModel;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm row holding the saved tags; saveTags appends to its items in place.
 */
public class ModelTagList extends RealmObject {

    /**
     * Realm stores a list of plain strings; empty, never null, on an object made by new.
     */
    private RealmList<String> items = new RealmList<>();
    /**
     * total is set apart from items and does not follow their count.
     */
    private int total;
    private String type;

    public ModelTagList() {
    }

    public RealmList<String> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
