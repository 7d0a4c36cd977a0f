/*
 * Typed envelope parsed from the roles server's body by the JsonResponseParser named in
 * @HttpResponse; data carries the payload of type T.
 */
package com.talrovio.module.gserver.http.response;

import com.talrovio.android.framework.http.annotation.HttpResponse;

/**
 * Roles server answer {"code":..,"msg":..,"data":..}; only code 200 counts as success.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class GsRespDTO<T> {
    public int code;
    public String msg;
    public T data;

    public GsRespDTO() {
    }
}
