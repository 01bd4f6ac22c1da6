/*
 * Stand-in for Realm's RealmResults: the rows a query of the in-memory Realm stand-in matched,
 * as a list of the stored objects; deleteAllFromRealm removes them from the store.
 */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Realm realm;

    RealmResults(Realm realm) {
        this.realm = realm;
    }

    public boolean deleteAllFromRealm() {
        boolean deleted = realm.delete(this);
        clear();
        return deleted;
    }
}
