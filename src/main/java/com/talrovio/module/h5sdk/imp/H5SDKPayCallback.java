/*
 * Callback that receives one payment string through its single paymentBlock method.
 */
package com.talrovio.module.h5sdk.imp;

public interface H5SDKPayCallback {
	void paymentBlock(String paymentStr);
}
