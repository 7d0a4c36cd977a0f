/*
 * Copies role data between the network form GSGameRole and the stored form GSDBRole, field by
 * field.
 */
package com.talrovio.module.gserver.utils;

import com.talrovio.module.gserver.entity.GSDBRole;
import com.talrovio.module.gserver.http.response.bean.GSGameRole;

public class GSConvert {

    /**
     * The single createTime fills the create, modify and login times; the role's uuid becomes the
     * stored user id and its user_id becomes the stored role id.
     */
    public static GSDBRole gameRole2Data(GSGameRole role, long createTime, String device_id, boolean mix, boolean updated) {
        GSDBRole data = new GSDBRole();
        data.setGameId(role.getApp_id());
        data.setUserId(role.getUuid());
        data.setOpGroupId(role.getOp_group());
        data.setCreateTime(createTime);
        data.setModifyTime(createTime);
        data.setLoginTime(createTime);
        data.setMix(mix);
        data.setDeviceId(device_id);
        data.setServerId(role.getServer_id());
        data.setRoleId(role.getUser_id());
        data.setRoleName(role.getName());
        data.setRoleLevel(role.getLevel());
        data.setRoleVip(role.getVip());
        data.setExtend(role.getExtend());
        data.setUpdated(updated);
        return data;
    }

    /**
     * Reverse mapping: the stored login time goes into offline_time, and extend, device id, mix
     * and the flags are not carried back.
     */
    public static GSGameRole data2GameRole(GSDBRole data) {
        GSGameRole role = new GSGameRole();
        role.setServer_id(data.getServerId());
        role.setUuid(data.getUserId());
        role.setLevel(data.getRoleLevel());
        role.setName(data.getRoleName());
        role.setVip(data.getRoleVip());
        role.setApp_id(data.getGameId());
        role.setOp_group(data.getOpGroupId());
        role.setUser_id(data.getRoleId());
        role.setOffline_time(data.getLoginTime());
        return role;
    }

}
