/*
 * Declares one method through which an implementer receives a sign key string.
 */
package com.talrovio.module.gserver.wrapper;

public interface ISetSign {
    public void setSign(String signKey);
}
