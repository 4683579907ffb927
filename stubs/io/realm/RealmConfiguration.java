package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm Java's io.realm.RealmConfiguration. Each configuration owns one in-memory
 * store, shared by every Realm opened with it and kept for the life of the process: a table of
 * objects per model class. The store is always created at the configured schema version, so the
 * schema version and the migration are accepted and not needed.
 */
public class RealmConfiguration {

    private final Map<Class<?>, List<Object>> tables = new HashMap<>();

    private RealmConfiguration() {
    }

    public static class Builder {

        /**
         * A negative version is accepted here, while Realm throws IllegalArgumentException for it.
         */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        /**
         * Every build gives a new, empty store, even for equal settings. In Realm, equal
         * configurations open the same file and so share its data.
         */
        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }

    /** A snapshot of the stored objects of one class, in the order they were stored. */
    synchronized List<Object> rows(Class<?> clazz) {
        List<Object> rows = tables.get(clazz);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
    }

    /** Stores the object unless it is stored already, and with it the objects it links to. */
    synchronized void add(Object object) {
        List<Object> rows = tables.computeIfAbsent(object.getClass(), clazz -> new ArrayList<>());
        for (Object row : rows) {
            if (row == object) {
                return;
            }
        }
        rows.add(object);
        if (object instanceof RealmObject) {
            ((RealmObject) object).store = this;
        }
        for (Field field : links(object)) {
            Object value = get(field, object);
            if (value instanceof RealmObject) {
                add(value);
            } else if (value instanceof RealmList) {
                for (Object element : (RealmList<?>) value) {
                    if (element instanceof RealmObject) {
                        add(element);
                    }
                }
            }
        }
    }

    /** Stores what stored objects have been linked to since they were stored (on commit). */
    synchronized void addLinked() {
        for (List<Object> rows : new ArrayList<>(tables.values())) {
            for (Object row : new ArrayList<>(rows)) {
                for (Field field : links(row)) {
                    Object value = get(field, row);
                    if (value instanceof RealmObject) {
                        add(value);
                    } else if (value instanceof RealmList) {
                        for (Object element : new ArrayList<>((RealmList<?>) value)) {
                            if (element instanceof RealmObject) {
                                add(element);
                            }
                        }
                    }
                }
            }
        }
    }

    /** Removes the object from its table and unlinks it from every stored object. */
    synchronized void remove(Object object) {
        List<Object> rows = tables.get(object.getClass());
        if (rows == null || !removeSame(rows, object)) {
            return;
        }
        if (object instanceof RealmObject) {
            ((RealmObject) object).store = null;
        }
        for (List<Object> table : tables.values()) {
            for (Object row : table) {
                for (Field field : links(row)) {
                    Object value = get(field, row);
                    if (value == object) {
                        set(field, row, null);
                    } else if (value instanceof RealmList) {
                        while (removeSame((RealmList<?>) value, object)) {
                            // a list may hold the same object more than once
                        }
                    }
                }
            }
        }
    }

    synchronized void removeAll(Class<?> clazz) {
        for (Object row : rows(clazz)) {
            remove(row);
        }
    }

    /** The value of the named field of a stored object, looked up through its superclasses. */
    static Object fieldValue(Object row, String fieldName) {
        for (Class<?> clazz = row.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return get(field, row);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No field '" + fieldName + "' in " + row.getClass().getName());
    }

    private static boolean removeSame(List<?> list, Object object) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == object) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The instance fields of a model, which may link to other objects. */
    private static List<Field> links(Object row) {
        List<Field> fields = new ArrayList<>();
        if (!(row instanceof RealmObject)) {
            return fields;
        }
        for (Class<?> clazz = row.getClass(); clazz != RealmObject.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object get(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object row, Object value) {
        try {
            field.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
