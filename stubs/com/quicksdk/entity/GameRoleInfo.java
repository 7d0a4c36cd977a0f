// Stand-in for the channel SDK's role data (com.quicksdk.entity.GameRoleInfo): every value is text.
package com.quicksdk.entity;

/**
 * Keeps the values the stand-in's records are read for; the others are taken but not kept.
 */
public class GameRoleInfo {

    private String serverID;
    private String gameRoleName;
    private String gameRoleID;
    private String gameUserLevel;
    private String roleCreateTime;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    /**
     * This setter and the other empty setters below drop their value, unlike the channel SDK's
     * GameRoleInfo, which stores each value it is given.
     */
    public void setServerName(String serverName) {
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameUserLevel() {
        return gameUserLevel;
    }

    public void setGameUserLevel(String gameUserLevel) {
        this.gameUserLevel = gameUserLevel;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setVipLevel(String vipLevel) {
    }

    public void setGameBalance(String gameBalance) {
    }

    public void setPartyName(String partyName) {
    }

    public void setPartyId(String partyId) {
    }

    public void setGameRoleGender(String gameRoleGender) {
    }

    public void setGameRolePower(String gameRolePower) {
    }

    public void setPartyRoleId(String partyRoleId) {
    }

    public void setPartyRoleName(String partyRoleName) {
    }

    public void setProfessionId(String professionId) {
    }

    public void setProfession(String profession) {
    }

    public void setFriendlist(String friendlist) {
    }
}
