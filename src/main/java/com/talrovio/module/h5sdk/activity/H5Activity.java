/*
 * Hosts a full-screen WebView page for the SDK and connects the page's JavaScript to native
 * features such as sharing, dialogs, image picking, camera, audio recording, payment and channel
 * protocols. onCreate reads the user-info map and waits for NotchUtils to report. Its callback
 * then builds the layout, handler, WebView and broadcast receiver, loads the URL and starts a
 * 30-second load watchdog. Page calls made through JSWebObject are posted to MyHandler and run in
 * runHandlerMessage on the main thread. Results return to the page by loading "javascript:" URLs
 * built by JSCache.getCallBackUrl. Callback names such as mImageJsFunc are saved when a request
 * arrives and read when its result comes back, so a newer request of the same kind overwrites the
 * pending one.
 */
package com.talrovio.module.h5sdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.bean.SpecialScreenBean;
import com.talrovio.android.framework.common.util.Base64Utils;
import com.talrovio.android.framework.common.util.DeviceUtil;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.NotchUtils;
import com.talrovio.android.framework.common.util.ResourceIdUtil;
import com.talrovio.android.framework.view.toast.ToastUtils;
import com.talrovio.module.h5sdk.H5SDKHandler;
import com.talrovio.module.h5sdk.constant.PermissionConstant;
import com.talrovio.module.h5sdk.forjs.JSWebObject;
import com.talrovio.module.h5sdk.share.ShareName;
import com.talrovio.module.h5sdk.share.SharePage;
import com.talrovio.module.h5sdk.utils.BitmapBase64;
import com.talrovio.module.h5sdk.utils.BitmapUpload;
import com.talrovio.module.h5sdk.utils.DialogUtil;
import com.talrovio.module.h5sdk.utils.HandlerCons;
import com.talrovio.module.h5sdk.utils.JSCache;
import com.talrovio.module.h5sdk.utils.OtherUtils;
import com.talrovio.module.h5sdk.utils.RecordUpload;
import com.talrovio.onesdk.activity.BaseActivity;
import com.talrovio.onesdk.config.ConfigHandler;
import com.talrovio.onesdk.utils.CommonUtils;
import com.talrovio.onesdk.utils.KeyBoardUtils;
import com.talrovio.onesdk.utils.OsDeviceUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the toolbar and error-page buttons; onClick tells them apart
 * by ids it looks up by name at click time.
 */
public class H5Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used only by onShowFileChooser, so onActivityResult can route the result to
     * mUploadCallbackAboveL before it tests the permission and image request codes.
     */
    public static final int PHOTO_REQUEST = 0x64;
    /**
     * Action the receiver is registered for in setContentView; intents carry an int "type" (1 or
     * 2) and a string "info" that H5BroadCastReceiver turns into a JS callback.
     */
    public static final String H5_BROADCAST_ACTION = "com.h5.broadcast.action";
    /**
     * Orientation restored by onHideCustomView after full-screen video has forced landscape;
     * nothing else in this class changes it.
     */
    private int mScreenOri = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//竖屏
    private H5BroadCastReceiver h5BroadCastReceiver;
    private ProgressBar progressBar;
    private LinearLayout controlMenu;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    private ImageView closeButton;
    private WebView webView;
    private LinearLayout mErrorPage;
    private RelativeLayout mRlParent;
    private View topView;

    /**
     * Pending callback from the page's file input; onActivityResult answers it once, with null on
     * cancel, then clears it.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    private SharePage sharePage;
    /**
     * The Timer and its task make up the load watchdog; removeAllTaskAndMsg cancels both and sets
     * them to null, so the next H5_LOADING_COUNT creates new ones.
     */
    private Timer mTimer;
    private TimerTask timerTask;

    private MyHandler handler;
    /**
     * Callback names saved by the PAY_PROTOCOL and COMMON_PROTOCOL messages and read later by
     * H5BroadCastReceiver; they hold the empty string until the first such request.
     */
    private String payProtocolJsFunc = "";
    private String commonProtocolJsFunc = "";

    private boolean isMenuFixed = false;

    /**
     * Set by a main-frame load error or by the watchdog, read by onPageFinished to choose between
     * page and error view, and reset only by the two refresh buttons.
     */
    private boolean isWebFailed = false;
    /**
     * Guards H5_LOADING_COUNT so only one watchdog is scheduled at a time; cleared when the task
     * runs or by removeAllTaskAndMsg.
     */
    private boolean isTimerWorking = false;
    /**
     * When false, errorPageShow does nothing; the page changes it through ERROR_VIEW_STATE.
     */
    private boolean mIsNeedShowError = true;//是否需要显示error_Page

    /**
     * Share request from the page, kept so that it survives the round trip through
     * PermissionActivity before dealShare uses it.
     */
    private Map<String, String> shareParameter;

    /**
     * The custom view and its callback are non-null only while web video is shown full screen in
     * place of the normal layout.
     */
    private View mVideoView = null;//视频播放需要的控件

    private WebChromeClient.CustomViewCallback mViewCallback = null;//视频播放需要的回调函数

    /**
     * One field serves pick, crop and camera, so the last of these requests decides which JS
     * function receives dealImageResult's array.
     */
    private String mImageJsFunc;//选图、拍照、裁剪结果回调的js方法
    private int mPickCount = 1;//最多选取的图片数
    /**
     * MediaStore entry created just before the camera starts; dealImageResult reads the captured
     * image back from it.
     */
    private Uri mCameraUri;//拍照的输出位置
    private String mRecordJsFunc;//录音结束回调的js方法
    /**
     * Key under which startRecord stores the file path in JSCache.recordPathMap; stopRecord
     * returns it to the page.
     */
    private String mRecordResId;//正在录音的资源Id
    private MediaRecorder mRecorder;
    /**
     * One player per record id, created in playVoice, kept while paused, removed in stopPlay and
     * released in onDestroy.
     */
    private Map<String, MediaPlayer> mPlayers = new HashMap<>();//按资源Id播放录音

    //用户信息
    private Object ticket;
    /**
     * Copied from the launching intent and returned unchanged to the page by the GET_INFO message.
     */
    private Object gameId;
    private Object opId;
    private Object opGroup;
    private Object vipGrade;
    private Object serverId;
    private Object serverName;
    private Object roleId;
    private Object roleName;
    private Object level;
    private Object extend;
    private Object appId;

    /**
     * The intent must carry a Map under "userInfo" and a "url" string. Each value is kept as
     * whatever type the caller put in, so any serializable value can pass through to GET_INFO.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Map userInfo = (Map) intent.getSerializableExtra("userInfo");

        ticket = userInfo.get("ticket");
        gameId = userInfo.get("game_id");
        opId = userInfo.get("op_id");
        opGroup = userInfo.get("op_group");
        vipGrade = userInfo.get("vip_grade");
        serverId = userInfo.get("server_id");
        serverName = userInfo.get("server_name");
        roleId = userInfo.get("role_id");
        roleName = userInfo.get("role_name");
        level = userInfo.get("level");
        extend = userInfo.get("extend");
        appId = userInfo.get("app_id");

        LogUtils.d("H5SDK：open|打开链接传递的参数为" + userInfo.toString());

        //初始化异性屏工具类，并且在判断是否异性屏后，在回调中初始化ContentView
        NotchUtils.initNotch(this);
        // All view setup happens inside this callback, so the views, the handler and the WebView
        // exist only after NotchUtils.isNotch has called back.
        NotchUtils.isNotch(new NotchUtils.NotchCallback() {
            @Override
            public void isNotch(boolean isNotch) {
                //适配刘海屏
                if (isNotch && NotchUtils.isPortrait(H5Activity.this)) {
                    setContentView(true);
                } else {
                    setContentView(false);
                }
                KeyBoardUtils.getInstance(H5Activity.this).init();
            }
        });
    }

    /**
     * 初始化ContentView
     *
     * @param isNotch : 是否有异形屏
     */
    private void setContentView(boolean isNotch) {
        // Starts from the status-bar height on a notched portrait screen and 0 otherwise. Whenever
        // DeviceUtil returns a special-screen bean, its bottom offset replaces that value, even on
        // a screen with no notch.
        int topViewHeight = isNotch ? NotchUtils.getStatusBarHeight() : 0;
        SpecialScreenBean screenBean = DeviceUtil.getSpecialScreen();
        if (null != screenBean) {
            //适配三星底部刘海及虚拟按键
            topViewHeight = screenBean.getbOffset();
        }
        // The layout and every view id are resolved by name at run time through ResourceIdUtil
        // rather than through generated R constants.
        int layoutId = ResourceIdUtil.getLayout(this, "h5sdk_webview_activity");
        setContentView(layoutId);
        findView();
        // The cast requires topView's parent in the layout to be a LinearLayout. The height is
        // written into the existing params and takes effect on the first layout pass.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topView.getLayoutParams();
        params.height = topViewHeight;
        // With no network the error page shows at once; the URL is still loaded below, and
        // onPageFinished later picks the view again.
        if (!DeviceUtil.isNetworkConnected()) {
            errorPageShow();
        }
        // The handler must exist before initWebView, because JSWebObject receives it when it is
        // created there.
        initHandler();
        initWebView();
        h5BroadCastReceiver = new H5BroadCastReceiver();
        // From API 33 the receiver is registered as not exported, so only broadcasts from this
        // app's own package reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //只接收本应用发出的广播
            this.registerReceiver(h5BroadCastReceiver, new IntentFilter(H5_BROADCAST_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(h5BroadCastReceiver, new IntentFilter(H5_BROADCAST_ACTION));
        }
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        webView.loadUrl(url);
        // Right after loadUrl the history is normally empty, so both arrows start disabled;
        // onProgressChanged updates them when a load reaches 100.
        backButton.setEnabled(webView.canGoBack());
        forwardButton.setEnabled(webView.canGoForward());
        //开启webview加载计时器
        handler.obtainMessage(HandlerCons.H5_LOADING_COUNT).sendToTarget();
    }

    /**
     * The error-page refresh button is kept only as a local, since onClick recognises it by id
     * alone.
     */
    private void findView() {
        int progressBarResId = ResourceIdUtil.getId(this, "webview_progress_bar");
        int controlMenuResId = ResourceIdUtil.getId(this, "h5sdk_webAc_lLay_control");
        int backbtResId = ResourceIdUtil.getId(this, "h5sdk_webAc_backBt");
        int forwardbtResId = ResourceIdUtil.getId(this, "h5sdk_webAc_forwardBt");
        int refreshbtResId = ResourceIdUtil.getId(this, "h5sdk_webAc_refreshBt");
        int closebtResId = ResourceIdUtil.getId(this, "h5sdk_webAc_closeBt");
        int topViewResId = ResourceIdUtil.getId(this, "h5sdk_web_top_view");
        int webAcWvResId = ResourceIdUtil.getId(this, "h5sdk_webAc_wv");
        int errorResId = ResourceIdUtil.getId(this, "h5sdk_error_page");
        int rlParentId = ResourceIdUtil.getId(this, "h5sdk_webAc_rLay");
        int errorRefreshId = ResourceIdUtil.getId(this, "h5sdk_error_refresh");
        progressBar = (ProgressBar) this.findViewById(progressBarResId);
        controlMenu = (LinearLayout) this.findViewById(controlMenuResId);
        backButton = (ImageView) this.findViewById(backbtResId);
        forwardButton = (ImageView) this.findViewById(forwardbtResId);
        refreshButton = (ImageView) this.findViewById(refreshbtResId);
        closeButton = (ImageView) this.findViewById(closebtResId);
        topView = this.findViewById(topViewResId);
        webView = (WebView) this.findViewById(webAcWvResId);
        mErrorPage = (LinearLayout) this.findViewById(errorResId);
        mRlParent = (RelativeLayout) this.findViewById(rlParentId);
        Button errorRefreshButton = (Button) this.findViewById(errorRefreshId);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        errorRefreshButton.setOnClickListener(this);
    }

    private void initHandler() {
        handler = new MyHandler(this);
    }

    /**
     * 静态内部类和弱引用防Handle的内存泄露
     */
    private static class MyHandler extends Handler {
        /**
         * Created on the main thread, so the Handler uses the main looper and every JS request
         * runs on the UI thread. The weak reference lets the activity be collected while messages
         * are still queued.
         */
        private final WeakReference<H5Activity> weakReference;

        public MyHandler(H5Activity activity) {
            weakReference = new WeakReference<H5Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped without
            // effect.
            H5Activity activity = weakReference.get();
            if (activity != null) {
                activity.runHandlerMessage(msg);
            }
        }
    }

    /**
     * Sets WebView rendering, settings, the JS bridge and the navigation, error, progress, file,
     * video and download callbacks. It needs handler to be set first.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        webView.setPadding(0, 0, 0, 0);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //5.X版本以下需要提升ｇｐｕ渲染
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        } else {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        WebSettings webSettings = webView.getSettings();
        //设置支持javaScript
        webSettings.setJavaScriptEnabled(true);
        //设置js可以直接打开窗口，如window.open()
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置缓存模式：不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);

        //SDK 18以上使用单列自适应
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.LOW);
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes of app cache, stored under the app's cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String path = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(path);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, HTTPS pages may not load HTTP sub-resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //js调java接口
        webView.addJavascriptInterface(new JSWebObject(handler, H5Activity.this), "H5SDK");
        //webview的相应事件回调
        webView.setWebViewClient(new WebViewClient() {

            // Delegates to the default, which on newer WebViews calls the String overload below,
            // so the same scheme check applies on all API levels.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            // "http" also matches "https", so web links stay inside the WebView. Any other scheme
            // is sent to ACTION_VIEW; if no app can handle it the exception is swallowed, and true
            // is returned in both cases so the WebView never tries to load it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (null != request)
                        LogUtils.i("url:" + request.getUrl());
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (null != error)
                        LogUtils.i("Description: " + error.getDescription() + "ErrorCode: " + error.getErrorCode());
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (request.isForMainFrame()) { // 判断当前错误对象是否为主页面
                        isWebFailed = true;
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.i("failingUrl:" + failingUrl + "\n" + "errorCode:" + errorCode + "\n" + "description:" + description);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    //SDK23及以上由另一个onReceivedError方法进行错误处理
                    return;
                isWebFailed = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.d("onPageFinished" + url);
                if (isWebFailed) {
                    errorPageShow();
                } else {
                    errorPageDismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                String url = view.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (url.startsWith("javascript:")) {
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    backButton.setEnabled(webView.canGoBack());
                    forwardButton.setEnabled(webView.canGoForward());
                }
            }

            //标准文件选择器
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");//只选择图片
                startActivityForResult(intent, PHOTO_REQUEST );
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                if (mViewCallback != null) {
                    mViewCallback.onCustomViewHidden();
                    mViewCallback = null;
                    return;
                }

                mVideoView = view;
                mViewCallback = callback;
                H5Activity.this.setContentView(view);
                H5Activity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (mVideoView == null) {
                    return;
                }
                if (mViewCallback != null) {
                    mViewCallback.onCustomViewHidden();
                    mViewCallback = null;
                }
                //重新设置回原来的布局
                H5Activity.this.setContentView(mRlParent);
                mVideoView = null;
                //切换回原来的屏幕方向
                H5Activity.this.setRequestedOrientation(mScreenOri);
            }
        });
        // Downloads are not handled in-app; the URL is passed to an external browsable handler.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            }
        });
    }

    /**
     * 主线程Handler接收的信息处理
     *
     * @param msg 发送过来的消息
     */
    private void runHandlerMessage(Message msg) {
        try {
            switch (msg.what) {
                case HandlerCons.WEBVIEW_LOADURL: {//跳转加载URL
                    String url = (String) msg.obj;
                    if (webView == null) {
                        return;
                    }
                    // Scrolls to the top before loading so the new page does not open part-way
                    // down.
                    webView.setScrollY(0);//防止加载前webview滑动，加载后完全没有首页顶部的内容情况
                    webView.loadUrl(url);
                    break;
                }
                case HandlerCons.PLAY_VIDEO: {//播放视频，交给系统播放器
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse((String) msg.obj), "video/*");
                    startActivity(intent);
                    break;
                }
                case HandlerCons.SHARE: {//分享
                    // Needs a map holding at least "types", a JSON array of share type ids.
                    shareParameter = (Map<String, String>) msg.obj;
                    requestSharePermissionIfNeeded();
                    break;
                }
                case HandlerCons.SHOW_DIALOG: {//对话框
                    // The map carries "msg" as the dialog text and "jsFuc" as the callback. When a
                    // button is clicked the dialog is removed and the button text is passed as a
                    // quoted argument, for example onDlg and "OK" give javascript:onDlg('OK').
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String message = map.get("msg");
                    final String dialogJsFunc = map.get("jsFuc");
                    final DialogUtil util = new DialogUtil(this);
                    util.show(this, message, new OtherUtils.onButtonClickListener() {
                        @Override
                        public void onClick(String buttonText) {
                            //回调js方法
                            util.remove();
                            String jsFunc = "javascript:" + dialogJsFunc + "('" + buttonText + "')";
                            webView.loadUrl(jsFunc);
                        }
                    });
                    break;
                }
                // arg1 is the largest number of images to take; pickImage stores it in mPickCount.
                case HandlerCons.PICK_IMAGE: //选择图片，arg1为最多张数
                    mImageJsFunc = (String) msg.obj;
                    pickImage(msg.arg1, PermissionConstant.REQUEST_CODE_PICK);
                    break;
                // The camera starts from onPermission once the permission result is known, either
                // at once or after PermissionActivity returns.
                case HandlerCons.OPEN_CAMERA: //拍照，先请求相机权限
                    mImageJsFunc = (String) msg.obj;
                    requestPermission(PermissionConstant.REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
                    break;
                // dealPay only logs.
                case HandlerCons.PAY: {//内部使用支付接口回调
                    Map<String, String> parmMap = (Map<String, String>) msg.obj;
                    dealPay(parmMap);
                    break;
                }
                case HandlerCons.CLOSE: {//关闭H5ＳＤＫ
                    remove();
                    break;
                }
                // JSONObject.put with a null value removes the key, so user-info entries missing
                // from the map are left out of the JSON instead of being sent as null.
                case HandlerCons.GET_INFO: {//js调用获取用户信息
                    if (webView == null) {
                        return;
                    }
                    String userInfoFuc = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("ticket", ticket);
                        jsonObject.put("game_id", gameId);
                        jsonObject.put("server_id", serverId);
                        jsonObject.put("server_name", serverName);
                        jsonObject.put("role_id", roleId);
                        jsonObject.put("role_name", roleName);
                        jsonObject.put("level", level);
                        jsonObject.put("vip_grade", vipGrade);
                        jsonObject.put("op_id", opId);
                        jsonObject.put("op_group", opGroup);
                        jsonObject.put("app_id", appId);
                        jsonObject.put("extend", extend);

                        // The JSON is Base64-encoded and all whitespace is removed, so no line
                        // break from the encoder ends up inside the javascript: URL.
                        String fuc = JSCache.getCallBackUrl(userInfoFuc, Base64Utils
                                .encode(jsonObject.toString().getBytes()).replaceAll("[\\s*\t\n\r]", ""));
                        webView.loadUrl(fuc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // BitmapUpload receives the WebView so it can send its own callback to the page.
                case HandlerCons.UPLOAD_IMAGE: {//js调用上传本地图片
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    BitmapUpload bitmapUpload = new BitmapUpload();
                    bitmapUpload.upLoad(this, map, webView);
                    break;
                }
                // Recording starts in onPermission once RECORD_AUDIO is settled; a denial sends an
                // empty string to mRecordJsFunc.
                case HandlerCons.START_RECORD: //开始录音，先请求录音权限
                    mRecordJsFunc = (String) msg.obj;
                    requestPermission(PermissionConstant.REQUEST_CODE_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
                    break;
                case HandlerCons.STOP_RECORD: //停止录音，把资源Id回调给js
                    stopRecord();
                    break;
                case HandlerCons.PLAY_RECORD_START: {//播放录音
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    playVoice(map.get("resId"), map.get("jsFuc"));
                    break;
                }
                // The paused player stays in mPlayers, so the next PLAY_RECORD_START resumes it
                // instead of starting over.
                case HandlerCons.PLAY_RECORD_PAUSE: {//暂停播放
                    MediaPlayer player = mPlayers.get(msg.obj);
                    if (player != null) {
                        player.pause();
                    }
                    break;
                }
                case HandlerCons.PLAY_RECORD_STOP: //停止播放
                    stopPlay((String) msg.obj);
                    break;
                case HandlerCons.UP_LOAD_RECORD: {//js调用上传录音
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    RecordUpload upload = new RecordUpload();
                    upload.startUpload(map, this, webView);
                    break;
                }
                // Crop always picks a single image and adds the crop extras in pickImage.
                case HandlerCons.CROP_IMAGE: //选择图片并裁剪
                    mImageJsFunc = (String) msg.obj;
                    pickImage(1, PermissionConstant.REQUEST_CODE_CROP_IMAGE);
                    break;
                case HandlerCons.SHOW_MENU: {//显示右上角控制菜单
                    this.isMenuFixed = false;
                    controlMenu.setVisibility(View.VISIBLE);
                    break;
                }
                case HandlerCons.HIDE_MENU: {//隐藏右上角控制菜单
                    isMenuFixed = true;
                    controlMenu.setVisibility(View.GONE);
                    break;
                }
                case HandlerCons.HIDE_ALL: {//隐藏右上角控制菜单
                    isMenuFixed = true;
                    controlMenu.setVisibility(View.GONE);
                    break;
                }
                // Only the callback name is stored here; the payment result comes back later as a
                // type 1 broadcast to H5BroadCastReceiver.
                case HandlerCons.PAY_PROTOCOL: {//js调起支付
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String protocol = map.get("msg");
                    payProtocolJsFunc = map.get("jsFuc");
                    dealPayProtocol(protocol);
                    break;
                }
                // The callback fires at once with the raw protocol string echoed back; a type 2
                // broadcast may later call the same function again with Base64 data.
                case HandlerCons.COMMON_PROTOCOL: {//渠道定制协议接口回调
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String protocol = map.get("msg");
                    commonProtocolJsFunc = map.get("jsFuc");
                    dealCommonProtocol(protocol);
                    String fuc = JSCache.getCallBackUrl(commonProtocolJsFunc, protocol);
                    webView.loadUrl(fuc);
                    break;
                }
                case HandlerCons.JOIN_QQ_GROUP_CHAT: {//跳入qq群
                    // isFastClick skips repeated taps that come too close together.
                    if (CommonUtils.getInstance().isFastClick(System.currentTimeMillis())) {
                        break;
                    }
                    try {
                        Map<String, String> map = (Map<String, String>) msg.obj;
                        String qqKey = map.get("qq_key");
                        Intent intent = new Intent();
                        // qq_key is appended to a fixed deep-link URI. If no installed app handles
                        // the URI, startActivity throws and a toast is shown instead.
                        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + qqKey));
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.show("未安装QQ或QQ版本过低，请安装或升级QQ");
                    }
                    break;
                }
                // Watchdog: 30 * 1000 = 30,000 ms after scheduling, a progress below 100 stops
                // loading, marks failure and shows the error page. For example, 85% at 30 s gives
                // the error page, while 100% only clears isTimerWorking.
                case HandlerCons.H5_LOADING_COUNT:
                    if (!isTimerWorking) {
                        isTimerWorking = true;
                        if (mTimer == null) {
                            mTimer = new Timer();
                        }
                        if (this.timerTask == null) {
                            this.timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask runs on the Timer's own thread, so the WebView and
                                    // the views are touched only through runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (webView != null && webView.getProgress() < 100) {
                                                // 如果进度小于100,则是加载失败
                                                webView.stopLoading();
                                                isWebFailed = true;
                                                errorPageShow();
                                            }
                                            isTimerWorking = false;
                                        }
                                    });
                                }
                            };
                        }
                        mTimer.schedule(timerTask, 30 * 1000L);
                    }
                    break;
                case HandlerCons.OPEN_BROWSER:
                    if (webView != null) {
                        String url = (String) msg.obj;
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(Intent.createChooser(intent, "请选择浏览器"));
                    }
                    break;
                // The string "1" turns the error page on; any other non-null string turns it off.
                case HandlerCons.ERROR_VIEW_STATE: //设置是否显示error_page界面
                    if (webView != null && msg.obj != null) {
                        String isNeedShowError = (String) msg.obj;
                        mIsNeedShowError = "1".equals(isNeedShowError);
                    }
                    break;
                case HandlerCons.GET_UUID: { //动态调用h5，传递url过来
                    if (webView == null && msg.obj != null) {
                        return;
                    }
                    String url = (String) msg.obj;
                    webView.loadUrl(url);
                    break;
                }
                // Device JSON from OsDeviceUtil is merged with the stat map, where putAll lets
                // stat keys replace device keys of the same name. The result is Base64-encoded
                // without whitespace before the callback.
                case HandlerCons.GET_SDK_INFO: {//js调用获取渠道ID和游戏id
                    if (webView == null && msg.obj != null) {
                        return;
                    }
                    String sdkInfoJsFunc = (String) msg.obj;
                    String deviceStr = OsDeviceUtil.getDeviceJsonInfo(getApplicationContext());
                    Map<String, Object> statMap = H5SDKHandler.getInstance().getStatBaseMap();
                    com.talrovio.android.framework.json.JSONObject statJson = JsonUtils.parseObject(deviceStr);
                    if (null != statMap) {
                        statJson.putAll(statMap);
                    }
                    String fuc = JSCache.getCallBackUrl(sdkInfoJsFunc, Base64Utils.encode(
                            statJson.toString().getBytes()).replaceAll("[\\s*\t\n\r]", ""));

                    webView.loadUrl(fuc);
                    break;
                }
                // "msg" must be a JSON object; it is parsed to a map for ConfigHandler, and the
                // value it returns goes to the callback without Base64.
                case HandlerCons.GET_CONFIG_VALUE: {//H5获取渠道配置
                    Map<String, String> configParams = (Map<String, String>) msg.obj;
                    String func = configParams.get("jsFuc");
                    String key = configParams.get("msg");
                    Map<String, String> map = JsonUtils.parseObject(key, Map.class);
                    String config = ConfigHandler.getInstance().getValue(map);
                    String fuc = JSCache.getCallBackUrl(func, config);
                    webView.loadUrl(fuc);
                    break;
                }
                default:
                    LogUtils.i("no js func");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //错误页面显示
    private void errorPageShow() {
        if (mIsNeedShowError) {
            webView.setVisibility(View.GONE);
            mErrorPage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    //错误页面隐藏
    private void errorPageDismiss() {
        // Shows the page unconditionally; it is called only from onPageFinished when no failure is
        // flagged.
        webView.setVisibility(View.VISIBLE);
        mErrorPage.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * view的相关响应
     */
    @Override
    public void onClick(View view) {
        int backButtonId = ResourceIdUtil.getId(this, "h5sdk_webAc_backBt");
        int forwardButtonId = ResourceIdUtil.getId(this, "h5sdk_webAc_forwardBt");
        int refreshButtonId = ResourceIdUtil.getId(this, "h5sdk_webAc_refreshBt");
        int errorRefreshId = ResourceIdUtil.getId(this, "h5sdk_error_refresh");
        if (view.getId() == backButtonId) {
            webView.goBack();
        } else if (view.getId() == forwardButtonId) {
            webView.goForward();
        } else if (view.getId() == refreshButtonId) {
            removeAllTaskAndMsg();
            progressBar.setVisibility(View.VISIBLE);
            isWebFailed = false;
            handler.obtainMessage(HandlerCons.H5_LOADING_COUNT).sendToTarget();
            webView.reload();
        } else if (view.getId() == errorRefreshId) {
            removeAllTaskAndMsg();
            progressBar.setVisibility(View.VISIBLE);
            isWebFailed = false;
            handler.obtainMessage(HandlerCons.H5_LOADING_COUNT).sendToTarget();
            webView.reload();
        } else {
            //关闭当前activity
            this.remove();
        }
    }

    /**
     * 关闭h5SDK
     */
    public void remove() {
        removeAllTaskAndMsg();
        if (H5SDK.getInstance().closeListener != null) {
            H5SDK.getInstance().closeListener.close();
        }
        finish();
    }

    /**
     * 移除所有任务和消息
     */
    private void removeAllTaskAndMsg() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        isTimerWorking = false;
    }

    /**
     * 分享需要SD卡读取权限，使用前，需要执行这个方法，判断是否需要请求权限。
     */
    public void requestSharePermissionIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                if (shareParameter == null) {
                    LogUtils.d("DialogView:dealShare|shareParameter参数为空");
                    return;
                }
                try {
                    String types = shareParameter.get("types");
                    JSONArray jsonArray = new JSONArray(types);
                    boolean needPermission = false;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getInt(i) == ShareName.WECHAT_TYPE || jsonArray.getInt(i) == ShareName.WECHAT_MOMENT_TYPE) {
                            LogUtils.d("DialogView:dealShare|分享需要请求权限");
                            needPermission = true;
                            break;
                        }
                    }
                    if (!needPermission) {
                        LogUtils.d("DialogView:dealShare|分享不需要请求权限");
                        dealShare();
                        return;
                    }
                } catch (Exception e) {
                    LogUtils.d("DialogView:dealShare|获取分享渠道列表json错误");
                    return;
                }
                // The request code doubles as the extra, and onActivityResult expects
                // PermissionActivity to echo it as the result code.
                Intent intent = new Intent();
                intent.setClass(this, PermissionActivity.class);
                intent.putExtra(PermissionConstant.REQUEST, PermissionConstant.REQUEST_CODE_SHARE);
                startActivityForResult(intent, PermissionConstant.REQUEST_CODE_SHARE);
            } else {
                dealShare();
            }
        } else {
            dealShare();
        }
    }

    /**
     * 具体的请求分享方式
     */
    public void dealShare() {
        if (shareParameter == null) {
            LogUtils.d("DialogView:dealShare|shareParameter参数为空");
            return;
        }
        sharePage = new SharePage(shareParameter, this, handler);
    }

    /**
     * 内部使用支付接口
     * 在1.1版本中，这方法无效
     */
    private void dealPay(Map<String, String> parmMap) {
        LogUtils.d("dealPay|再1.1版本中，这方法无效");
    }

    /**
     * 调起支付
     */
    private void dealPayProtocol(String protocol) {

        //回调游戏接口
        H5SDK.getInstance().h5SDKPayCallBack.paymentBlock(protocol);
    }

    /**
     * 渠道定制协议调用
     */
    private void dealCommonProtocol(String protocol) {
        H5SDK.getInstance().h5SDKProtocolCallBack.commonProtocol(protocol);
    }

    @Override
    protected void onDestroy() {
        if (null != webView) {
            webView.onPause();
            webView.destroy();
            webView = null;
        }
        if (null != h5BroadCastReceiver) {
            unregisterReceiver(h5BroadCastReceiver);
        }
        if (null != mRecorder) {
            mRecorder.release();
        }
        for (MediaPlayer player : mPlayers.values()) {
            player.release();
        }
        KeyBoardUtils.getInstance(this).setDestroy();
        removeAllTaskAndMsg();
        if (null != sharePage) {
            sharePage.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                //和关闭按钮一样，回调h5ViewDidClose
                remove();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("onActivityResult|requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (requestCode == PermissionConstant.REQUEST_CODE_SHARE) {
            // Sharing goes ahead even without permission; the user is only warned that sharing to
            // the storage-dependent targets will fail.
            if (resultCode == requestCode && data != null) {
                int result = data.getIntExtra(PermissionConstant.RESULT, PermissionConstant.RESULT_FAILED);
                if (result != PermissionConstant.RESULT_SUCCESS) {
                    //不拥有SD卡读取权限
                    ToastUtils.show("缺少SD卡权限，微信分享会失败");
                }
                dealShare();
            } else {
                LogUtils.d("onActivityResult|请求权限返回的值不对或者data为null，当做没有分享权限");
                ToastUtils.show("缺少SD卡权限，微信分享会失败");
                dealShare();
            }
        } else if (requestCode == PHOTO_REQUEST) {//网页的文件选择，取消时回调null
            if (mUploadCallbackAboveL != null) {
                // A cancelled or empty pick sends null to the page, which ends its pending file
                // input.
                Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
                mUploadCallbackAboveL.onReceiveValue(uri == null ? null : new Uri[]{uri});
                mUploadCallbackAboveL = null;
            }
        } else if (resultCode == requestCode) {//PermissionActivity的结果码等于请求码
            // A missing data intent counts as denied.
            boolean granted = data != null && data.getIntExtra(PermissionConstant.RESULT, PermissionConstant.RESULT_FAILED) == PermissionConstant.RESULT_SUCCESS;
            if (!granted) {
                ToastUtils.show("缺少权限");
            }
            onPermission(requestCode, granted);
        } else if (requestCode == PermissionConstant.REQUEST_CODE_PICK || requestCode == PermissionConstant.REQUEST_CODE_CAMERA
                || requestCode == PermissionConstant.REQUEST_CODE_CROP_IMAGE) {
            dealImageResult(requestCode, resultCode, data);
        }
    }

    /**
     * 缺少权限时先经PermissionActivity请求，结果在onActivityResult中
     */
    private void requestPermission(int requestCode, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, PermissionActivity.class);
            intent.putExtra(PermissionConstant.REQUEST, requestCode);
            startActivityForResult(intent, requestCode);
        } else {
            onPermission(requestCode, true);
        }
    }

    /**
     * 拍照或录音：有权限时开始，没有时回调js空结果
     */
    private void onPermission(int requestCode, boolean granted) {
        try {
            if (requestCode == PermissionConstant.REQUEST_CODE_CAMERA) {
                if (!granted) {
                    dealImageResult(requestCode, RESULT_CANCELED, null);
                    return;
                }
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                startActivityForResult(intent, requestCode);
            } else if (requestCode == PermissionConstant.REQUEST_CODE_RECORD_AUDIO) {
                if (!granted) {
                    webView.loadUrl(JSCache.getCallBackUrl(mRecordJsFunc, ""));
                    return;
                }
                startRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选图（裁剪时带裁剪参数，相册返回裁剪后的Bitmap或图片Uri）
     */
    private void pickImage(int count, int requestCode) {
        mPickCount = count;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        if (requestCode == PermissionConstant.REQUEST_CODE_CROP_IMAGE) {
            intent.putExtra("crop", "true");
            intent.putExtra("return-data", true);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 选图、拍照、裁剪的结果：每张图存入缓存目录并以key记入JSCache.imagePathMap，
     * 回调js [{"key":key,"base64":缩略图}]，取消时为 []
     */
    private void dealImageResult(int requestCode, int resultCode, Intent data) {
        List<Object> images = new ArrayList<>();//Uri，或裁剪返回的Bitmap
        if (requestCode == PermissionConstant.REQUEST_CODE_CAMERA) {
            if (resultCode == RESULT_OK && mCameraUri != null) {
                images.add(mCameraUri);
            }
        } else if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount() && i < mPickCount; i++) {
                images.add(clip.getItemAt(i).getUri());
            }
            if (images.isEmpty() && data.getData() != null) {
                images.add(data.getData());
            }
            if (images.isEmpty() && data.getParcelableExtra("data") != null) {
                images.add(data.getParcelableExtra("data"));
            }
        }
        String prefix = requestCode == PermissionConstant.REQUEST_CODE_CAMERA ? JSCache.CAMERA_PATH : JSCache.IMAGE_PATH;
        JSONArray array = new JSONArray();
        for (Object image : images) {
            try {
                String dir = getCacheDir().getAbsolutePath() + BitmapUpload.ZIP_DIR;
                BitmapUpload.createImageDir(dir);
                // The map size is part of the key so that two images saved in the same millisecond
                // still get different keys, such as ..._4 and ..._5.
                String key = prefix + "_" + System.currentTimeMillis() + "_" + JSCache.imagePathMap.size();
                String path = dir + key + ".jpg";
                OutputStream out = new FileOutputStream(path);
                // A returned Bitmap is encoded as JPEG at quality 100; a Uri is copied byte for
                // byte without re-encoding.
                if (image instanceof Bitmap) {
                    ((Bitmap) image).compress(Bitmap.CompressFormat.JPEG, 100, out);
                } else {
                    InputStream in = getContentResolver().openInputStream((Uri) image);
                    byte[] buffer = new byte[8192];
                    // read returns -1 at end of stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                }
                out.close();
                // The key is recorded only after the file has been fully written; an image that
                // fails is skipped and the others are still returned.
                JSCache.imagePathMap.put(key, path);
                JSONObject item = new JSONObject();
                item.put("key", key);
                // The thumbnail from BitmapBase64 has all whitespace removed so it can sit inside
                // the javascript: URL.
                item.put("base64", BitmapBase64.getImageBase64(this, path, true).replaceAll("\\s", ""));
                array.put(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        webView.loadUrl(JSCache.getCallBackUrl(mImageJsFunc, array.toString()));
    }

    /**
     * 开始录音，以资源Id记入JSCache.recordPathMap
     */
    private void startRecord() throws Exception {
        if (mRecorder != null) {
            return;
        }
        String dir = getCacheDir().getAbsolutePath() + BitmapUpload.ZIP_DIR;
        BitmapUpload.createImageDir(dir);
        mRecordResId = "record_" + System.currentTimeMillis();
        String path = dir + mRecordResId + ".m4a";
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(path);
        mRecorder.prepare();
        mRecorder.start();
        JSCache.recordPathMap.put(mRecordResId, path);
    }

    /**
     * 停止录音，把资源Id回调给js
     */
    private void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } finally {
            mRecorder.release();
            mRecorder = null;
        }
        webView.loadUrl(JSCache.getCallBackUrl(mRecordJsFunc, mRecordResId));
    }

    /**
     * 播放（或继续播放）资源Id的录音，开始时回调js
     */
    private void playVoice(final String resId, String jsFunc) throws Exception {
        MediaPlayer player = mPlayers.get(resId);
        if (player == null) {
            player = new MediaPlayer();
            player.setDataSource(JSCache.recordPathMap.get(resId));
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay(resId);
                }
            });
            mPlayers.put(resId, player);
        }
        player.start();
        webView.loadUrl(JSCache.getCallBackUrl(jsFunc, resId));
    }

    /**
     * Removing the entry means the next playVoice for this id prepares a new player from the start
     * of the file.
     */
    private void stopPlay(String resId) {
        MediaPlayer player = mPlayers.remove(resId);
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    /**
     * 接收广播
     * 主要用于接收支付返回消息
     */
    public class H5BroadCastReceiver extends BroadcastReceiver {

        /**
         * @param intent  根据活动传入的协议内容，处理并且回调js
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Type 1 sends "info" unchanged to the payment callback, type 2 sends it
            // Base64-encoded without whitespace to the protocol callback, and any other type is
            // ignored. The load goes through WEBVIEW_LOADURL, which skips it once onDestroy has
            // set webView to null.
            try {
                int type = intent.getIntExtra("type", 0);
                String msg = intent.getStringExtra("info");
                LogUtils.d("receive broadcast type:" + type +
                        "\ninfo:" + msg);
                if (type == 1) {
                    //将支付结果回调给js.
                    String callbackUrl = JSCache.getCallBackUrl(payProtocolJsFunc, msg);
                    handler.obtainMessage(HandlerCons.WEBVIEW_LOADURL, callbackUrl).sendToTarget();
                } else if (type == 2) {
                    String base64Str = Base64Utils.encode(msg.getBytes()).replaceAll("[\\s*\t\n\r]", "");
                    String callbackUrl = JSCache.getCallBackUrl(commonProtocolJsFunc, base64Str);
                    handler.obtainMessage(HandlerCons.WEBVIEW_LOADURL, callbackUrl).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
