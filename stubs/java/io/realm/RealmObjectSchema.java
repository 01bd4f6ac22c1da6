/*
 * Stand-in for Realm's RealmObjectSchema: records the fields a migration adds to a class. The
 * in-memory rows are instances of the current model classes, which already have every field (a
 * new boxed field reads null, as a newly added nullable column does), so nothing in the stored
 * data changes.
 */
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {
    private final Map<String, Class<?>> addedFields = new LinkedHashMap<>();

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        addedFields.put(fieldName, fieldType);
        return this;
    }
}
