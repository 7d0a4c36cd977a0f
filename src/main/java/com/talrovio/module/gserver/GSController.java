/*
 * Answers role queries from local storage or the role server and writes role changes to local
 * storage. A query first reads the legal rows from the database. It serves them at once when the
 * last successful fetch is recent. It then decides from TAKT_TIME whether to also refresh over the
 * network. A refresh replaces the stored roles and saves the fetch time, which drives the next
 * decision. Create, update and delete only convert the role and write it through GSDBUtil. Static
 * state shared by all callers is the interval and the saved update time.
 */
package com.talrovio.module.gserver;

import android.content.Context;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.module.gserver.entity.GSDBRole;
import com.talrovio.module.gserver.http.GserverHttpManager;
import com.talrovio.module.gserver.http.HttpBackListener;
import com.talrovio.module.gserver.http.request.ReqServerRoleParams;
import com.talrovio.module.gserver.http.response.GsRespDTO;
import com.talrovio.module.gserver.http.response.bean.GSGameRole;
import com.talrovio.module.gserver.http.response.bean.RolesBean;
import com.talrovio.module.gserver.utils.GSConvert;
import com.talrovio.module.gserver.utils.GSDBUtil;
import com.talrovio.module.gserver.utils.GSTools;
import com.talrovio.onesdk.utils.OsDeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class GSController {
    /**
     * 单位:秒 范围0到600
     */
    private static double TAKT_TIME = 300;

    private GSController() {
    }

    private static GSController mInstance = null;


    public static GSController getInstance() {
        synchronized (GSController.class) {
            if (mInstance == null) {
                synchronized (GSController.class) {
                    if (mInstance == null) {
                        mInstance = new GSController();
                    }
                }
            }
            return mInstance;
        }

    }

    /**
     * 设定上报时间间隔
     *
     * @param interval 单位：秒
     */
    public void setUpdateInterval(double interval) {
        // Out-of-range values are clamped rather than rejected: -5 becomes 0 and 900 becomes 600.
        if (interval < 0) {
            LogUtils.d("传入上报时间间隔太小： " + interval);
            interval = 0;
        }
        if (interval > 600) {
            LogUtils.d("传入上报时间间隔太大： " + interval);
            interval = 600;
        }
        TAKT_TIME = interval;
    }


    /**
     * 查询角色 本地数据有效时先回调本地数据，必要时再走网络
     */
    public void queryGameRoles(final Context context, final String app_id, final String op_group, final String uuid, String gs_key, final boolean isMix, final GSRolesCallBack callBack) {
        // Records whether the caller already got local roles, so the network callbacks below send
        // at most one onSuccess per query.
        boolean isContainLocal = false;
        // 计算是否需要从DB拿数据
        long secondsSinceUpdate = System.currentTimeMillis() / 1000 - GSTools.getUpdateTime(context);
        //从db拿合法数据
        final List<GSDBRole> roles = GSDBUtil.getInstance().queryLegalData(app_id, op_group, uuid, isMix);
        // Local rows are served only when the last fetch is under 300 seconds old, whatever
        // TAKT_TIME is. Each row is stamped with this device id, the mix flag and the updated flag
        // before delivery.
        if (secondsSinceUpdate < 300 && null != roles && roles.size() > 0) {
            for (int i = 0; i < roles.size(); i++) {
                GSDBRole data = roles.get(i);
                data.setDeviceId(OsDeviceUtil.getDeviceId(context));
                data.setMix(isMix);
                data.setUpdated(true);
            }
            callBack.onSuccess(roles);
            isContainLocal = true;
        }
        // With rows in the DB: TAKT_TIME 300 and 120 s since update returns here with local data
        // only. TAKT_TIME 60 and 120 s delivers local data, then still refreshes from the network
        // silently. 400 s skips local delivery and the caller waits for the network.
        if (secondsSinceUpdate < TAKT_TIME && isContainLocal) {
            return;
        }
        final boolean finalIsContainLocal = isContainLocal;
        queryGameRolesByNet(context, app_id, op_group, uuid, gs_key, new GSHttpRequestCallBack() {
            @Override
            public void onSuccess(List<GSGameRole> datas) {
                // Null entries from the server are dropped; the rest become DB rows. clearRoles is
                // then given this fresh list before saveOrUpdate writes it.
                List<GSDBRole> roles = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    if (null != datas.get(i)) {
                        GSDBRole roleData = GSConvert.gameRole2Data(datas.get(i), datas.get(i).getOffline_time(),
                                OsDeviceUtil.getDeviceId(context), isMix, true);
                        roles.add(roleData);
                    }
                }
                //清空当前在线角色
                GSDBUtil.getInstance().clearRoles(app_id, op_group, uuid, isMix, roles);
                //更新或者插入在线角色
                GSDBUtil.getInstance().saveOrUpdate(roles);
                //成功或者失败回调
                if (!finalIsContainLocal) {
                    // The DB is refreshed either way, but callers that already got local data do
                    // not receive this second list.
                    callBack.onSuccess(roles);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On network failure, any local rows, even stale ones, are stamped and returned as
                // success. onFailure reaches the caller, with the network code and message, only
                // when the DB held no legal rows.
                if (null != roles && roles.size() > 0) {
                    for (int i = 0; i < roles.size(); i++) {
                        GSDBRole data = roles.get(i);
                        data.setDeviceId(OsDeviceUtil.getDeviceId(context));
                        data.setMix(isMix);
                        data.setUpdated(true);
                    }
                    //成功或者失败回调
                    if (!finalIsContainLocal) {
                        callBack.onSuccess(roles);
                    }
                } else {
                    //成功或者失败回调
                    callBack.onFailure(code, msg);
                }
            }
        });

    }

    //查询用户角色
    private void queryGameRolesByNet(final Context context, final String app_id, final String op_group, String uuid, String gs_key, final GSHttpRequestCallBack callBack) {
        ReqServerRoleParams params = new ReqServerRoleParams();
        params.app_id = app_id;
        params.op_group = op_group;
        params.uuid = uuid;
        // The request is signed with gs_key, which the handler fills with the module's app key.
        params.setSign(gs_key);
        GserverHttpManager.getInstance().sendGet(params, new HttpBackListener<GsRespDTO<RolesBean>>() {
            @Override
            public void onResult(GsRespDTO<RolesBean> result) {
                // Only code 200 counts as success; a response with any other code goes to
                // onFailure with the server's code and msg. Missing data or roles become an empty
                // list.
                if (result.code == 200) {
                    // 没有角色列表时按空列表处理
                    List<GSGameRole> roles = null != result.data && null != result.data.getRoles() ? result.data.getRoles() : new ArrayList<GSGameRole>();
                    //设置AppId,OpGroup
                    if (null != roles && roles.size() > 0) {
                        // Each role is tagged with the requested app_id and op_group before it is
                        // handed back.
                        for (GSGameRole role : roles) {
                            role.setApp_id(app_id);
                            role.setOp_group(op_group);
                        }
                    }
                    callBack.onSuccess(roles);
                    // The fetch time, in seconds, is saved only after onSuccess has written the
                    // DB. This restarts both the 300-second window and the TAKT_TIME window for
                    // the next query.
                    long updateTime = System.currentTimeMillis() / 1000;
                    GSTools.saveUpdateTime(context, updateTime);
                } else {
                    callBack.onFailure(result.code, result.msg);
                }
            }

            @Override
            public void onFail(GsRespDTO result) {
                // Transport failures pass the result's code and msg on in the same way.
                callBack.onFailure(result.code, result.msg);
            }
        });
    }

    /**
     * 创建角色
     *
     * @param gameRole 角色信息
     * @param isMix    是否混淆
     */
    public void createRole(final Context context, GSGameRole gameRole, boolean isMix) {
        // Creation is stored locally only: the row is flagged created and written with
        // saveOrUpdate(…, true), and no network call is made.
        GSDBRole roleData = GSConvert.gameRole2Data(gameRole, gameRole.getOffline_time(), OsDeviceUtil.getDeviceId(context), isMix, false);
        roleData.setCreated(true);
        GSDBUtil.getInstance().saveOrUpdate(roleData, true);
    }


    /**
     * 更新角色
     *
     * @param gameRole 角色信息
     * @param isMix    是否混淆
     */
    public void updateRole(final Context context, GSGameRole gameRole, boolean isMix) {
        // Same conversion and write as createRole, but without the created flag.
        GSDBRole roleData = GSConvert.gameRole2Data(gameRole, gameRole.getOffline_time(), OsDeviceUtil.getDeviceId(context), isMix, false);
        GSDBUtil.getInstance().saveOrUpdate(roleData, true);
    }

    /**
     * 删除角色
     */
    public boolean deleteRole(final Context context, final GSGameRole gameRole, final boolean isMix) {
        // The role's own offline time is replaced by the current time in seconds, and the DB
        // result is returned as the delete outcome.
        GSDBRole data=GSConvert.gameRole2Data(gameRole, System.currentTimeMillis() / 1000, OsDeviceUtil.getDeviceId(context), isMix, true);
        return GSDBUtil.getInstance().deleteRole(data);
    }

    /**
     * 清除缓存,含数据库角色
     */
    public void clearCache(Context context) {
        GSDBUtil.getInstance().clearCache();
    }

    public void queryLastLogin(final Context context, final String gameId, final String opId, final String userId, final boolean isMix) {
        // Only the first legal row is converted and logged; nothing is returned or sent to a
        // callback.
        List<GSDBRole> data = GSDBUtil.getInstance().queryLegalData(gameId, opId, userId, isMix);
        if (null != data && data.size() > 0) {
            List<GSGameRole> roles = new ArrayList<>();
            roles.add(GSConvert.data2GameRole(data.get(0)));
            LogUtils.d(roles.get(0).toString());
        }
    }
}
