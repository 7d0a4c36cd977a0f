/*
 * Receives roles as database rows from GSController's query, whether local or fetched.
 */
package com.talrovio.module.gserver;

import com.talrovio.module.gserver.entity.GSDBRole;

import java.util.List;

public interface GSRolesCallBack {
    void onSuccess(List<GSDBRole> datas);

    void onFailure(int code, String message);
}
