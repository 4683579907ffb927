package nl.brabetor.app.realmModel;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm row for one header group of the store list, e.g. "A" with the stores starting with A.
 */
public class ModelStoresGroupRealm extends RealmObject {

    private String header;
    /**
     * Created up front, so stores can be added before the group is saved.
     */
    private RealmList<ModelStoreRealm> stores = new RealmList<>();

    public void setHeader(String header) {
        this.header = header;
    }

    public RealmList<ModelStoreRealm> getStores() {
        return stores;
    }
}
