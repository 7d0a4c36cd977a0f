/*
 * Four independent flags from the SDK server's anti-addiction switch answer: the real-name check
 * and the addiction check, each for login and for pay. Every flag is a plain boolean with a getter
 * and setter and no logic, so a flag never set reads false. The getters use the is prefix, as Java
 * boolean properties do.
 */
package com.talrovio.onesdk.http.response.bean;

/**
 * Anti-addiction switches of the SDK server.
 */
public class OSAasSwitchBean {
    private boolean open_login_real_name;
    private boolean open_login_addiction;
    private boolean open_pay_real_name;
    private boolean open_pay_addiction;

    public boolean isOpen_login_real_name() {
        return open_login_real_name;
    }

    public void setOpen_login_real_name(boolean open_login_real_name) {
        this.open_login_real_name = open_login_real_name;
    }

    public boolean isOpen_login_addiction() {
        return open_login_addiction;
    }

    public void setOpen_login_addiction(boolean open_login_addiction) {
        this.open_login_addiction = open_login_addiction;
    }

    public boolean isOpen_pay_real_name() {
        return open_pay_real_name;
    }

    public void setOpen_pay_real_name(boolean open_pay_real_name) {
        this.open_pay_real_name = open_pay_real_name;
    }

    public boolean isOpen_pay_addiction() {
        return open_pay_addiction;
    }

    public void setOpen_pay_addiction(boolean open_pay_addiction) {
        this.open_pay_addiction = open_pay_addiction;
    }
}
