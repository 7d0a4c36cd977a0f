/*
 * Holds the string constants for the h5 module: its name and version, the function names used on
 * both sides of the module boundary, and the map keys read from caller parameters and put into the
 * page's parameter map.
 */
package com.talrovio.module.h5sdk;

public class H5Constant {
    public static final String MODULE_NAME = "h5_sdk";
    public static final String MODULE_VERSION = "1.1.2";

    // callh5
    public static final String FUNC_CALL_H5_ORDER = "callH5APIForOderID";
    /**
     * These values must match public method names on H5SDKHandler, because H5Module.callFunc looks
     * up the method by this string; renaming only one side breaks the call.
     */
    public static final String FUNC_CALL_H5_COMMON = "callH5APIForCommon";

    // open h5
    public static final String FUNC_OPEN = "openH5View";

    // callback
    public static final String FUNC_H5_CBPAY = "callbackH5APIForPay";
    /**
     * Passed as the function name to OnModuleListener.onModule when the page asks for payment,
     * calls a common API, or closes.
     */
    public static final String FUNC_H5_CBCOMMON = "callbackH5APIForCommon";
    public static final String FUNC_H5_CLOSE = "h5ViewDidClose";

    // data key
    public static final String KEY_H5URL = "h5_url";
    public static final String KEY_TICKET = "ticket";
    public static final String KEY_GAME_ID = "game_id";
    public static final String KEY_SERVER_ID = "server_id";
    public static final String KEY_SERVER_NAME = "server_name";
    public static final String KEY_ROLE_ID = "role_id";
    public static final String KEY_ROLE_NAME = "role_name";
    /**
     * The key text is "level", not "role_level", both when read from the caller's map and when
     * written to the page's map.
     */
    public static final String KEY_ROLE_LEVEL = "level";
    public static final String KEY_VIP_GRADE = "vip_grade";
    public static final String KEY_OPID = "op_id";
    public static final String KEY_OP_GROUP = "op_group";
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_EXTEND = "extend";
    /**
     * Parsed as an integer in openH5View: absent or 1 appends the lang parameter, and any other
     * integer skips it.
     */
    public static final String KEY_IS_TALROVIO_URL = "is_talrovio_url";

    // response key
    public static final String KEY_DATA = "data";
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
}
