package com.talrovio.module.gserver.entity;

import com.talrovio.android.framework.db.annotation.Column;
import com.talrovio.android.framework.db.annotation.Table;

/**
 * A cached server answer, looked up by the MD5 of its query.
 */
@Table(name = "gs_server_result")
public class GSDBServerResult {

    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "query_md5")
    private String queryMd5;
    @Column(name = "result")
    private String result;

    public GSDBServerResult() {
    }

    public String getQueryMd5() {
        return queryMd5;
    }

    public void setQueryMd5(String queryMd5) {
        this.queryMd5 = queryMd5;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
