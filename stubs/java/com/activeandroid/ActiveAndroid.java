package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.serializer.TypeSerializer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for ActiveAndroid, the object-relational mapper the app's shop database is written
 * with (no registry serves it). A small replacement on Android's own SQLiteDatabase with only what
 * the app calls: the models' tables are made from their @Table and @Column annotations, Model
 * saves and deletes rows, query.Select builds the app's queries with bound values, and this class
 * opens the database and runs transactions.
 */
public final class ActiveAndroid {
    private static final String DATABASE_NAME = "shops.db";
    private static final Map<Class<?>, TypeSerializer> sSerializers = new HashMap<Class<?>, TypeSerializer>();
    private static SQLiteOpenHelper sHelper;

    private ActiveAndroid() {
    }

    /**
     * Opens the database, making the tables of the given models on its first open. The
     * serializers store fields of their deserialized type.
     */
    public static synchronized void initialize(Context context, final List<Class<? extends Model>> models,
            TypeSerializer... serializers) {
        if (sHelper != null) {
            sHelper.close();
        }
        sSerializers.clear();
        for (TypeSerializer serializer : serializers) {
            sSerializers.put(serializer.getDeserializedType(), serializer);
        }
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<? extends Model> model : models) {
                    db.execSQL(TableInfo.of(model).createSql());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return sHelper.getWritableDatabase();
    }

    static synchronized TypeSerializer getSerializer(Class<?> type) {
        return sSerializers.get(type);
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
