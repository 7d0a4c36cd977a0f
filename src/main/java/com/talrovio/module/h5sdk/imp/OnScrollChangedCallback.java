/*
 * Listener with two no-argument methods, show and hide, holding no state.
 */
package com.talrovio.module.h5sdk.imp;

public interface OnScrollChangedCallback {
	void show();

	void hide();
}
