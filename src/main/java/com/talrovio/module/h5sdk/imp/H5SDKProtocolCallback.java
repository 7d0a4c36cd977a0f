/*
 * Callback that hands one protocol string to its single commonProtocol method.
 */
package com.talrovio.module.h5sdk.imp;

public interface H5SDKProtocolCallback {
	void commonProtocol(String protocol);
}
