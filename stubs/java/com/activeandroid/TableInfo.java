package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the ActiveAndroid stand-in (see ActiveAndroid): what a Model class's annotations say
 * about its table, read once by reflection. Columns hold String or Double values; a field of
 * another type is stored through the TypeSerializer registered for it.
 */
public final class TableInfo {
    private static final Map<Class<?>, TableInfo> sInfos = new HashMap<Class<?>, TableInfo>();

    private final Class<? extends Model> mType;
    private final String mName;
    private final String mIdName;
    private final List<Field> mFields = new ArrayList<Field>();

    private TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        mType = type;
        mName = table.name();
        mIdName = table.id();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                mFields.add(field);
            }
        }
    }

    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = sInfos.get(type);
        if (info == null) {
            info = new TableInfo(type);
            sInfos.put(type, info);
        }
        return info;
    }

    public String getName() {
        return mName;
    }

    String getIdName() {
        return mIdName;
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mName)
                .append(" (").append(mIdName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : mFields) {
            Column column = field.getAnnotation(Column.class);
            sql.append(", ").append(column.name())
                    .append(storedType(field) == Double.class ? " REAL" : " TEXT");
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        return sql.append(')').toString();
    }

    private static Class<?> storedType(Field field) {
        TypeSerializer serializer = ActiveAndroid.getSerializer(field.getType());
        Class<?> type = serializer != null ? serializer.getSerializedType() : field.getType();
        // Any other stored type throws here, which also stops onCreate from making the tables.
        // ActiveAndroid itself also maps integer, long and boolean fields to INTEGER columns.
        if (type != String.class && type != Double.class) {
            throw new IllegalArgumentException("no column type for field " + field);
        }
        return type;
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        for (Field field : mFields) {
            String name = field.getAnnotation(Column.class).name();
            Object value = get(field, model);
            TypeSerializer serializer = ActiveAndroid.getSerializer(field.getType());
            if (value != null && serializer != null) {
                value = serializer.serialize(value);
            }
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else {
                values.put(name, (String) value);
            }
        }
        return values;
    }

    /**
     * A new model from the cursor's current row. A column name that a join repeats is read from
     * its first place; a field whose column the query did not select stays null.
     */
    public <T extends Model> T load(Cursor cursor) {
        Map<String, Integer> index = new HashMap<String, Integer>();
        String[] names = cursor.getColumnNames();
        for (int i = names.length - 1; i >= 0; i--) {
            index.put(names[i].toLowerCase(Locale.ROOT), i);
        }
        @SuppressWarnings("unchecked")
        T model = (T) newInstance();
        Integer id = index.get(mIdName.toLowerCase(Locale.ROOT));
        if (id != null && !cursor.isNull(id)) {
            model.setId(cursor.getLong(id));
        }
        for (Field field : mFields) {
            Integer i = index.get(field.getAnnotation(Column.class).name().toLowerCase(Locale.ROOT));
            if (i == null || cursor.isNull(i)) {
                continue;
            }
            Object value = storedType(field) == Double.class ? (Object) cursor.getDouble(i) : cursor.getString(i);
            TypeSerializer serializer = ActiveAndroid.getSerializer(field.getType());
            set(field, model, serializer != null ? serializer.deserialize(value) : value);
        }
        return model;
    }

    private Model newInstance() {
        try {
            return mType.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field field, Model model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Model model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
