/*
 * Static entry points for the host app, each forwarding to the single OneSDKHandler instance so
 * callers never hold an SDK object. init supplies the activity and listener; the handler rejects
 * either being null and later relays module callbacks to that listener. The call family sends a
 * module name, a function name and a parameter map, and the variants differ only in how they
 * coerce the untyped result. callInt also accepts any value whose string parses as an int, while
 * callBool, callFloat and callString accept only their exact boxed type and fall back to false, 0f
 * or an empty string. The nested lifecycle class mirrors Activity callbacks so the host can relay
 * them.
 */
package com.talrovio.onesdk.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.os;

import java.util.Map;

public class OneSDK {

	// 切换activity
	public static final void resetActivity(Activity activity) {
		// Besides handing the new activity to the module manager, the handler reapplies the
		// current language to it.
		OneSDKHandler.getInstance().resetActivity(activity);
	}

	/**
	 * sdk初始化
	 */
	public static final void init(final Activity activity, OnOneSDKListener listener) {
		// Both overloads reach the same handler init, which checks the activity, the listener and
		// the server_url config before it shows the first splash and requests remote config.
		OneSDKHandler.getInstance().init(activity, null, listener);
	}

	/**
	 * sdk初始化
	 */
	public static final void init(final Activity activity, Map<String, Object> p, OnOneSDKListener listener) {
		OneSDKHandler.getInstance().init(activity, p, listener);
	}

	/**
	 * 打开启动页
	 *
	 * @param activity
	 */
	public static void openSplash(final Activity activity) {
		// When no splash manager exists yet, this opens one with no timing and no finish listener.
		// When one exists, the handler either runs the post-init flow at once (no splash view) or
		// attaches that flow to the current splash.
		OneSDKHandler.getInstance().openSplash(activity);
	}

	/**
	 * 关闭启动页
	 */
	public static void closeSplash() {
		// Always closes index 0, while dismissSplash lets the caller pick the index. Both do
		// nothing if no splash manager has been created.
		OneSDKHandler.getInstance().closeSplash(0);
	}

	//关闭启动页
	public static void dismissSplash(final int idx) {
		OneSDKHandler.getInstance().closeSplash(idx);
	}


	/**
	 * sdk调用方法
	 *
	 * @param module_name 模块名
	 * @param func_name   调用者方法名
	 * @param p           参数
	 */
	public static final void call(String module_name, String func_name, Map<String, ?> p) {
		LogUtils.i(String.format("call moduleName: %1$s  funcName: %2$s", module_name, func_name));
		LogUtils.d(String.format("params: %1$s", p));
		// The handler returns null and calls no module when either name is empty; the return value
		// is discarded here.
		OneSDKHandler.getInstance().call(module_name, func_name, p);
	}

	/**
	 * sdk调用方法
	 *
	 * @param module_name 模块名
	 * @param func_name   调用者方法名
	 * @param p           参数
	 */
	public static final int callInt(String module_name, String func_name, Map<String, ?> p) {
		LogUtils.i(String.format("callInt moduleName: %1$s  funcName: %2$s", module_name, func_name));
		LogUtils.d(String.format("params: %1$s", p));
		// Stays 0 for a null result, for a non-numeric type or for an unparseable string.
		int result = 0;
		Object object = OneSDKHandler.getInstance().call(module_name, func_name, p);
		if (object != null) {
			if (object instanceof Integer) {
				// Only an Integer takes this cast. Other types go through toString, so a Long 42
				// becomes "42" and parses to 42.
				result = (int) object;
			} else {
				try {
					// "4.2" throws NumberFormatException here, which is caught and logged, leaving
					// the result at 0.
					result = Integer.parseInt(object.toString());
				} catch (Exception e) {
					LogUtils.w(e.toString());
				}
			}
		}else {
			LogUtils.w("call result is null");
		}

		LogUtils.d(String.format("callInt moduleName: %1$s  funcName: %2$s%nresult: %3$s", module_name, func_name, result));
		return result;
	}

	/**
	 * sdk调用方法
	 *
	 * @param module_name 模块名
	 * @param func_name   调用者方法名
	 * @param p           参数
	 */
	public static final boolean callBool(String module_name, String func_name, Map<String, ?> p) {
		LogUtils.i(String.format("callBool moduleName: %1$s  funcName: %2$s", module_name, func_name));
		LogUtils.d(String.format("params: %1$s", p));
		// Only a Boolean result counts. A String "true" or any other type logs a warning and
		// yields false.
		boolean result = false;
		Object object = OneSDKHandler.getInstance().call(module_name, func_name, p);
		if (object != null) {
			if (object instanceof Boolean) {
				result = (boolean) object;
			}  else {
				LogUtils.w("func return not Boolean please check call method type");
			}
		}else{
			LogUtils.w("call result is null");
		}

		LogUtils.d(String.format("callBool moduleName: %1$s  funcName: %2$s%nresult: %3$s", module_name, func_name, result));

		return result;
	}

	/**
	 * sdk调用方法
	 *
	 * @param module_name 模块名
	 * @param func_name   调用者方法名
	 * @param p           参数
	 */
	public static final float callFloat(String module_name, String func_name, Map<String, ?> p) {
		LogUtils.i(String.format("callFloat moduleName: %1$s  funcName: %2$s", module_name, func_name));
		LogUtils.d(String.format("params: %1$s", p));
		float result = 0f;
		Object object = OneSDKHandler.getInstance().call(module_name, func_name, p);
		if (object != null) {
			// The check is for Float exactly, so a Double such as 1.5 is rejected with a warning
			// and 0f is returned.
			if (object instanceof Float) {
				result = (float) object;
			}  else {
				LogUtils.w("func return not Float please check call method type");
			}
		}else{
			LogUtils.w("call result is null");
		}

		LogUtils.d(String.format("callFloat moduleName: %1$s  funcName: %2$s%nresult: %3$s", module_name, func_name, result));
		return result;
	}

	/**
	 * sdk调用方法
	 *
	 * @param module_name 模块名
	 * @param func_name   调用者方法名
	 * @param p           参数
	 */
	public static final String callString(String module_name, String func_name, Map<String, ?> p) {
		LogUtils.i(String.format("callString moduleName: %1$s  funcName: %2$s", module_name, func_name));
		LogUtils.d(String.format("params: %1$s", p));
		// The fallback is the empty string, not null, and a non-String result is not converted
		// through toString.
		String result = "";
		Object object = OneSDKHandler.getInstance().call(module_name, func_name, p);
		if (object != null) {
			if (object instanceof String) {
				result = (String) object;
			}  else {
				LogUtils.w("func return not String please check call method type");
			}
		}else{
			LogUtils.w("call result is null");
		}

		LogUtils.d(String.format("callString moduleName: %1$s  funcName: %2$s%nresult: %3$s", module_name, func_name, result));
		return result;
	}

	/**
	 * sdk调用方法
	 *
	 * @param module_name 模块名
	 * @param func_name   调用者方法名
	 * @param p           参数
	 */
	public static final Object callObject(String module_name, String func_name, Map<String, ?> p) {
		LogUtils.i(String.format("callObject moduleName: %1$s  funcName: %2$s", module_name, func_name));
		LogUtils.d(String.format("params: %1$s", p));

		// No coercion is done, so whatever the module produced is returned, including null for
		// empty names.
		Object object = OneSDKHandler.getInstance().call(module_name, func_name, p);

		LogUtils.d(String.format("callString moduleName: %1$s  funcName: %2$s%nresult: %3$s", module_name, func_name, object));
		return object;
	}

	public static final void forbidModule(String module_name) {
		// Forwards to ModuleManager.setModuleForbid, which decides what forbidding a module means.
		OneSDKHandler.getInstance().forbidModule(module_name);
	}

	/**
	 * 开启日志模式
	 */
	public static final void openLog(boolean isOpen) {
		// Touches only os.Ext and not the handler, so it does not depend on init having run.
		os.Ext.setDebug(isOpen);
	}

	/**
	 * 生命周期
	 */
	public static final class lifecycle {

		/**
		 * Each method relays the matching Activity callback to the handler. The handler forwards
		 * it to ModuleManager and then, if a self-check tool was loaded, reports it under the
		 * module name platform_sdk.
		 */
		public static final void onStart() {
			OneSDKHandler.getInstance().onStart();
		}

		/**
		 * sdk生命周期onCreate回调
		 */
		public static final void onCreate(Bundle savedInstanceState) {
			OneSDKHandler.getInstance().onCreate(savedInstanceState);
		}

		/**
		 * sdk生命周期onResume回调
		 */
		public static final void onResume() {
			// The handler also resumes a splash of the timed type before resuming the modules.
			OneSDKHandler.getInstance().onResume();
		}

		/**
		 * sdk生命周期onPause回调
		 */
		public static final void onPause() {
			// The handler also pauses a splash of the timed type before pausing the modules.
			OneSDKHandler.getInstance().onPause();
		}

		/**
		 * sdk生命周期onStop回调
		 */
		public static final void onStop() {
			OneSDKHandler.getInstance().onStop();
		}

		/**
		 * sdk生命周期onRestart回调
		 */
		public static final void onRestart() {
			OneSDKHandler.getInstance().onRestart();
		}

		/**
		 * sdk生命周期onNewIntent回调
		 */
		public static final void onNewIntent(Intent intent) {
			OneSDKHandler.getInstance().onNewIntent(intent);
		}

		/**
		 * sdk生命周期onActivityResult回调
		 */
		public static final void onActivityResult(int requestCode, int resultCode, Intent data) {
			OneSDKHandler.getInstance().onActivityResult(requestCode, resultCode, data);
		}

		/**
		 * sdk生命周期 onRequestPermissionsResult 回调
		 *
		 * @param requestCode  请求code
		 * @param permissions  请求授权权限
		 * @param grantResults 回调结果
		 */
		public static final void onRequestPermissionsResult(int requestCode,
		                                                    String[] permissions, int[] grantResults) {
			// Arrays are handed on as received.
			OneSDKHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

		/**
		 * 保存数据
		 *
		 * @param outState
		 */
		public static final void onSaveInstanceState(Bundle outState) {
			OneSDKHandler.getInstance().onSaveInstanceState(outState);
		}

		/**
		 * 配置变化
		 *
		 * @param newConfig
		 */
		public static final void onConfigurationChanged(Configuration newConfig) {
			OneSDKHandler.getInstance().onConfigurationChanged(newConfig);
		}

		/**
		 * Returns nothing, so the SDK only observes the event and cannot mark it consumed for the
		 * host.
		 */
		public static final void dispatchTouchEvent(MotionEvent ev) {
			OneSDKHandler.getInstance().dispatchTouchEvent(ev);
		}

		/**
		 * sdk生命周期onDestroy回调
		 */
		public static final void onDestroy() {
			// Here the handler reports to the self-check tool before destroying the modules, the
			// reverse of the order used by the other callbacks.
			OneSDKHandler.getInstance().onDestroy();
		}
	}
}
