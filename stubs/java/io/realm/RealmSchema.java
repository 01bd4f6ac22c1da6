/*
 * Stand-in for Realm's RealmSchema: the record of one store's class schemas, kept by class name.
 * The stored objects are instances of the app's current model classes, so every class the app
 * has is there: get() hands out (and keeps) the record for any class name.
 */
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    public RealmObjectSchema get(String className) {
        RealmObjectSchema schema = classes.get(className);
        if (schema == null) {
            schema = new RealmObjectSchema();
            classes.put(className, schema);
        }
        return schema;
    }
}
