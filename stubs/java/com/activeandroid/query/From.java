package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;
import com.activeandroid.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for ActiveAndroid's From (see com.activeandroid.ActiveAndroid): the rest of a query.
 * Each call adds its text as written: where starts the condition (or ANDs onto it), and/or join
 * onto it, so a caller's own brackets group the terms. Values go in as bound parameters.
 */
public final class From {
    private final Class<? extends Model> mType;
    private final Select mSelect;
    private final StringBuilder mJoins = new StringBuilder();
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArgs = new ArrayList<String>();
    private String mOrderBy;

    From(Class<? extends Model> type, Select select) {
        mType = type;
        mSelect = select;
    }

    public From innerJoin(Class<? extends Model> table) {
        mJoins.append(" INNER JOIN ").append(TableInfo.of(table).getName());
        return this;
    }

    public From on(String on) {
        mJoins.append(" ON ").append(on);
        return this;
    }

    public From where(String clause, Object... args) {
        return condition("AND", clause, args);
    }

    public From and(String clause, Object... args) {
        return condition("AND", clause, args);
    }

    public From or(String clause, Object... args) {
        return condition("OR", clause, args);
    }

    private From condition(String operator, String clause, Object[] args) {
        if (mWhere.length() > 0) {
            mWhere.append(' ').append(operator).append(' ');
        }
        mWhere.append(clause);
        for (Object arg : args) {
            // Every argument is bound as its String.valueOf text, so a Boolean becomes "true" or
            // "false". ActiveAndroid itself binds a Boolean as 1 or 0.
            mArgs.add(String.valueOf(arg));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public String toSql() {
        return mSelect.toSql() + body() + (mOrderBy != null ? " ORDER BY " + mOrderBy : "");
    }

    private String body() {
        return " FROM " + TableInfo.of(mType).getName() + mJoins
                + (mWhere.length() > 0 ? " WHERE " + mWhere : "");
    }

    public <T extends Model> List<T> execute() {
        return query(toSql());
    }

    public <T extends Model> T executeSingle() {
        List<T> list = query(toSql() + " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public int count() {
        String sql = "SELECT COUNT(*)" + body();
        Log.v(sql);
        return (int) DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), sql, args());
    }

    private <T extends Model> List<T> query(String sql) {
        Log.v(sql);
        TableInfo info = TableInfo.of(mType);
        List<T> result = new ArrayList<T>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, args());
        try {
            while (cursor.moveToNext()) {
                result.add(info.<T>load(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private String[] args() {
        return mArgs.toArray(new String[0]);
    }
}
