/*
 * Stand-in for Realm's RealmQuery: equalTo conditions on a model's fields (by Java field name,
 * whole numbers compared by value whatever their boxed type), run against the rows of the in-memory
 * Realm stand-in.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Map<Field, Long> conditions = new LinkedHashMap<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            conditions.put(field, value);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No field '" + fieldName + "' in " + clazz.getSimpleName(), e);
        }
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalTo(fieldName, value == null ? null : Long.valueOf(value));
    }

    /**
     * Each call copies the matching rows into a plain list once, so later writes leave the list
     * unchanged; Realm's own RealmResults instead updates itself as the stored data changes.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm);
        for (E row : realm.rows(clazz)) {
            if (matches(row)) {
                results.add(row);
            }
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private boolean matches(E row) {
        try {
            for (Map.Entry<Field, Long> condition : conditions.entrySet()) {
                Object value = condition.getKey().get(row);
                Long wanted = condition.getValue();
                boolean equal = wanted == null ? value == null
                        : value instanceof Number && ((Number) value).longValue() == wanted;
                if (!equal) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
