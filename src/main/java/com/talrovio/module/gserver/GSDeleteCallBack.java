package com.talrovio.module.gserver;

/**
 * Receives the outcome of a role delete as status, code and message.
 */
public interface GSDeleteCallBack {
    /**
     * 删除回调
     *
     * @param status 是否成功
     * @param code   错误码
     * @param msg    错误理由
     */
    void onComplete(boolean status, int code, String msg);
}
