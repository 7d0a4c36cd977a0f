/*
 * Reflection helpers for loading modules and calling them. getModule resolves a class name to its
 * public static getInstance() result and checks that result against an expected type. invoke finds
 * a public one-argument method by name whose parameter accepts a Map, and calls it. Every failure
 * is logged and returned as null, so callers must handle null rather than catch exceptions.
 */
package com.talrovio.onesdk.utils;

import android.text.TextUtils;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.base.BaseModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Reflection helpers: module loading by class name and calls by function name.
 */
public class OsClassUtils {

    /**
     * Loads the module class named in the config's jar_name and returns its getInstance()
     * singleton, so the registered instance is the one the module's own code uses. Null (logged)
     * when the class cannot be loaded or is not a BaseModule.
     */
    public static BaseModule getModule(String jarName) {
        return getModule(jarName, BaseModule.class);
    }

    /** As getModule(String), for a singleton of the given type (such as a channel adapter). */
    public static <T> T getModule(String jarName, Class<T> type) {
        // Empty or null names stop here, before Class.forName can throw.
        if (TextUtils.isEmpty(jarName)) {
            LogUtils.e("module class name is empty");
            return null;
        }
        try {
            Class<?> clazz = Class.forName(jarName);
            // getMethod finds public methods only, so a private getInstance ends up in the catch.
            Method getInstance = clazz.getMethod("getInstance");
            // The null receiver only works for a static method; an instance method makes invoke
            // throw, and the throw is logged below.
            Object module = getInstance.invoke(null);
            // isInstance is false for null, so a getInstance that returns null is logged as a
            // wrong type.
            if (type.isInstance(module)) {
                return type.cast(module);
            }
            LogUtils.e(jarName + " getInstance() did not return a " + type.getSimpleName() + ": " + module);
        } catch (Throwable e) {
            LogUtils.e("load module " + jarName + " failed: " + e);
        }
        return null;
    }

    /**
     * Calls target's public method funcName(Map) with params and returns its result (null for a
     * void method). Null, logged, when there is no such method or it throws.
     */
    public static Object invoke(Object target, String moduleName, String funcName, Map<String, Object> params) {
        if (target == null || TextUtils.isEmpty(funcName)) {
            LogUtils.w(moduleName + " invoke " + funcName + " failed: no target or function name");
            return null;
        }
        // The method is looked up again on every call; nothing is cached.
        Method method = findMapMethod(target.getClass(), funcName);
        if (method == null) {
            LogUtils.w(moduleName + " has no function " + funcName + "(Map), please check the function name");
            return null;
        }
        try {
            // params is not an Object[], so it reaches the method as its single argument; a null
            // params is passed through as null.
            return method.invoke(target, params);
        } catch (InvocationTargetException e) {
            // The exception thrown inside the module arrives wrapped; it is unwrapped so the log
            // shows the module's real exception.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            LogUtils.e(moduleName + " " + funcName + " failed: " + cause);
            cause.printStackTrace();
        } catch (Exception e) {
            LogUtils.e(moduleName + " " + funcName + " failed: " + e);
        }
        return null;
    }

    /**
     * getMethods covers public methods, inherited ones included. isAssignableFrom(Map.class) also
     * accepts an Object or Map-supertype parameter: foo(Object) matches, foo(HashMap) does not.
     * When several overloads match, the first in getMethods order wins.
     */
    private static Method findMapMethod(Class<?> clazz, String funcName) {
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(funcName)) {
                Class<?>[] types = method.getParameterTypes();
                if (types.length == 1 && types[0].isAssignableFrom(Map.class)) {
                    return method;
                }
            }
        }
        return null;
    }
}
