/*
 * Keeps a local SQLite cache of game roles and server query results through the framework's
 * DbManager. Every method opens the database with the shared daoConfig that getInstance prepares,
 * so getInstance must be used before any other call. Roles are merged into an existing row by
 * saveOrUpdate, flagged as legal or updated by later calls, pruned against the server's list by
 * clearRoles, and read back per game and user. Failures are printed and swallowed, so callers see
 * null, false or no change instead of an exception.
 */
package com.talrovio.module.gserver.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talrovio.android.framework.DbManager;
import com.talrovio.android.framework.db.sqlite.WhereBuilder;
import com.talrovio.android.framework.exception.DbException;
import com.talrovio.android.framework.os;
import com.talrovio.module.gserver.entity.GSDBRole;
import com.talrovio.module.gserver.entity.GSDBServerResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GSDBUtil {
    private static GSDBUtil instance;
    private DbManager.DaoConfig daoConfig;

    private GSDBUtil() {
    }

    /**
     * Synchronized, so concurrent first calls create one instance and one config; the config names
     * the database gsdkv2_d and turns on write-ahead logging each time it is opened.
     */
    public synchronized static GSDBUtil getInstance() {
        if (null == instance) {
            instance = new GSDBUtil();
        }

        if (null == instance.daoConfig) {
            instance.daoConfig = new DbManager.DaoConfig()
                    .setDbName("gsdkv2_d")
                    .setDbOpenListener(new DbManager.DbOpenListener() {
                        @Override
                        public void onDbOpened(DbManager db) throws DbException {
                            // 开启WAL
                            db.getDatabase().enableWriteAheadLogging();
                        }
                    });
        }
        return instance;
    }


    /**
     * Each role is merged with is_legal true; a null or empty list does nothing.
     */
    public void saveOrUpdate(List<GSDBRole> datas) {
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                saveOrUpdate(datas.get(i), true);
            }
        }
    }

    /**
     * 角色数据存入
     *
     * @param is_legal 是否合法
     */
    public void saveOrUpdate(GSDBRole data, boolean is_legal) {
        // A role needs user, server and role ids to be stored; any empty one skips it silently.
        if (TextUtils.isEmpty(data.getUserId())) return;
        if (TextUtils.isEmpty(data.getServerId())) return;
        if (TextUtils.isEmpty(data.getRoleId())) return;

        // The existing row is matched on user, server and role id only, not on game or op group.
        WhereBuilder whereBuilder = WhereBuilder.b();
        whereBuilder.and("u_id", "=", data.getUserId());
        whereBuilder.and("s_id", "=", data.getServerId());
        whereBuilder.and("r_id", "=", data.getRoleId());

        try {
            DbManager db = os.getDb(daoConfig);
            GSDBRole dataDB = db.selector(GSDBRole.class).where(whereBuilder).findFirst();
            // A new role is stored as given, with the legal flag taken from is_legal.
            if (dataDB == null) {
                data.setLegal(is_legal);
                db.saveOrUpdate(data);
            } else {
                // The legal flag is only written while the stored one is false, so once legal a
                // role stays legal through this path.
                if (!dataDB.isLegal()) {
                    dataDB.setLegal(is_legal);
                }

                // Level and VIP only rise: stored level 30 with incoming 25 keeps 30, incoming 35
                // gives 35.
                if (data.getRoleLevel() > dataDB.getRoleLevel()) {
                    //level取高
                    dataDB.setRoleLevel(data.getRoleLevel());
                }

                if (data.getRoleVip() > dataDB.getRoleVip()) {
                    //vip取高
                    dataDB.setRoleVip(data.getRoleVip());
                }

                // An empty incoming name or extend never blanks out the stored one.
                if (!TextUtils.isEmpty(data.getRoleName())) {
                    //昵称取最新
                    dataDB.setRoleName(data.getRoleName());
                }

                // Modify and login times keep whichever is later; device id, mix, updated flag and
                // server info on the stored row are not touched here.
                if ((data.getModifyTime() - dataDB.getModifyTime()) > 0) {
                    //修改时间
                    dataDB.setModifyTime(data.getModifyTime());
                }

                if ((data.getLoginTime() - dataDB.getLoginTime()) > 0) {
                    //登录时间
                    dataDB.setLoginTime(data.getLoginTime());
                }

                String extend = data.getExtend();
                if (!TextUtils.isEmpty(extend)) {
                    dataDB.setExtend(extend);
                }
                // The merged stored row is written, not the incoming object.
                db.saveOrUpdate(dataDB);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按服务器ID和角色ID删除本地角色数据
     */
    public boolean deleteRole(GSDBRole data) {
        // Returns false without touching the database when game, server or role id is empty.
        if (TextUtils.isEmpty(data.getGameId())) return false;
        if (TextUtils.isEmpty(data.getServerId())) return false;
        if (TextUtils.isEmpty(data.getRoleId())) return false;
        WhereBuilder whereBuilder = WhereBuilder.b();
        // Only server and role id select the row, and the first match is the one deleted.
        whereBuilder.and("s_id", "=", data.getServerId());
        whereBuilder.and("r_id", "=", data.getRoleId());

        GSDBRole dataDB = null;
        DbManager db = null;
        try {
            db = os.getDb(daoConfig);
            dataDB = db.selector(GSDBRole.class).where(whereBuilder).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True only when a row was found and its delete did not throw; a failed lookup also lands
        // here with a null row and returns false.
        if (dataDB != null) {
            try {
                db.delete(dataDB);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 逐一匹配本地角色与服务器返回的角色，不一致，则将本地旧角色删除掉。
     *
     * @param serverRoles 服务器返回的角色
     */
    public void clearRoles(String gameId, String opId, String uuid, boolean isMix, List<GSDBRole> serverRoles) {
        // The local set depends on isMix, as in queryAllData; with no local roles there is nothing
        // to prune.
        List<GSDBRole> currentTalroVioRole = queryAllData(gameId, opId, uuid, isMix);
        if (currentTalroVioRole == null || currentTalroVioRole.size() <= 0) {
            return;
        }
        // A null server list counts as empty, so every local role in the set is deleted.
        serverRoles = serverRoles == null ? new ArrayList<>() : serverRoles;

        GSDBRole localRole;
        int currentTalroVioRoleCount = currentTalroVioRole.size();
        int serverRoleCount = serverRoles.size();
        for (int i = 0; i < currentTalroVioRoleCount; i++) {
            localRole = currentTalroVioRole.get(i);
            boolean exists = false;
            for (int j = 0; j < serverRoleCount; j++) {
                GSDBRole serverRole = serverRoles.get(j);
                // A local role survives only if some server role has the same user, server and
                // role id; local (u1, s2, r3) against server (u1, s2, r4) is deleted.
                if (sameRole(localRole, serverRole)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                Log.e("result", "delete:" + localRole.getServerId() + "," + localRole.getRoleId());
                // Deletes this very row, not another user's or game's row with the same ids.
                try {
                    os.getDb(daoConfig).delete(localRole);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares with equals on the local role's ids, so those must be non-null; game id and op
     * group are not compared.
     */
    private boolean sameRole(GSDBRole localRole, GSDBRole serverRole) {

        if (!localRole.getUserId().equals(serverRole.getUserId())) {
            return false;
        }
        if (!localRole.getServerId().equals(serverRole.getServerId())) {
            return false;
        }
        if (!localRole.getRoleId().equals(serverRole.getRoleId())) {
            return false;
        }
        return true;
    }

    /**
     * Deletes every cached role of every game and user; stored server results are kept.
     */
    public void clearCache() {
        try {
            DbManager db = os.getDb(daoConfig);
            db.delete(GSDBRole.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新缓存
     */
    public List<GSDBRole> updateLegal(String gameId, String opId, String uuid, String serverInfo) {
        //获取  s_id
        String sid = "";
        // The server id comes from the server_id field of serverInfo; unparseable JSON or a
        // missing field leaves it empty, which returns null below.
        try {
            JSONObject jsonObject = new JSONObject(serverInfo);
            sid = jsonObject.getString("server_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(gameId)) {
            return null;
        }
        if (TextUtils.isEmpty(opId)) {
            return null;
        }
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        if (TextUtils.isEmpty(sid)) {
            return null;
        }

        // Matches every role of this user on that server in this game and op group, whatever its
        // role id.
        WhereBuilder whereBuilder = WhereBuilder.b();
        whereBuilder.and("g_id", "=", gameId);
        whereBuilder.and("u_id", "=", uuid);
        whereBuilder.and("s_id", "=", sid);
        whereBuilder.and("o_id", "=", opId);

        try {
            DbManager db = os.getDb(daoConfig);
            List<GSDBRole> roles = db.selector(GSDBRole.class).where(whereBuilder).findAll();
            if (roles == null || roles.isEmpty()) {
                return null;
            }
            // All matches are marked legal and given the full serverInfo string, then written in
            // one saveOrUpdate call; the list is returned, or null when nothing matched or a step
            // threw.
            for (GSDBRole role : roles) {
                role.setLegal(true);
                role.setServerInfo(serverInfo);
            }
            db.saveOrUpdate(roles);
            return roles;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新登录时间
     */
    public void saveLoginTime(String gameId, String opId, String uuid, String sId, String roleId, long loginTime) {
        // Needs all five ids; any empty one, or no matching row, makes this a no-op.
        if (TextUtils.isEmpty(gameId)) return;
        if (TextUtils.isEmpty(opId)) return;
        if (TextUtils.isEmpty(uuid)) return;
        if (TextUtils.isEmpty(sId)) return;
        if (TextUtils.isEmpty(roleId)) return;

        WhereBuilder whereBuilder = WhereBuilder.b();
        whereBuilder.and("g_id", "=", gameId);
        whereBuilder.and("u_id", "=", uuid);
        whereBuilder.and("s_id", "=", sId);
        whereBuilder.and("r_id", "=", roleId);
        whereBuilder.and("o_id", "=", opId);
        try {
            DbManager db = os.getDb(daoConfig);
            GSDBRole storedRole = db.selector(GSDBRole.class).where(whereBuilder).findFirst();
            if (storedRole != null) {
                // Only the login time changes, and unlike saveOrUpdate an earlier time here still
                // overwrites a later one.
                storedRole.setLoginTime(loginTime);
                db.saveOrUpdate(storedRole);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新角色的更新标识
     *
     * @param updated       是否需要更新
     */
    public void saveUpdated(List<GSDBRole> roles, boolean updated) {
        // Applies the single-role version to each item; a null or empty list does nothing.
        if (roles == null || roles.size() <= 0) {
            return;
        }

        int count = roles.size();
        for (int i = 0; i < count; i++) {
            GSDBRole role = roles.get(i);
            saveUpdated(role, updated);
        }
    }

    public void saveUpdated(GSDBRole role, boolean updated) {
        if (TextUtils.isEmpty(role.getGameId())) {
            return;
        }
        if (TextUtils.isEmpty(role.getUserId())) {
            return;
        }
        if (TextUtils.isEmpty(role.getServerId())) {
            return;
        }
        if (TextUtils.isEmpty(role.getRoleId())) {
            return;
        }
        // All five ids must be non-empty because they form the lookup key below.
        if (TextUtils.isEmpty(role.getOpGroupId())) {
            return;
        }
        WhereBuilder whereBuilder = WhereBuilder.b();
        whereBuilder.and("g_id", "=", role.getGameId());
        whereBuilder.and("u_id", "=", role.getUserId());
        whereBuilder.and("s_id", "=", role.getServerId());
        whereBuilder.and("r_id", "=", role.getRoleId());
        whereBuilder.and("o_id", "=", role.getOpGroupId());
        try {
            DbManager db = os.getDb(daoConfig);
            GSDBRole storedRole = db.selector(GSDBRole.class).where(whereBuilder).findFirst();
            if (storedRole != null) {
                // Besides the updated flag, the created flag is cleared every time.
                storedRole.setUpdated(updated);
                storedRole.setCreated(false);
                db.saveOrUpdate(storedRole);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows come back ordered by the l_t column with the flag true; null is returned if the query
     * throws.
     */
    public List<GSDBRole> queryAllData(String gameId, String opId, String uuid, boolean isMix) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b();
            whereBuilder.and("g_id", "=", gameId);
            whereBuilder.and("u_id", "=", uuid);
            // With isMix the query spans every op group; without it, only opId.
            if (!isMix) {
                whereBuilder.and("o_id", "=", opId);//合服查询该渠道的所有角色，不合服查询本渠道的角色
            }
            return os.getDb(daoConfig).selector(GSDBRole.class).where(whereBuilder).orderBy("l_t",true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<GSDBRole> queryLegalData(String gameId, String opId, String uuid, boolean isMix) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b();
            whereBuilder.and("g_id", "=", gameId);
            whereBuilder.and("u_id", "=", uuid);
            // Same filter as queryAllData plus is_legal true, i.e. roles flagged by updateLegal or
            // saved with is_legal true.
            whereBuilder.and("is_legal", "=", true);

            if (!isMix) {
                whereBuilder.and("o_id", "=", opId);//合服查询该渠道的所有角色，不合服查询本渠道的角色
            }
            return os.getDb(daoConfig).selector(GSDBRole.class).where(whereBuilder).orderBy("l_t",true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<GSDBRole> queryUpdateData(String app_id, String opid) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b();
            whereBuilder.and("g_id", "=", app_id);
            whereBuilder.and("o_id", "=", opid);
            // Selects rows of this game and op group whose up column is false, for every user and
            // without ordering.
            whereBuilder.and("up", "=", false);
            return os.getDb(daoConfig).selector(GSDBRole.class).where(whereBuilder).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Errors are printed and the write is dropped.
     */
    public void saveOrUpdateServerResult(GSDBServerResult data, Context context) {
        try {
            DbManager db = os.getDb(daoConfig);
            db.saveOrUpdate(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a stored result by its query_md5 key; null when none matches or the query throws.
     */
    public GSDBServerResult queryServerResult(String query_md5) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b();
            whereBuilder.and("query_md5", "=", query_md5);
            DbManager db = os.getDb(daoConfig);
            return db.selector(GSDBServerResult.class).where(whereBuilder).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
