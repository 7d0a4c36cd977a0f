/*
 * Receives the raw server role list, or a failure code and message, from the network query.
 */
package com.talrovio.module.gserver;

import com.talrovio.module.gserver.http.response.bean.GSGameRole;

import java.util.List;

public interface GSHttpRequestCallBack {
    void onSuccess(List<GSGameRole> datas);

    void onFailure(int code, String error);
}
