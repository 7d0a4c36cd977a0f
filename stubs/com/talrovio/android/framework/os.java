// Replacement for the maker's framework (a small working stand-in): entry point for context, debug flag, HTTP and DB.
package com.talrovio.android.framework;

import android.app.Application;
import android.content.Context;

import com.talrovio.android.framework.exception.DbException;
import com.talrovio.android.framework.http.HttpManager;

public final class os {

    private os() {
    }

    public static class Ext {

        private static volatile Context sContext;
        private static volatile boolean sDebug;

        private Ext() {
        }

        /**
         * Keeps the application as the framework context (the base context if no app is given).
         */
        public static void init(Application app, Context base) {
            sContext = app != null ? app : base;
        }

        /**
         * A plain flag, usable before init; LogUtils prints only while it is on.
         */
        public static void setDebug(boolean debug) {
            sDebug = debug;
        }

        public static boolean isDebug() {
            return sDebug;
        }
    }

    /**
     * The context stored by Ext.init, or null before it.
     */
    public static Context context() {
        return Ext.sContext;
    }

    public static HttpManager http() {
        return HttpManager.getInstance();
    }

    /**
     * One database per name, opened (and its DbOpenListener called) on first use.
     */
    public static DbManager getDb(DbManager.DaoConfig daoConfig) throws DbException {
        return DbManager.getInstance(daoConfig);
    }
}
