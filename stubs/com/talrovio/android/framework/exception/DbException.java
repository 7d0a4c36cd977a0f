// Replacement for the maker's framework (a small working stand-in): database error.
package com.talrovio.android.framework.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
