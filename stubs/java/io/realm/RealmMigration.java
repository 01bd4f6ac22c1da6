/*
 * Stand-in for Realm's RealmMigration: called by the in-memory Realm stand-in when a configuration
 * opens a store that was created under a lower schemaVersion in this process.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
