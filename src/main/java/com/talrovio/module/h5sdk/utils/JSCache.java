/*
 * Holds process-wide static maps for the bridge classes and builds javascript: URLs that call a
 * named page function. BitmapUpload reads imagePathMap to find files by key. The maps are plain
 * HashMaps with no locking.
 */
package com.talrovio.module.h5sdk.utils;

import java.util.HashMap;
import java.util.Map;

public class JSCache {
	public static Map<String,String> cacheMap = new HashMap<String, String>();
	
	public static Map<String, String> imagePathMap = new HashMap<String, String>();

	public static Map<String, String> recordPathMap = new HashMap<String, String>();//录音资源Id -> 文件路径
	 //PROTOCOL_CALL_BACK 通用接口   GET_ORDER_ID_SUCCESS 获取订单号成功
	public static final String URL_PREFIX = "javascript:";
	public static final String GET_ORDER_ID_SUCCESS = "getOrderIdSuccess";
	public static final String CAMERA_PATH = "CAMERA_SELECT_PATH";
	public static final String IMAGE_PATH = "IMAGE_SELECT_PATH";
	public static final String PREFERENCE_NAME = "H5SDK_JSDISK_CACHE";
	public static final String PROTOCOL_CALL_BACK = "commonProtocolCallback";

	public static String getCallBackUrl(String key, String value) {
		// For example, getCallBackUrl("done", "it's") gives javascript:done('it\'s'), and a null
		// value gives the text null inside the quotes.
		return URL_PREFIX + key + "('" + escapeJsString(value) + "')";
	}

	public static String getCallBackUrlWithInt(String key, int value) {
		return URL_PREFIX + key + "(" + value + ")";
	}

	// 转义单引号字符串中的特殊字符，防止脚本注入
	private static String escapeJsString(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are escaped first, so the backslashes added for quotes and line breaks are
		// not doubled.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

}
