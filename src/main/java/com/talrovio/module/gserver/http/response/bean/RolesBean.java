/*
 * Plain holder for a list of GSGameRole, with getter, setter and a toString that prints the list;
 * the list may be null.
 */
package com.talrovio.module.gserver.http.response.bean;

import java.util.List;

public class RolesBean {
    public List<GSGameRole> roles;

    public List<GSGameRole> getRoles() {
        return roles;
    }

    public void setRoles(List<GSGameRole> roles) {
        this.roles = roles;
    }

    @Override
    public String toString() {
        return "RolesBean{" +
                "roles=" + roles +
                '}';
    }
}
