/*
 * Single-method listener that is told to close, taking no arguments.
 */
package com.talrovio.module.h5sdk.imp;

public interface CloseViewListener {
	void close();
}
