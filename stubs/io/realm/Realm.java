/*
 * Stand-in for Realm (io.realm, Realm's Android database), whose native library cannot load
 * here. It keeps the rows in memory for the running app: one table per class, keyed by the
 * @PrimaryKey field, so insertOrUpdate replaces a row with the same key. Realm.init starts an
 * empty store for a newly started app.
 */
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.PrimaryKey;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static Realm defaultInstance;
    private final Map<Class<?>, Map<Object, Object>> tables = new LinkedHashMap<>();

    public static synchronized void init(Context context) {
        defaultInstance = new Realm();
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        return defaultInstance;
    }

    /**
     * Unlike Realm, which cancels the transaction when execute throws, this stub keeps rows
     * written before the exception.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (this) {
            transaction.execute(this);
        }
    }

    /**
     * Unlike Realm, which throws IllegalStateException outside a transaction, this stub needs
     * none.
     */
    public synchronized void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            Map<Object, Object> table = tables.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<>());
            table.put(read(object, primaryKey(object.getClass()).getName()), copy(object));
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        Map<Object, Object> table = tables.get(clazz);
        // Queries here read a snapshot of the rows taken now, unlike Realm's live results, which
        // show later writes.
        return new RealmQuery<>(table == null ? new ArrayList<>() : new ArrayList<>((Collection<E>) (Collection<?>) table.values()));
    }

    /**
     * The in-memory store holds no native resources, so there is nothing to release.
     */
    public void close() {
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object));
        }
        return copies;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field");
    }

    static Object read(Object row, String fieldName) {
        try {
            Field field = row.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + row.getClass().getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Field field : object.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(copy, field.get(object));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
