/*
 * Stand-in for Realm (io.realm.Realm): an in-memory object store. Each configuration name has one
 * store, shared by every Realm instance in the process and kept until the process ends. A store
 * keeps rows per model class; the field marked @PrimaryKey tells rows apart. insertOrUpdate
 * stores a copy of the given object (RealmList fields are copied element by element into the
 * row), or copies its fields onto the row already stored under that key. Queries hand out the
 * stored rows themselves, so a row changed inside a transaction stays changed. Writes take effect at once
 * (there is no rollback); store access is synchronized, so instances may be used from any thread.
 * A store opened by a configuration with a higher schemaVersion than it was created with runs the
 * configuration's migration; that only records the schema changes (see RealmObjectSchema).
 */
package io.realm;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.realm.annotations.PrimaryKey;

public class Realm {

    private static final class Store {
        long schemaVersion;
        final RealmSchema schema = new RealmSchema();
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    }

    private static final Map<String, Store> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final Store store;
    private boolean inTransaction;
    private boolean closed;

    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm.");
        }
        return new Realm(configuration);
    }

    private Realm(RealmConfiguration configuration) {
        synchronized (STORES) {
            Store opened = STORES.get(configuration.name);
            if (opened == null) {
                opened = new Store();
                opened.schemaVersion = configuration.schemaVersion;
                STORES.put(configuration.name, opened);
            } else if (opened.schemaVersion < configuration.schemaVersion) {
                if (configuration.migration == null) {
                    throw new IllegalStateException("Migration is required for " + configuration.name);
                }
                configuration.migration.migrate(new DynamicRealm(opened.schema), opened.schemaVersion, configuration.schemaVersion);
                opened.schemaVersion = configuration.schemaVersion;
            }
            store = opened;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /** Ends the transaction; the writes made in it stay (there is no rollback). */
    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public void insertOrUpdate(RealmObject object) {
        checkInTransaction();
        try {
            synchronized (store) {
                Field key = primaryKey(object.getClass());
                List<RealmObject> table = table(object.getClass());
                for (RealmObject row : table) {
                    if (key != null && Objects.equals(key.get(row), key.get(object))) {
                        if (row != object) {
                            copyFields(object, row);
                        }
                        return;
                    }
                }
                table.add((RealmObject) copy(object));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + object.getClass().getName(), e);
        }
    }

    public void close() {
        closed = true;
    }

    /** The stored rows of a class, in the order they were first inserted. */
    <E extends RealmObject> List<E> rows(Class<E> clazz) {
        checkOpen();
        synchronized (store) {
            List<E> rows = new ArrayList<>();
            for (RealmObject row : table(clazz)) {
                rows.add(clazz.cast(row));
            }
            return rows;
        }
    }

    boolean delete(List<? extends RealmObject> rows) {
        checkInTransaction();
        boolean deleted = false;
        synchronized (store) {
            for (RealmObject row : rows) {
                deleted |= table(row.getClass()).removeIf(stored -> stored == row);
            }
        }
        return deleted;
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = store.tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            store.tables.put(clazz, table);
        }
        return table;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                return field;
            }
        }
        return null;
    }

    private static Object copy(Object value) throws ReflectiveOperationException {
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (RealmList<?>) value) {
                list.add(copy(item));
            }
            return list;
        }
        if (!(value instanceof RealmObject)) {
            return value;
        }
        Constructor<?> constructor = value.getClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        Object copy = constructor.newInstance();
        copyFields(value, copy);
        return copy;
    }

    private static void copyFields(Object from, Object to) throws ReflectiveOperationException {
        for (Field field : from.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(to, copy(field.get(from)));
            }
        }
    }
}
