// Replacement for the maker's framework (a small working stand-in): maps an entity field to a column.
package com.talrovio.android.framework.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field types: String, int, long, boolean (stored as 0/1). isId marks the int or long key, which
 * SQLite generates.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    boolean isId() default false;
}
