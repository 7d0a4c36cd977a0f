package com.talrovio.module.h5sdk.utils;

import android.app.Activity;
import android.webkit.WebView;

import java.util.Map;

public class RecordUpload {
    private static final String RECORD_UPLOAD_URL = "http://172.17.13.13:19071/uploadFile";

    public void startUpload(final Map<String, String> uploadParamter, Activity context, final WebView webView){
    }
}
