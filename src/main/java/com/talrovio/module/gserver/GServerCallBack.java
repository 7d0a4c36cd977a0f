package com.talrovio.module.gserver;

import java.util.List;

/**
 * Success carries a status code and a string list, failure an error message.
 */
public interface GServerCallBack {
    /**
     * 成功回调
     *
     * @param code 状态码
     * @param data 数据
     */
    void onSuccess(int code, List<String> data);

    /**
     * 失败回调
     *
     * @param code     HTTP状态码
     * @param errorMsg 错误信息
     */
    void onFailure(int code, String errorMsg);
}
