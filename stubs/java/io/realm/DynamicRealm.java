/*
 * Stand-in for Realm's DynamicRealm: during a migration it gives the migration the schema record of
 * the store being migrated.
 */
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
