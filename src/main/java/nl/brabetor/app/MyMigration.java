package nl.brabetor.app;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Schema migration of the default Realm, which App opens at schema version 5. Stored rows are kept
 * as they are on every step from an earlier version; none of them is rewritten.
 */
public class MyMigration implements RealmMigration {

    /**
     * Does nothing for any oldVersion, so a schema change needs a step added here.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
