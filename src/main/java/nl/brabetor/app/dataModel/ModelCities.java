package nl.brabetor.app.dataModel;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm row holding a saved page of cities; the names follow the JSON keys of a feed page
 * (offset, total, _type, items, page_size).
 */
public class ModelCities extends RealmObject {

    private int offset;
    private int total;
    private String _type;
    /**
     * Initialised empty, so getItems() on an object made by new never returns null.
     */
    private RealmList<ModelCity> items = new RealmList<>();
    /**
     * page_size and offset are stored as set; nothing here checks them against items.size().
     */
    private int page_size;

    public ModelCities() {
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public RealmList<ModelCity> getItems() {
        return items;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
