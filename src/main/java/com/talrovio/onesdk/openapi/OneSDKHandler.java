/*
 * Lazily created singleton that holds the SDK's runtime state and runs initialization. init checks
 * the activity, the listener and the server_url config, can load a self-check tool by reflection,
 * opens the first splash with a finish listener and requests remote config. That listener chains
 * the protocol dialog (skipped when hasProtocol returns 2), then platform init, then module init,
 * so modules start only after the splash flow. A 200 config response fills PlatformData game data,
 * the pp fields and the expired value, and reports init success when a url is present. call copies
 * parameters into a mutable map, lets the check tool see it and delegates to ModuleManager, while
 * lifecycle methods forward to ModuleManager and then notify that tool.
 */
package com.talrovio.onesdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.DeviceUtil;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.SPUtils;
import com.talrovio.android.framework.os;
import com.talrovio.onesdk.aas.OneSDKAASManager;
import com.talrovio.onesdk.base.ModuleManager;
import com.talrovio.onesdk.config.ConfigHandler;
import com.talrovio.onesdk.http.BaseParamsBuilder;
import com.talrovio.onesdk.http.HttpBackListener;
import com.talrovio.onesdk.http.OSHttpManager;
import com.talrovio.onesdk.http.request.ReqConfigParams;
import com.talrovio.onesdk.http.response.RespDTO;
import com.talrovio.onesdk.http.response.bean.OSConfigBean;
import com.talrovio.onesdk.platform.PlatformCallback;
import com.talrovio.onesdk.platform.PlatformListener;
import com.talrovio.onesdk.platform.PlatformModule;
import com.talrovio.onesdk.platform.internal.PlatformConst;
import com.talrovio.onesdk.platform.internal.PlatformData;
import com.talrovio.onesdk.utils.BcoreData;
import com.talrovio.onesdk.utils.CommonUtils;
import com.talrovio.onesdk.utils.LanguageUtil;
import com.talrovio.onesdk.utils.OsClassUtils;
import com.talrovio.onesdk.view.dialog.AccountTransDialog;
import com.talrovio.onesdk.view.splash.SplashManager;
import com.talrovio.onesdk.wrapper.OnModuleListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class OneSDKHandler {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile OneSDKHandler mInstance;
	/**
	 * Set only by initSelfCheckTool. While it is null, check() does nothing.
	 */
	private Object mSelfCheckTool;

	/**
	 * Orientation read from the activity's Configuration in initParam; stays 0 until then.
	 */
	private int mScreenOri;
	/**
	 * Starts at 1 and is replaced by the server's pp_v after a 200 config response.
	 */
	private int mPpVersion;
	private String mPpUpgradeH5;//pp升级地址
	/**
	 * Starts at 1, then initParam overwrites it with the stored pp_v, or 0 when none was saved.
	 * getHttpConfig sends this value and sets need_pp to true only when it is 0 or less.
	 */
	private int mCurPPVer = 1;
	/**
	 * Filled from each 200 config response. getPpIntro strips its backslashes in place.
	 */
	private String mPpIntro;

	/**
	 * Assigned in initParam only after the activity is non-null. mModuleListener reads it for
	 * every module callback.
	 */
	private OnOneSDKListener mOneSDKListener;
	/**
	 * Created on the first openSplash call and reused after that. It stays null until then, which
	 * closeSplash and the resume and pause hooks check.
	 */
	private SplashManager splashManager;

	private OneSDKHandler() {
		mPpVersion = 1;
	}

	public static OneSDKHandler getInstance() {
		if (mInstance == null) {
			synchronized (OneSDKHandler.class) {
				if (mInstance == null) {
					mInstance = new OneSDKHandler();
				}
			}
		}

		return mInstance;
	}

	/**
	 * os.Ext is initialized with the application and base context before ModuleManager attaches.
	 */
	public void attachBaseContext(Application app, Context base) {
		os.Ext.init(app, base);
		ModuleManager.getInstance().attachBaseContext(app, base);
	}

	/**
	 * After modules receive the app onCreate, the current language goes to the config_sdk module
	 * through the public OneSDK.call path, so it passes the same name checks and the self-check
	 * hook.
	 */
	public void appOnCreate(Context app) {
		ModuleManager.getInstance().appOnCreate(app);

		Map<String, Object> p = new HashMap<>();
		p.put("language_key", LanguageUtil.getInstance()
				.getLanguage());
		OneSDK.call("config_sdk", "setLanguage", p);
	}

	/**
	 * Also called from initParam, so every init rebinds modules to the given activity and
	 * reapplies its locale.
	 */
	public void resetActivity(Activity activity) {
		ModuleManager.getInstance().resetActivity(activity);

		// 切换语言
		LanguageUtil.getInstance().changeLocalLanguage(activity, null);
	}

	public void init(final Activity activity, Map<String, Object> p, OnOneSDKListener listener) {
		LogUtils.i("OneSDK START INIT");
		BcoreData.eventReport(3, "SDK初始化开始", 3001, "1");
		try {
			boolean paramsValid = initParam(activity, listener);
			// Invalid params, or an exception from initParam, are reported with code -1 and stop init.
			if (!paramsValid) {
				String err_tip = "初始化失败，activity/OneSDKListener/server_url 错误, 请下载更新配置文件或检查接入";
				PlatformCallback.getInstance().initResult(err_tip, -1);

				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			PlatformCallback.getInstance().initResult("初始化失败，" + e, -1);
			return;
		}


		// Loaded before the splash opens, so the tool is in place for the call() and lifecycle
		// checks that follow.
		if (PlatformModule.getInstance().isOpenCheckTool()) {
			LogUtils.d("初始化自检工具");
			initSelfCheckTool(activity);
		}

		// Must be assigned before openSplash, because openSplash(activity, true) hands this field
		// to the new SplashManager as its finish listener.
		onSplashFinishListener = new SplashManager.OnSplashFinishListener() {
			@Override
			public void finish() {
				BcoreData.eventReport(3, "打开隐私弹窗", 3004);
				//协议弹窗
				if (2 != PlatformModule.getInstance().hasProtocol(null)) {
					PlatformModule.getInstance().openProtocol(activity,
							new PlatformListener.protocolCallBack() {
								@Override
								public void finish() {
									// 平台初始化
									PlatformModule.getInstance().init(activity,
											new PlatformListener.initCallBack() {
												@Override
												public void finish() {
													// Modules are initialized last, with
													// mModuleListener, so their callbacks reach the host
													// listener.
													ModuleManager.getInstance().init(activity, false, mModuleListener);
												}
											});

								}
							});
				} else {
					// 平台初始化
					PlatformModule.getInstance().init(activity,
							new PlatformListener.initCallBack() {
								@Override
								public void finish() {
									ModuleManager.getInstance().init(activity, false, mModuleListener);
								}
							});
				}
			}
		};

		// true marks the first open: timing is enabled and the finish listener above is attached.
		openSplash(activity, true);

		// 配置初始化
		getHttpConfig(activity);
	}

	/**
	 * Assigned only in init. openSplash checks it for null before running it directly.
	 */
	private SplashManager.OnSplashFinishListener onSplashFinishListener;
	/**
	 * The same listener is registered in initParam and passed to module init. While
	 * mOneSDKListener is null, callbacks are dropped with an error log.
	 */
	private OnModuleListener mModuleListener = new OnModuleListener() {
		@Override
		public void onModule(String module_name, String callback_func_name, String callback_ret) {
			if (mOneSDKListener != null) {
				LogUtils.d("callback SDKListener moduleName: " + module_name + ", funcName：" + callback_func_name + "\n" + " result: " + callback_ret);
				mOneSDKListener.onOneSDK(module_name, callback_func_name, callback_ret);
			} else {
				LogUtils.e("SDKListener is null, callback invalid");
			}
		}
	};

	/**
	 * 初始化参数信息
	 * @param activity
	 * @param listener
	 * @return
	 */
	private boolean initParam(Activity activity, OnOneSDKListener listener){
		if (activity == null) {
			LogUtils.e("activity is null, please check!");
			return false;
		}
		// The activity is bound before the listener check, so a null listener still leaves the new
		// activity set on ModuleManager.
		resetActivity(activity);

		if (listener == null) {
			LogUtils.e("OneSDKListener is null, please check!");
			return false;
		}
		mOneSDKListener = listener;
		ModuleManager.getInstance().setModuleListener(mModuleListener);


		// 设置UA
		DeviceUtil.getUA(activity);
		// An empty server_url config fails init here, before orientation and the stored pp version
		// are read.
		boolean setUrl = setURL();
		if (!setUrl) {
			LogUtils.e("server_url is null, please check!");
			return false;
		}
		mScreenOri = activity.getResources().getConfiguration().orientation;
		// Read from the ONESDK_EXPIRED preferences, with 0 when nothing is stored.
		mCurPPVer = SPUtils.getInstance("ONESDK_EXPIRED").getInt("pp_v", 0);
		return true;
	}

	/**
	 * 设置域名URL
	 *
	 * @return
	 */
	private boolean setURL() {
		//设置URL
		String serverURL = ConfigHandler.getInstance().getConfigInfo("server_url", "");
		// The value is parsed as a JSON string array, and every entry goes to BaseParamsBuilder.
		// An empty value makes init fail.
		if (!TextUtils.isEmpty(serverURL)) {
			String[] urls = JsonUtils.parseObject(serverURL, String[].class);
			BaseParamsBuilder.setURL(urls);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取业务平台配置
	 *
	 * @param activity
	 */
	private void getHttpConfig(final Activity activity) {
		BcoreData.eventReport(2, "SDK发起请求配置", 2001);
		ReqConfigParams reqConfigParams = new ReqConfigParams();
		// Example: a stored pp_v of 3 sends pp_v=3 and need_pp=false, while nothing stored sends
		// pp_v=0 and need_pp=true.
		reqConfigParams.pp_v = String.valueOf(mCurPPVer);
		if (mCurPPVer > 0) {
			reqConfigParams.need_pp = "false";
		}else{
			reqConfigParams.need_pp = "true";
		}
		reqConfigParams.setDevice(activity);
		reqConfigParams.setSign();
		OSHttpManager.getInstance().sendGet(reqConfigParams, new HttpBackListener<RespDTO<OSConfigBean>>() {

			@Override
			public void onResult(RespDTO<OSConfigBean> response) {
				// Only code 200 counts as success. Any other code reports init failure with code
				// -1 and the server message, and onError reports in the same way.
				if (response.code == 200) {
					BcoreData.eventReport(2, "SDK客户端请求成功", 2004);
					OSConfigBean data = response.data;

					String license_url = data.getLicense_url();
					// Each game-data field is overwritten only when the server sends a non-empty
					// value; otherwise the earlier value is kept.
					if (!TextUtils.isEmpty(license_url)) {
						PlatformData.getInstance().getGameData().setLicense_url(license_url);
					}

					String policy_url = data.getPolicy_url();
					if (!TextUtils.isEmpty(policy_url)) {
						PlatformData.getInstance().getGameData().setPolicy_url(policy_url);
					}

					String child_url = data.getChildren_policy_url();
					if (!TextUtils.isEmpty(child_url)) {
						PlatformData.getInstance().getGameData().setChild_url(child_url);
					}

					String url = data.getUrl();
					if (!TextUtils.isEmpty(url)) {
						PlatformData.getInstance().getGameData().setUrl(url);
						// An AAS init failure is only logged. initSuccessResult is still called,
						// but only on this branch, so a response without url never reports
						// success.
						boolean aasInited = OneSDKAASManager.getInstance().init(activity, PlatformConst.AAS_APPID,
								PlatformConst.AAS_APPSECRET,
								PlatformModule.getInstance().getPlatformSdkId(null),
								PlatformConst.AAS_DOMAIN);
						if (!aasInited) {
							LogUtils.i("aas init failed");
						}
						PlatformCallback.getInstance().initSuccessResult();
					}
					String str_migrate_content = data.getMigrate_content();
					if (!TextUtils.isEmpty(str_migrate_content)) {
						PlatformData.getInstance().getGameData().setMigrate_content(str_migrate_content);
					}
					String url_content = data.getUrl_content();
					if (!TextUtils.isEmpty(url_content)) {
						PlatformData.getInstance().getGameData().setUrl_content(url_content);
					}
					// 获取迁移配置项ID
					String migrate_config_id = data.getMigrate_config_id();
					if (!TextUtils.isEmpty(migrate_config_id)) {
						PlatformData.getInstance().getGameData().setMigrate_config_id(migrate_config_id);
					}
					// 处理pp的内容
						mPpIntro = data.getPp_intro();
						mPpVersion = data.getPp_v();
						String ppUpgradeH5 = data.getPp_upgrade_h5();
						if (!TextUtils.isEmpty(ppUpgradeH5)){
							mPpUpgradeH5 = ppUpgradeH5;
						}

					int expired = data.getExpired();
					// Passed to CommonUtils as received, with no range check.
					CommonUtils.getInstance().setExpired(expired);

					// 开屏控制
					String upgrade = data.getUpgrade();
					if (!TextUtils.isEmpty(upgrade)) {
						// A non-empty upgrade value is cached through ConfigHandler together with
						// the activity.
						ConfigHandler.getInstance().setCacheSplashInfo(upgrade, activity);
					}
				} else {
					BcoreData.eventReport(2, "SDK客户端请求失败", 2005);
					PlatformCallback.getInstance().initResult("初始化失败，请求配置失败：" + response.msg, -1);
				}
			}

			// Intentionally empty; results are handled only in onResult and onError.
			@Override
			public void onFinish() {

			}

			@Override
			public void onError(RespDTO ex) {
				PlatformCallback.getInstance().initResult("初始化失败，请求配置失败：" + ex.msg, -1);
			}
		});
	}

	/**
	 * 打开启动页
	 *
	 * @param activity
	 */
	public void openSplash(final Activity activity) {
		openSplash(activity, false);
	}

	/**
	 * @param activity
	 * @param isFirstOpen
	 */
	private void openSplash(final Activity activity, boolean isFirstOpen) {
		// Only the first call creates the manager, and isFirstOpen then chooses timing and whether
		// the init finish listener is attached. The public openSplash therefore never attaches it
		// at creation.
		if (splashManager == null) {
			splashManager = new SplashManager.Builder()
					.withActivity(activity)
					.setNeedTiming(isFirstOpen)
					.setSplashFinishListener(isFirstOpen ? onSplashFinishListener : null);
		} else {
			// With an existing manager, a missing splash view makes the post-init flow run at
			// once. Otherwise the listener is reattached to the shown splash.
			if (splashManager.isNullSplashView()) {
				// Before init there is no post-splash flow to run.
				if (onSplashFinishListener != null) {
					onSplashFinishListener.finish();
				}
			} else {
				splashManager.setOnSplashListener(onSplashFinishListener);
			}
		}
	}

	/**
	 * 关闭启动页
	 */
	public void closeSplash(int idx) {
		// Nothing happens before any splash manager exists.
		if (splashManager != null) {
			splashManager.closeSplash(idx);
		}
	}

	private void initSelfCheckTool(final Activity activity) {
		try {
			// Loaded by name, so the tool is optional. A missing class or method is only printed,
			// mSelfCheckTool stays null, and check() stays inert.
			Class<?> checkToolClass = Class.forName("com.talrovio.onesdk.mubao.utils.selfcheck.SelfCheckTool");
			Method method = checkToolClass.getMethod("getInstance");

			Map<String, Object> param = new HashMap<>();
			param.put("osdk_conf_id", ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", ""));
			param.put("activity", activity);

			mSelfCheckTool = method.invoke(checkToolClass);
			OsClassUtils.invoke(mSelfCheckTool, "check_sdk", "init", param);
		} catch (ClassNotFoundException | NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	private void openH5View(String url, Activity activity) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);

		AccountTransDialog dialog = new AccountTransDialog();
		dialog.setArguments(bundle);
		dialog.show(activity, dialog, "accountTransDialog");
	}

	/**
	 * sdk调用方法
	 *
	 * @param moduleName 模块名
	 * @param funcName   调用者方法名
	 * @param param      参数
	 */
	public Object call(String moduleName, String funcName, Map<String, ?> param) {
		// Empty names return null without reaching any module, and OneSDK's typed wrappers then
		// fall back to their defaults.
		if (TextUtils.isEmpty(moduleName)) {
			LogUtils.w( "invoke moduleName is empty, please check!");
			return null;
		}
		if (TextUtils.isEmpty(funcName)) {
			LogUtils.w(moduleName + "invoke funcName is empty, please check!");
			return null;
		}

		// Copying into a fresh mutable map keeps a null or read-only caller map working, and keeps
		// check() from adding keys to the caller's own map.
		Map<String, Object> mapParam = new HashMap<>();

		if (param != null && !param.isEmpty()) {
			for (Map.Entry<String, ?> entry : param.entrySet()) {
				mapParam.put(entry.getKey(), entry.getValue());
			}
		}

		check(moduleName, funcName, mapParam);
		return ModuleManager.getInstance().call(moduleName, funcName, mapParam);
	}

	public void forbidModule(String module_name) {
		ModuleManager.getInstance().setModuleForbid(module_name);
	}

	/**
	 * Does nothing unless the tool loaded. Lifecycle hooks pass null and get a fresh map here,
	 * while call passes its copy, which therefore also carries moduleName and funcName into the
	 * module call.
	 */
	private void check(String module_name, String func_name, Map<String, Object> params) {
		if (mSelfCheckTool != null) {
			if (params == null) {
				params = new HashMap<>();
			}
			params.put("moduleName", module_name);
			params.put("funcName", func_name);

			OsClassUtils.invoke(mSelfCheckTool, "check_sdk", "check", params);
		}
	}

	public void onStart() {
		ModuleManager.getInstance().onStart();

		check("platform_sdk", "onStart", null);
	}

	/**
	 * sdk生命周期onCreate回调
	 */
	public void onCreate(Bundle bundle) {
		ModuleManager.getInstance().onCreate(bundle);

		check("platform_sdk", "onCreate", null);
	}

	/**
	 * sdk生命周期onResume回调
	 */
	public void onResume() {
		// Only a splash of the timed type follows the activity's resume and pause; other splash
		// types ignore these callbacks.
		if (splashManager != null && splashManager.getSplashType() == SplashManager.TYPE_TIMED) {
			splashManager.onResume();
		}
		ModuleManager.getInstance().onResume();

		check("platform_sdk", "onResume", null);
	}

	/**
	 * sdk生命周期onPause回调
	 */
	public void onPause() {
		if (splashManager != null && splashManager.getSplashType() == SplashManager.TYPE_TIMED) {
			splashManager.onPause();
		}
		ModuleManager.getInstance().onPause();

		check("platform_sdk", "onPause", null);
	}

	/**
	 * sdk生命周期onStop回调
	 */
	public void onStop() {
		ModuleManager.getInstance().onStop();

		check("platform_sdk", "onStop", null);
	}

	/**
	 * sdk生命周期onRestart回调
	 */
	public void onRestart() {
		ModuleManager.getInstance().onRestart();

		check("platform_sdk", "onRestart", null);
	}

	/**
	 * sdk生命周期onNewIntent回调
	 */
	public void onNewIntent(Intent intent) {
		ModuleManager.getInstance().onNewIntent(intent);

		check("platform_sdk", "onNewIntent", null);
	}

	/**
	 * sdk生命周期onActivityResult回调
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ModuleManager.getInstance().onActivityResult(requestCode, resultCode, data);

		check("platform_sdk", "onActivityResult", null);
	}

	/**
	 * sdk生命周期 onRequestPermissionsResult 回调
	 *
	 * @param requestCode  请求code
	 * @param permissions  请求授权权限
	 * @param grantResults 回调结果
	 */
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		ModuleManager.getInstance().onRequestPermissionsResult(requestCode,
				permissions, grantResults);

		check("platform_sdk", "onRequestPermissionsResult", null);
	}

	/**
	 * 保存数据
	 *
	 * @param outState
	 */
	public void onSaveInstanceState(Bundle outState) {
		ModuleManager.getInstance().onSaveInstanceState(outState);

		check("platform_sdk", "onSaveInstanceState", null);
	}

	/**
	 * 配置变化
	 *
	 * @param newConfig
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		ModuleManager.getInstance().onConfigurationChanged(newConfig);

		check("platform_sdk", "onConfigurationChanged", null);
	}

	public void dispatchTouchEvent(MotionEvent ev) {
		ModuleManager.getInstance().dispatchTouchEvent(ev);

		check("platform_sdk", "dispatchTouchEvent", null);
	}


	/**
	 * sdk生命周期onDestroy回调
	 */
	public void onDestroy() {
		// The check runs before the modules are destroyed, the reverse of the order in the other
		// lifecycle methods.
		check("platform_sdk", "onDestroy", null);
		ModuleManager.getInstance().onDestroy();
	}

	public int getScreenOri() {
		return mScreenOri;
	}

	public int getPpVersion(){
		return mPpVersion;
	}

	/**
	 * The stored version read at init and sent with the config request, not the server's value
	 * that getPpVersion returns.
	 */
	public int getmCurPPVer(){
		return mCurPPVer;
	}

	/**
	 * Null until a 200 config response carries a non-empty upgrade address.
	 */
	public String getmPpUpgradeH5(){
		return mPpUpgradeH5;
	}

	public String getPpIntro() {
		try {
			if (!TextUtils.isEmpty(mPpIntro)) {
				// Both replaceAll arguments are regexes, and the source literal is the regex for
				// one backslash, so every backslash is removed: a\"b becomes a"b. The result is
				// stored back, so repeated calls return the same text, and an empty or null intro
				// returns "".
				mPpIntro = mPpIntro.replaceAll("\\\\", "");
				return mPpIntro;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
