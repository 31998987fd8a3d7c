package com.activeandroid.query;

import android.text.TextUtils;

import com.activeandroid.Model;

/**
 * Stands in for ActiveAndroid's Select (see com.activeandroid.ActiveAndroid): the columns of a
 * query, all of them when none are named.
 */
public final class Select {
    private final String[] mColumns;
    private boolean mDistinct;

    public Select(String... columns) {
        mColumns = columns;
    }

    public Select distinct() {
        mDistinct = true;
        return this;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, this);
    }

    String toSql() {
        return "SELECT " + (mDistinct ? "DISTINCT " : "")
                + (mColumns.length == 0 ? "*" : TextUtils.join(", ", mColumns));
    }
}
