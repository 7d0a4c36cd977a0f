/*
 * Constants for share type codes 1 to 5, their Chinese display names, two view tags and the result
 * codes sent back to JavaScript. getTypeName maps a code to its name.
 */
package com.talrovio.module.h5sdk.share;

public class ShareName {
	public static final String BACKFRAMELAYOUT = "backframelayout";

	public static final String CLOSE = "close";
	public static final int WECHAT_TYPE = 1;
	public static final int WECHAT_MOMENT_TYPE = 2;
	public static final int QQ_TYPE = 3;
	public static final int QZONE_TYPE = 4;
	public static final int SINA_TYPE = 5;
	public static final String WECHAT_NAME = "微信好友";
	public static final String WECHAT_MOMENT_NAME = "微信朋友圈";
	public static final String QQ_NAME = "QQ好友";
	public static final String QZONE_NAME = "QQ空间";
	public static final String SINA_NAME = "新浪微博";

	/**
	 * Icon drawables are named this prefix followed by the numeric type code.
	 */
	public static final String DRAWABLE_PREFIX = "h5sdk_shareicon_";

	/**
	 * Result codes passed to the JavaScript callback: success 1, cancel 0, failure -1.
	 */
	public static int SUCCESS = 1;
	public static int FAILED = -1;
	public static int CANCEL = 0;

	public static String getTypeName(int type) {
		switch (type) {
			case WECHAT_TYPE:
				return WECHAT_NAME;
			case WECHAT_MOMENT_TYPE:
				return WECHAT_MOMENT_NAME;
			case QQ_TYPE:
				return QQ_NAME;
			case QZONE_TYPE:
				return QZONE_NAME;
			case SINA_TYPE:
				return SINA_NAME;
		}
		// Any code outside 1 to 5 gives an empty name, which SharePage's one-type path treats as
		// nothing to share.
		return "";
	}
}
