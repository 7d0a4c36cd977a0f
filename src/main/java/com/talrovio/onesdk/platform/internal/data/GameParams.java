/*
 * A plain mutable holder for one session's values, with no validation: every setter stores what it
 * is given and every getter returns it as is. Values are kept as text, even numeric ones, except
 * the anti-addiction flags and the two real-name numbers. Booleans start false, so flags read as
 * off until set. The -1 defaults on level and age let readers tell an unqueried state from a real
 * 0.
 */
package com.talrovio.onesdk.platform.internal.data;

/**
 * The session's game data: login ticket values, the current role, server config and the
 * anti-addiction switches and real-name state. Role keys without a field go to the BaseData map.
 */
public class GameParams extends BaseData {

    // login (from the osdk_ticket)
    private String uuid; // ticket uuid
    private String realUuid; // ticket sdk_uuid
    private String accountId; // ticket user_id
    private String aasToken; // ticket aas_token, the anti-addiction user id
    private String userToken; // ticket user_token
    private String isGuest; // custom_data is_guest; null before login

    // role and server (from the game's role map)
    private String roleId;
    private String roleName;
    /**
     * roleLevel stays a string, so any ordering by level needs parsing by the reader; as text,
     * "10" sorts before "9".
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String spServerId;
    private String sOpenTime; // server_open_time

    // server config
    private String url;
    private String url_content;
    private String migrate_content;
    private String migrate_config_id;
    private String license_url;
    private String policy_url;
    private String child_url;

    // anti-addiction switches (server)
    private boolean loginRealNameSwitch;
    /**
     * All four switches default to false, so each reads as off until server config sets it.
     */
    private boolean loginAddictionSwitch;
    private boolean payRealNameSwitch;
    private boolean payAddictionSwitch;

    // real-name state (anti-addiction server)
    private int realNameLevel = -1; // -1 means not yet queried
    /**
     * False by default: an account counts as not verified until a result is stored, independent of
     * realNameLevel.
     */
    private boolean realName;
    /**
     * Defaults to false, so login is not held for real-name until this is set.
     */
    private boolean loginMustRealName;
    private boolean payMustRealName;
    private int userAge = -1; // -1 means not known

    /**
     * uuid and realUuid are separate ticket values; this never falls back to realUuid when uuid is
     * null.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRealUuid() {
        return realUuid;
    }

    public void setRealUuid(String realUuid) {
        this.realUuid = realUuid;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAasToken() {
        return aasToken;
    }

    public void setAasToken(String aasToken) {
        this.aasToken = aasToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getIsGuest() {
        return isGuest;
    }

    /**
     * Stored as the given text with no boolean conversion, so callers compare the string
     * themselves.
     */
    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Kept separate from serverId; neither getter falls back to the other.
     */
    public String getSpServerId() {
        return spServerId;
    }

    public void setSpServerId(String spServerId) {
        this.spServerId = spServerId;
    }

    /**
     * Returns server_open_time as the raw string; no date parsing happens here.
     */
    public String getsOpenTime() {
        return sOpenTime;
    }

    public void setsOpenTime(String sOpenTime) {
        this.sOpenTime = sOpenTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_content() {
        return url_content;
    }

    public void setUrl_content(String url_content) {
        this.url_content = url_content;
    }

    public String getMigrate_content() {
        return migrate_content;
    }

    public void setMigrate_content(String migrate_content) {
        this.migrate_content = migrate_content;
    }

    public String getMigrate_config_id() {
        return migrate_config_id;
    }

    public void setMigrate_config_id(String migrate_config_id) {
        this.migrate_config_id = migrate_config_id;
    }

    public void setLicense_url(String license_url) {
        this.license_url = license_url;
    }

    public void setPolicy_url(String policy_url) {
        this.policy_url = policy_url;
    }

    public void setChild_url(String child_url) {
        this.child_url = child_url;
    }

    /**
     * Reads only its own flag; it does not consult realName, the level or the must-real-name
     * flags.
     */
    public boolean isLoginRealNameSwitch() {
        return loginRealNameSwitch;
    }

    public void setLoginRealNameSwitch(boolean loginRealNameSwitch) {
        this.loginRealNameSwitch = loginRealNameSwitch;
    }

    public boolean isLoginAddictionSwitch() {
        return loginAddictionSwitch;
    }

    public void setLoginAddictionSwitch(boolean loginAddictionSwitch) {
        this.loginAddictionSwitch = loginAddictionSwitch;
    }

    public boolean isPayRealNameSwitch() {
        return payRealNameSwitch;
    }

    public void setPayRealNameSwitch(boolean payRealNameSwitch) {
        this.payRealNameSwitch = payRealNameSwitch;
    }

    public boolean isPayAddictionSwitch() {
        return payAddictionSwitch;
    }

    public void setPayAddictionSwitch(boolean payAddictionSwitch) {
        this.payAddictionSwitch = payAddictionSwitch;
    }

    /**
     * Returns -1 until setRealNameLevel runs; this class never resets it, so an old level stays
     * until overwritten.
     */
    public int getRealNameLevel() {
        return realNameLevel;
    }

    public void setRealNameLevel(int realNameLevel) {
        this.realNameLevel = realNameLevel;
    }

    /**
     * Stored apart from realNameLevel; nothing here keeps the two consistent.
     */
    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public boolean isLoginMustRealName() {
        return loginMustRealName;
    }

    public void setLoginMustRealName(boolean loginMustRealName) {
        this.loginMustRealName = loginMustRealName;
    }

    public boolean isPayMustRealName() {
        return payMustRealName;
    }

    public void setPayMustRealName(boolean payMustRealName) {
        this.payMustRealName = payMustRealName;
    }

    /**
     * Returns -1 until set, so check for it before any age limit: -1 < 18 holds, and an unknown
     * age would pass as under the limit.
     */
    public int getUserAge() {
        return userAge;
    }

    /**
     * No range check: any int is kept, and passing -1 marks the age as unknown again.
     */
    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }
}
