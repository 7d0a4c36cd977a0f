/*
 * Bean for the SDK server config answer: server and content URLs, license and policy pages,
 * migration values, the privacy policy intro and version, and the expired and upgrade values. All
 * members are plain getter and setter pairs with no checks, so text left unset stays null and the
 * two ints stay 0.
 */
package com.talrovio.onesdk.http.response.bean;

/**
 * SDK server config (answer to ReqConfigParams).
 */
public class OSConfigBean {
    private String url;
    private String url_content;
    private String license_url;
    private String policy_url;
    private String children_policy_url;
    /**
     * Both migration values are kept as text; migrate_config_id is a String even when it holds
     * digits.
     */
    private String migrate_content;
    private String migrate_config_id;
    private String pp_intro;
    /**
     * This is an int, while ReqConfigParams sends pp_v as text ("0" when none), so any comparison
     * between the two must convert one side.
     */
    private int pp_v;
    private String pp_upgrade_h5;
    /**
     * As an int, an absent value can't be told apart from 0.
     */
    private int expired;
    private String upgrade;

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

    public String getLicense_url() {
        return license_url;
    }

    public void setLicense_url(String license_url) {
        this.license_url = license_url;
    }

    public String getPolicy_url() {
        return policy_url;
    }

    public void setPolicy_url(String policy_url) {
        this.policy_url = policy_url;
    }

    public String getChildren_policy_url() {
        return children_policy_url;
    }

    public void setChildren_policy_url(String children_policy_url) {
        this.children_policy_url = children_policy_url;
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

    public String getPp_intro() {
        return pp_intro;
    }

    public void setPp_intro(String pp_intro) {
        this.pp_intro = pp_intro;
    }

    public int getPp_v() {
        return pp_v;
    }

    public void setPp_v(int pp_v) {
        this.pp_v = pp_v;
    }

    public String getPp_upgrade_h5() {
        return pp_upgrade_h5;
    }

    public void setPp_upgrade_h5(String pp_upgrade_h5) {
        this.pp_upgrade_h5 = pp_upgrade_h5;
    }

    public int getExpired() {
        return expired;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public String getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }
}
