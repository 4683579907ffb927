package nl.brabetor.app.dataModel;

import io.realm.RealmObject;

/**
 * Realm row holding the time of the last data refresh in milliseconds; at most one row is kept.
 */
public class RefreshTime extends RealmObject {

    private long refreshTime;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public RefreshTime() {
    }

    /**
     * Time in milliseconds, stored as given with no check against the clock.
     */
    public RefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public long getRefreshTime() {
        return refreshTime;
    }
}
