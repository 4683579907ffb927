package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

/**
 * Realm row for one search history query; savedAt (epoch milliseconds) orders the history and
 * picks the oldest entry to evict.
 */
public class SearchSuggestionRealmModel extends RealmObject {

    private String name;
    /**
     * Milliseconds, not seconds: values from System.currentTimeMillis keep the order right against
     * stored rows.
     */
    private long savedAt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSavedAt(long savedAt) {
        this.savedAt = savedAt;
    }
}
