/*
 * Generic {code, msg, data} envelope parsed from each SDK server answer by JsonResponseParser.
 * Because parser() returns the object itself, non-success codes also reach
 * HttpBackListener.onResult; only transport failures build one by hand, in onError.
 */
package com.talrovio.onesdk.http.response;

import com.talrovio.android.framework.http.annotation.HttpResponse;

/**
 * SDK server answer {code, msg, data}; also the shape of results sent to the game.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class RespDTO<T> {
    public int code;
    public String msg;
    public T data;

    public RespDTO() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * The parsed answer handed to the callback: this object, whatever its code.
     */
    public Object parser() {
        return this;
    }

    @Override
    public String toString() {
        // msg is printed in quotes, and data through its own toString.
        return "RespDTO{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
