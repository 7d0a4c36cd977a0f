/*
 * Database row for one cached role in table gs_role, mapped by the framework's @Table and @Column
 * annotations; the stored names are the short column codes such as u_id and r_id. Several fields
 * have only a setter (c_t, up, created, mix, d_id, s_info), so this class can write them but gives
 * no read access to them.
 */
package com.talrovio.module.gserver.entity;

import com.talrovio.android.framework.db.annotation.Column;
import com.talrovio.android.framework.db.annotation.Table;

/**
 * One role of one user in the local cache. u_id + s_id + r_id match a role; the generated id lets
 * saveOrUpdate of a loaded row update that row.
 */
@Table(name = "gs_role")
public class GSDBRole {

    @Column(name = "id", isId = true)
    private int id;
    //游戏ID
    @Column(name = "g_id")
    private String gameId;
    //用户ID (uuid)
    @Column(name = "u_id")
    private String userId;
    @Column(name = "o_id")
    private String opGroupId;
    @Column(name = "s_id")
    private String serverId;
    //角色ID (server user_id)
    @Column(name = "r_id")
    private String roleId;
    @Column(name = "r_name")
    private String roleName;
    /**
     * roleLevel and roleVip are plain ints, 0 on a new object until set.
     */
    @Column(name = "r_level")
    private int roleLevel;
    @Column(name = "r_vip")
    private int roleVip;
    @Column(name = "extend")
    private String extend;
    //时间, 单位:秒
    @Column(name = "c_t")
    private long createTime;
    @Column(name = "m_t")
    private long modifyTime;
    @Column(name = "l_t")
    private long loginTime;
    /**
     * legal is false on a new object until setLegal(true) is called.
     */
    @Column(name = "is_legal")
    private boolean legal;
    //是否已与服务器同步
    @Column(name = "up")
    private boolean updated;
    /**
     * created and mix, like up, start false on a new object.
     */
    @Column(name = "created")
    private boolean created;
    @Column(name = "mix")
    private boolean mix;
    @Column(name = "d_id")
    private String deviceId;
    @Column(name = "s_info")
    private String serverInfo;

    /**
     * No-argument constructor; every field starts at its Java default (null, 0 or false).
     */
    public GSDBRole() {
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOpGroupId() {
        return opGroupId;
    }

    public void setOpGroupId(String opGroupId) {
        this.opGroupId = opGroupId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(int roleVip) {
        this.roleVip = roleVip;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * c_t has no getter in this class, so the value can be set here but not read back.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public boolean isLegal() {
        return legal;
    }

    public void setLegal(boolean legal) {
        this.legal = legal;
    }

    /**
     * updated is false on a new object, so a fresh role counts as not synchronised until this is
     * set to true.
     */
    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public void setCreated(boolean created) {
        this.created = created;
    }

    public void setMix(boolean mix) {
        this.mix = mix;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setServerInfo(String serverInfo) {
        this.serverInfo = serverInfo;
    }
}
