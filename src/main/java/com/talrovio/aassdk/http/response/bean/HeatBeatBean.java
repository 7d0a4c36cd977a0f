/*
 * Plain bean for one heartbeat answer. seq is a long while ReqHeatBeat takes seq as text, so it
 * must be turned into text for the next beat. title and content stay null until set.
 */
package com.talrovio.aassdk.http.response.bean;

/**
 * One heartbeat answer. seq goes back with the next heartbeat; type picks the callback rule and
 * the dialog button (see AasSDKHandler and OneSDKAASManager).
 */
public class HeatBeatBean {
    private long seq;
    private int type;
    private String title;
    private String content;

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
