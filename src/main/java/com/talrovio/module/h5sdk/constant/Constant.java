/*
 * String keys for game, role, server, operator and language fields, plus the module's version
 * string.
 */
package com.talrovio.module.h5sdk.constant;

/**
 * Every field is a compile-time constant, so classes that use them inline the literal and must be
 * recompiled if a value changes.
 */
public class Constant {
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_GAME_ID = "game_id";
    public static final String KEY_TICKET = "ticket";
    public static final String KEY_ROLE_ID = "role_id";
    public static final String KEY_SERVER_ID = "server_id";
    public static final String KEY_SERVER_NAME = "server_name";

    public static final String KEY_OPID = "op_id";
    public static final String KEY_OP_GROUP = "op_group";

    public static final String KEY_ROLE_NAME = "role_name";
    public static final String KEY_ROLE_LEVEL = "level";
    public static final String KEY_VIP_GRADE = "vip_grade";
    public static final String KEY_LANGUAGE = "language";

    public static final String KEY_EXTEND = "extend";
    public static final String KEY_H5URL = "h5_url";

    public static final String MODULE_VERSION = "2.0.3.0";
}
