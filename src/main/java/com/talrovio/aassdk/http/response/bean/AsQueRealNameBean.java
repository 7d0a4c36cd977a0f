/*
 * Plain bean with one getter and setter per field. The boolean getters use the get prefix with the
 * field's own name, e.g. getIs_real_name. A bean made with new starts at level -1 and age -1 with
 * all three flags false, so an unfilled bean reads as not known and not real-named.
 */
package com.talrovio.aassdk.http.response.bean;

/**
 * Real-name state of a user, from the query, the submission and the level lookup.
 * level: -1 not known (no real name), 0..3 minor bands, 4 adult. age: -1 when not known.
 */
public class AsQueRealNameBean {
    private int level = -1;
    private boolean is_real_name;
    private boolean login_must_real_name;
    private boolean pay_must_real_name;
    private int age = -1;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean getIs_real_name() {
        return is_real_name;
    }

    public void setIs_real_name(boolean is_real_name) {
        this.is_real_name = is_real_name;
    }

    public boolean getLogin_must_real_name() {
        return login_must_real_name;
    }

    public void setLogin_must_real_name(boolean login_must_real_name) {
        this.login_must_real_name = login_must_real_name;
    }

    public boolean getPay_must_real_name() {
        return pay_must_real_name;
    }

    public void setPay_must_real_name(boolean pay_must_real_name) {
        this.pay_must_real_name = pay_must_real_name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
