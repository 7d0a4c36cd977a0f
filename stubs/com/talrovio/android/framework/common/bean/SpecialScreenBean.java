// Replacement for the maker's framework (a small working stand-in): special-screen offsets.
package com.talrovio.android.framework.common.bean;

/**
 * Offset in pixels that a special screen (bottom notch, virtual keys) needs.
 */
public class SpecialScreenBean {

    private int bOffset;

    public int getbOffset() {
        return bOffset;
    }
}
