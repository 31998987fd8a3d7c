package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stands in for ActiveAndroid's @Column (see com.activeandroid.ActiveAndroid): a Model field stored
 * in the column of this name.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    enum ConflictAction {
        ABORT, REPLACE
    }

    /**
     * Acts on a column that holds another model's row id. The app's model-typed columns are stored
     * as text through a TypeSerializer, so there is no row for them to refer to and this is kept
     * only as the callers name it.
     */
    enum ForeignKeyAction {
        NO_ACTION, CASCADE
    }

    String name();

    boolean unique() default false;

    /** What an insert does when a unique value is already stored (SQLite's own default is ABORT). */
    ConflictAction onUniqueConflict() default ConflictAction.ABORT;

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;
}
