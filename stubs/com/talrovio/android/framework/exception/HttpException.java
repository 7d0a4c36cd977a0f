// Replacement for the maker's framework (a small working stand-in): HTTP status error.
package com.talrovio.android.framework.exception;

import java.io.IOException;

/**
 * A response whose status is not 2xx; the code is the HTTP status.
 */
public class HttpException extends IOException {

    private final int code;

    public HttpException(int code, String message) {
        super(message == null || message.isEmpty() ? "response status error, code = " + code : message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "HttpException{code=" + code + ", msg=" + getMessage() + "}";
    }
}
