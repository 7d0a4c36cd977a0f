/*
 * Holds the module's name and version, the function names the host may call, the JSON keys for
 * parameters and results, storage names and configuration keys.
 */
package com.talrovio.module.gserver;

public class GServerConstant {
    //模块基本信息
    public static final String MODULE_NAME = "server_sdk";
    public static final String MODULE_VERSION = "1.0.8";
    
    //Api
    public static final String FUNC_QUERY_GAME_ROLES = "queryGameRoles";
    public static final String FUNC_CREATE_ROLE = "createRole";
    public static final String FUNC_UPDATE_ROLE = "updateRole";
    public static final String FUNC_DELETE_ROLE = "deleteRole";
    public static final String FUNC_SET_UPDATE_INTERVAL = "setUpdateInterval";

    //key
    public static final String KEY_SERVER_ID = "server_id";
    /**
     * role_id is read as input only. Query results put the role id under user_id and the user id
     * under uuid.
     */
    public static final String KEY_ROLE_ID = "role_id";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_OP_GROUP = "op_group";
    public static final String KEY_VIP = "vip";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_NAME = "name";
    public static final String KEY_EXTEND = "extend";
    public static final String KEY_INTERVAL = "interval";
    public static final String KEY_OFFLINE_TIME = "offline_time";
    public static final String KEY_DATA = "data";
    public static final String KEY_MSG = "msg";
    public static final String KEY_CODE = "code";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_APP_ID = "app_id";

    //DB name 记得升级
    public static final String DB_NAME = "gsdkv2_d";
    public static final String PRE_NAME = "gsdkv2_t";


    //http
    public static class Http {
        public static final String SERVERROLE = "server/roles";

    }

    //配置文件中的key
    public static final String KEY_APP_KEY = "app_key";
    /**
     * app_key, app_id and server_url are read from the extr block of the single sdk_list entry at
     * attach time.
     */
    public static final String KEY_SERVER_URL = "server_url";

}
