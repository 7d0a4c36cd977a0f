// Replacement for the maker's framework (a small working stand-in): maps an entity field to a column.
package com.talrovio.android.framework.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field types: String, int/Integer, long/Long, boolean/Boolean (stored as 0/1). isId marks the
 * key; autoGen lets SQLite generate an int/long key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    boolean isId() default false;

    boolean autoGen() default false;
}
