/*
 * Full-screen web dialog fragment for the page given in its "url" argument. The page calls
 * JSWebObject, and JSWebObject hands requests to mHandler as numbered messages. The handler runs
 * them on the main thread: loading a page, closing, reporting login, or opening a browser.
 * onDestroyView drops pending messages and destroys the WebView, so no message can touch the
 * WebView after it is gone.
 */
package com.talrovio.onesdk.view.dialog;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.R;
import com.talrovio.onesdk.platform.PlatformCallback;
import com.talrovio.onesdk.view.web.forjs.JSWebObject;

/**
 * Full-screen web dialog on the "url" argument (account transfer, web pay). The page reaches the
 * SDK through JSWebObject, exposed to JavaScript as window.OneSDK.
 */
public class AccountTransDialog extends BaseDialog {

    /**
     * The name the page uses to reach the JavaScript object.
     */
    public static final String JS_NAME = "OneSDK";

    private WebView mWebView;

    /** Message numbers are JSWebObject's: 0 load a page, 2 close, 3 login success, 4 browser. */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Null after onDestroyView, so a late load request is ignored.
                    if (mWebView != null && msg.obj != null) {
                        mWebView.loadUrl((String) msg.obj);
                    }
                    break;
                case 2:
                    dismissAllowingStateLoss();
                    break;
                case 3:
                    // Forwards the "result" string from the message data as a successful login,
                    // with code 200.
                    PlatformCallback.getInstance().loginResult(msg.getData().getString("result"), 200);
                    break;
                case 4:
                    openBrowser((String) msg.obj);
                    break;
                default:
                    // Any other message number is only logged.
                    LogUtils.d("AccountTransDialog: no handler for " + msg.what);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect here because it runs before the dialog is created.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onesdk_webview_activity, container, false);
        // The back arrow closes the dialog, but dismissAllowingStateLoss lets it close even after
        // the activity state is saved.
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        mWebView = view.findViewById(R.id.bcore_webAv_wv);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links stay in this view.
        mWebView.setWebViewClient(new WebViewClient());
        // A new JSWebObject is made for every view, each sharing this dialog's handler.
        mWebView.addJavascriptInterface(new JSWebObject(mHandler), JS_NAME);

        // With no url, the WebView stays blank.
        String url = getArguments() != null ? getArguments().getString("url") : null;
        LogUtils.d("AccountTransDialog url: " + url);
        if (url != null) {
            mWebView.loadUrl(url);
        }
        return view;
    }

    private void openBrowser(String url) {
        if (url == null) {
            return;
        }
        try {
            // ACTION_VIEW is handled by whatever app is registered for the url's scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtils.e("no browser for " + url);
        }
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending message of this handler, so none can reach a
        // destroyed WebView.
        mHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
