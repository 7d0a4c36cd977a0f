/*
 * Turns host calls, each a map of parameters, into role operations. It checks required keys,
 * builds a GSGameRole from the map and passes it to GSController. For queries and deletes it
 * reports the result through GSCallback as JSON with code 200 on success and -1 on failure. Create
 * and update report nothing back, and invalid input there is only logged. Every call passes the
 * same fixed isMix flag. The app id and app key come from GServerModule, so its configuration must
 * be loaded before calls arrive.
 */
package com.talrovio.module.gserver;

import android.content.Context;
import android.text.TextUtils;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONArray;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.android.framework.os;
import com.talrovio.module.gserver.entity.GSDBRole;
import com.talrovio.module.gserver.http.response.bean.GSGameRole;
import com.talrovio.onesdk.utils.StringUtil;

import java.util.List;
import java.util.Map;

public class GServerHandler {

    /**
     * Volatile so the double-checked creation in getInstance never exposes a partly built handler
     * to another thread.
     */
    private static volatile GServerHandler mInstance = null;
    /**
     * true：混淆
     */
    private final boolean isMix = true;

    private GServerHandler() {
    }

    public static GServerHandler getInstance() {
        if (mInstance == null) {
            synchronized (GServerHandler.class) {
                if (mInstance == null) {
                    mInstance = new GServerHandler();
                }
            }
        }

        return mInstance;
    }

    public void setUpdateInterval(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        try {
            // A missing interval makes toString throw, and non-numeric text makes parseDouble
            // throw. Both are caught and printed, leaving the current interval unchanged. "30"
            // gives 30 seconds.
            double interval = Double.parseDouble(params.get(GServerConstant.KEY_INTERVAL).toString());
            GSController.getInstance().setUpdateInterval(interval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each failed check reports through the callback with code -1; a missing uuid yields msg
     * "Params Must!!! queryGameRoles uuid is empty". uuid is checked before op_group, so only the
     * first missing key is reported.
     */
    public void queryGameRoles(Map<String, Object> params) {
        if (params == null) {
            paramsError("Params Must!!!", GServerConstant.FUNC_QUERY_GAME_ROLES, "", "map is null", true);
            return;
        }
        if (StringUtil.checkIsEmpty(params, GServerConstant.KEY_UUID)) {
            paramsError("Params Must!!!", GServerConstant.FUNC_QUERY_GAME_ROLES, GServerConstant.KEY_UUID, "is empty", true);
            return;
        }

        if (StringUtil.checkIsEmpty(params, GServerConstant.KEY_OP_GROUP)) {
            paramsError("Params Must!!!", GServerConstant.FUNC_QUERY_GAME_ROLES, GServerConstant.KEY_OP_GROUP, "is empty", true);
            return;
        }
        //把逻辑下沉
        queryGameRoles(os.context(), GServerModule.getInstance().getAppId(), StringUtil.toString(params.get(GServerConstant.KEY_OP_GROUP)), StringUtil.toString(params.get(GServerConstant.KEY_UUID)), GServerModule.getInstance().getAppKey(), isMix);
    }

    /**
     * The controller calls at most one of these two methods per query, so the host gets a single
     * queryGameRoles result.
     */
    private void queryGameRoles(final Context context, final String app_id, final String op_group, final String uuid, String gs_key, final boolean isMix) {
        GSController.getInstance().queryGameRoles(context, app_id, op_group, uuid, gs_key, isMix, new GSRolesCallBack() {
            @Override
            public void onSuccess(List<GSDBRole> datas) {
                JSONArray roles = new JSONArray();
                for (int i = 0; i < datas.size(); i++) {
                    if (null != datas.get(i)) {
                        JSONObject object = new JSONObject();
                        object.put(GServerConstant.KEY_OP_GROUP, datas.get(i).getOpGroupId());
                        object.put(GServerConstant.KEY_SERVER_ID, datas.get(i).getServerId());
                        // Output keys do not mirror row names: user_id carries the role id, uuid
                        // carries the user id, and offline_time carries the row's login time.
                        object.put(GServerConstant.KEY_USER_ID, datas.get(i).getRoleId());
                        object.put(GServerConstant.KEY_UUID, datas.get(i).getUserId());
                        object.put(GServerConstant.KEY_VIP, datas.get(i).getRoleVip());
                        object.put(GServerConstant.KEY_LEVEL, datas.get(i).getRoleLevel());
                        object.put(GServerConstant.KEY_NAME, datas.get(i).getRoleName());
                        object.put(GServerConstant.KEY_OFFLINE_TIME, datas.get(i).getLoginTime());
                        object.put(GServerConstant.KEY_EXTEND, datas.get(i).getExtend());
                        roles.add(object);
                    }
                }

                JSONObject jsonObject = new JSONObject();
                // data holds the role array as a JSON string, not a nested array, so a receiver
                // parses it a second time. An empty role list still reports code 200.
                jsonObject.put(GServerConstant.KEY_DATA, roles.toString());
                jsonObject.put(GServerConstant.KEY_MSG, "query success");
                jsonObject.put(GServerConstant.KEY_CODE, 200);
                GSCallback.getInstance().normalCallback(GServerConstant.FUNC_QUERY_GAME_ROLES, jsonObject.toJSONString());

            }

            @Override
            public void onFailure(int code, String message) {
                JSONObject object = new JSONObject();
                object.put(GServerConstant.KEY_MSG, message);
                object.put(GServerConstant.KEY_CODE, -1);
                // The controller's code is not passed on; failures report -1 with only the
                // message.
                GSCallback.getInstance().normalCallback(GServerConstant.FUNC_QUERY_GAME_ROLES, object.toString());
            }
        });
    }

    /**
     * Creation goes ahead only when isRoleParamsMatch passes; there is no callback either way.
     */
    public void createRole(Map<String, Object> params) {
        if (!isRoleParamsMatch(GServerConstant.FUNC_CREATE_ROLE, params)) {
            return;
        }

        GSController.getInstance().createRole(os.context(), getGameRole(params), isMix);
    }

    public void updateRole(Map<String, Object> params) {
        if (!isRoleParamsMatch(GServerConstant.FUNC_UPDATE_ROLE, params)) {
            return;
        }
        //把逻辑下沉
        GSController.getInstance().updateRole(os.context(), getGameRole(params), isMix);
    }

    public void deleteRole(Map<String, Object> params) {
        if (params == null) {
            paramsError("Params Must!!!", GServerConstant.FUNC_DELETE_ROLE, "", "map is null", true);
            return;
        }
        // Only a null map stops the delete with a callback. An empty server_id or role_id is
        // logged with isCall false, but the delete still runs with whatever getGameRole builds,
        // and its outcome is reported as usual.
        if (StringUtil.checkIsEmpty(params, GServerConstant.KEY_SERVER_ID)) {
            paramsError("Params Must!!!", GServerConstant.FUNC_DELETE_ROLE, GServerConstant.KEY_SERVER_ID, "is empty", false);
        }

        if (StringUtil.checkIsEmpty(params, GServerConstant.KEY_ROLE_ID)) {
            paramsError("Params Must!!!", GServerConstant.FUNC_DELETE_ROLE, GServerConstant.KEY_ROLE_ID, "is empty", false);
        }

        //把逻辑下沉
        deleteRole(os.context(), getGameRole(params), isMix);
    }

    /**
     * Reports the DB result: true gives code 200 "delete success", false gives -1 "delete failed".
     */
    private void deleteRole(Context context, GSGameRole gameRole, boolean isMix) {
        boolean deleted = GSController.getInstance().deleteRole(context, gameRole, isMix);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(GServerConstant.KEY_MSG, deleted ? "delete success" : "delete failed");
        jsonObject.put(GServerConstant.KEY_CODE, deleted ? 200 : -1);
        GSCallback.getInstance().normalCallback(GServerConstant.FUNC_DELETE_ROLE, jsonObject.toString());

    }

    public void clearCache(Map<String, Object> params) {
        GSController.getInstance().clearCache(os.context());
    }


    /**
     * Fields are set in order inside one try block. A non-numeric offline_time, the last field,
     * leaves only that one unset.
     */
    private GSGameRole getGameRole(Map<String, Object> params) {
        GSGameRole gameRole = new GSGameRole();
        try {
            // app_id always comes from the module configuration, never from the map.
            gameRole.setApp_id(GServerModule.getInstance().getAppId());
            gameRole.setOp_group(StringUtil.toString(params.get(GServerConstant.KEY_OP_GROUP)));
            gameRole.setServer_id(StringUtil.toString(params.get(GServerConstant.KEY_SERVER_ID)));
            // The map's role_id fills the role's user_id field.
            gameRole.setUser_id(StringUtil.toString(params.get(GServerConstant.KEY_ROLE_ID)));
            gameRole.setUuid(StringUtil.toString(params.get(GServerConstant.KEY_UUID)));
            // vip and level may be any number or numeric text; missing or not numeric gives 0.
            gameRole.setVip(toInt(params.get(GServerConstant.KEY_VIP)));
            gameRole.setLevel(toInt(params.get(GServerConstant.KEY_LEVEL)));
            gameRole.setName(StringUtil.toString(params.get(GServerConstant.KEY_NAME)));
            gameRole.setExtend(StringUtil.toString(params.get(GServerConstant.KEY_EXTEND)));
            //兼容时间传入,如果长度13位认为毫秒，除1000
            String offlineTime = StringUtil.toString(params.get(GServerConstant.KEY_OFFLINE_TIME));
            if (!TextUtils.isEmpty(offlineTime)) {
                // "1234567890123" (13 digits, milliseconds) becomes 1234567890. Any other length
                // is taken as seconds unchanged, so "1234567890" stays 1234567890.
                if (13 == offlineTime.length()) {
                    gameRole.setOffline_time(Long.parseLong(offlineTime) / 1000);
                } else {
                    gameRole.setOffline_time(Long.parseLong(offlineTime));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gameRole;
    }

    /**
     * Number inputs are truncated, so 3.9 gives 3. Text must be a whole integer, so "12" gives 12
     * while "12.5" gives 0.
     */
    private static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(StringUtil.toString(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Runs only when a map is given. The controller only logs the latest legal role, so nothing is
     * sent back to the host.
     */
    public void queryLastLogin(Map<String, Object> params) {
        if (null != params) {
            GSController.getInstance().queryLastLogin(os.context(), GServerModule.getInstance().getAppId(), StringUtil.toString(params.get(GServerConstant.KEY_OP_GROUP)), (String) params.get(GServerConstant.KEY_UUID), isMix);
        }
    }

    /**
     * Joins the four parts with spaces: ("Params Must!!!", "deleteRole", "role_id", "is empty")
     * gives "Params Must!!! deleteRole role_id is empty". With isCall false the text is only
     * logged.
     */
    private void paramsError(String reason, String func, String desc, String result, boolean isCall) {
        String errorTips = String.format("%s %s %s %s", reason, func, desc, result);
        LogUtils.w(errorTips);

        if (isCall) {
            GSCallback.getInstance().callBackParamsError(func, errorTips);
        }
    }

    /**
     * 判断create或者update参数是否合法(server_id、role_id、uuid缺失时不合法，其余只打印警告)
     */
    private boolean isRoleParamsMatch(String func, Map<String, Object> params) {

        // A null map fails without any callback, so create and update simply do nothing.
        if (params == null) {
            LogUtils.w(String.format("%s %s", "Params Must!!!", "map is null"));
            return false;
        }

        String[] roleParamKeys = new String[]{
                GServerConstant.KEY_SERVER_ID
                , GServerConstant.KEY_ROLE_ID
                , GServerConstant.KEY_UUID
                , GServerConstant.KEY_OP_GROUP
                , GServerConstant.KEY_NAME
                , GServerConstant.KEY_OFFLINE_TIME};

        // Keys are checked in array order, and the first missing id ends the check, so later keys
        // are not looked at.
        for (int i = 0; i < roleParamKeys.length; i++) {
            String key = roleParamKeys[i];
            Object value = params.get(key);
            switch (key) {
                case GServerConstant.KEY_SERVER_ID:
                case GServerConstant.KEY_ROLE_ID:
                case GServerConstant.KEY_UUID:

                    // 去除字符串空格和判断数字空情况
                    if ("0".equals(StringUtil.toString(value)) || TextUtils.isEmpty(StringUtil.toString(value))) {
                        LogUtils.w(String.format("%s %s %s", "Params Illegal!!!", func, key));
                        return false;
                    }
                    break;
                case GServerConstant.KEY_OP_GROUP:
                case GServerConstant.KEY_NAME:
                    // 只判断空
                    if (TextUtils.isEmpty(StringUtil.toString(value))) {
                        LogUtils.w(String.format("%s %s %s", "Params Illegal!!!", func, key));
                    }
                    break;
                case GServerConstant.KEY_OFFLINE_TIME:
                    //定义定制为Long或者int
                    if (value instanceof Long || value instanceof Integer) {
                        String offlineTime = StringUtil.toString(value);
                        if (Long.parseLong(offlineTime) <= 0 || offlineTime.length() != 10) {
                            LogUtils.w(String.format("%s %s %s can not less then 1 and length should be 10", "Params Illegal!!!", func, key));
                        }
                    } else {
                        LogUtils.w(String.format("%s %s %s should be int or long", "Params Illegal!!!", func, key));
                    }
                    break;
            }
        }
        // Reaching here means server_id, role_id and uuid are all present and not "0"; any other
        // problem was only logged.
        return true;
    }


}
