package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stands in for ActiveAndroid's Model (see ActiveAndroid): a row of the table its class names with
 * @Table, its @Column fields as the columns.
 */
public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /**
     * Inserts the row, or updates it once it has an id. An insert follows the columns' unique
     * conflict actions (REPLACE drops the row that held the value). Returns the row id, -1 when
     * the insert failed.
     */
    public final long save() {
        TableInfo info = TableInfo.of(getClass());
        ContentValues values = info.toValues(this);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId == null) {
            long id = db.insert(info.getName(), null, values);
            if (id != -1) {
                mId = id;
            }
            return id;
        }
        db.update(info.getName(), values, info.getIdName() + " = ?", new String[] {mId.toString()});
        return mId;
    }

    public static void delete(Class<? extends Model> type, long id) {
        TableInfo info = TableInfo.of(type);
        ActiveAndroid.getDatabase().delete(info.getName(), info.getIdName() + " = ?",
                new String[] {String.valueOf(id)});
    }
}
