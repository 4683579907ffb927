package nl.brabetor.app.dataModel;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm row holding the saved category list; saveCategories appends to its items in place.
 */
public class ModelCategoryList extends RealmObject {

    /**
     * Starts empty, not null, so items can be appended before any load.
     */
    private RealmList<ModelCategoryRealm> items = new RealmList<>();
    /**
     * total is set separately and is not updated when items grow.
     */
    private int total;
    private String type;

    public ModelCategoryList() {
    }

    public RealmList<ModelCategoryRealm> getItems() {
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
