/*
 * Untyped envelope for the blocking GET. Because data is an Object, callers cast it or serialise
 * it again before reading its fields.
 */
package com.talrovio.aassdk.http.response;

/**
 * Result of ASHttpManager.sendGetSync. data keeps the server's data object as parsed (a JSON
 * object), so the serialised DTO carries it as a nested object, e.g.
 * {"code":200,"msg":"ok","data":{"level":4,"is_real_name":true,...}}.
 */
public class AsSyncRespDTO {
    public int code;
    public String msg;
    public Object data;

    @Override
    public String toString() {
        return "AsSyncRespDTO{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
