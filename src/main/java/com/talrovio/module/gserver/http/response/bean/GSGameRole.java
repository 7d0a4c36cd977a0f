/*
 * Plain bean with one getter and setter per field. Because user_id is the role id and uuid the
 * user id, swapping the two when copying into or out of local rows mixes up roles and users. On a
 * new object, level and vip are 0 and the text fields are null.
 */
package com.talrovio.module.gserver.http.response.bean;

/**
 * A role as the server sends it, also the input of create, update and delete. user_id is the
 * role id and uuid the user id; offline_time is in seconds.
 */
public class GSGameRole {
    private String app_id;
    private String op_group;
    private String server_id;
    private String user_id;
    private String uuid;
    private String name;
    private int level;
    private int vip;
    /**
     * extend is carried as free text; this class does not interpret it.
     */
    private String extend;
    private long offline_time;

    public GSGameRole() {
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getOp_group() {
        return op_group;
    }

    public void setOp_group(String op_group) {
        this.op_group = op_group;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public long getOffline_time() {
        return offline_time;
    }

    public void setOffline_time(long offline_time) {
        this.offline_time = offline_time;
    }

    /**
     * toString quotes the text fields, so a null shows as 'null' and an empty value as ''.
     */
    @Override
    public String toString() {
        return "GSGameRole{" +
                "app_id='" + app_id + '\'' +
                ", op_group='" + op_group + '\'' +
                ", server_id='" + server_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", uuid='" + uuid + '\'' +
                ", name='" + name + '\'' +
                ", level=" + level +
                ", vip=" + vip +
                ", extend='" + extend + '\'' +
                ", offline_time=" + offline_time +
                '}';
    }
}
