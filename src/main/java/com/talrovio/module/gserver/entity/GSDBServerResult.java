/*
 * Row of table gs_server_result with a generated id and the query_md5 lookup column; the class has
 * no accessors and no column for the answer itself.
 */
package com.talrovio.module.gserver.entity;

import com.talrovio.android.framework.db.annotation.Column;
import com.talrovio.android.framework.db.annotation.Table;

/**
 * A cached server answer, looked up by the MD5 of its query. Only GSDBUtil's uncalled
 * saveOrUpdateServerResult/queryServerResult use it, so it holds just the lookup column.
 */
@Table(name = "gs_server_result")
public class GSDBServerResult {

    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "query_md5")
    private String queryMd5;
}
