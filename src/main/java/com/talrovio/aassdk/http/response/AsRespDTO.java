/*
 * Typed envelope for asynchronous AAS answers. code holds the server's code, or on failure the
 * HTTP status or -1, and toString prints all three fields.
 */
package com.talrovio.aassdk.http.response;

/**
 * The anti-addiction server's answer {"code","msg","data"}, parsed with the generic argument kept.
 * Transport failures are built by HttpBackListener with data null.
 */
public class AsRespDTO<T> {
    public int code;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "AsRespDTO{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
