/*
 * Uploads one recording: its local path is looked up in JSCache.recordPathMap under the request's
 * resId and sent as a single-entry map to BitmapUpload.upLoadFiles.
 */
package com.talrovio.module.h5sdk.utils;

import android.app.Activity;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class RecordUpload {

    /**
     * 上传资源Id对应的录音，地址与回调同BitmapUpload.upLoadFiles
     */
    public void startUpload(final Map<String, String> uploadParamter, Activity context, final WebView webView){
        String resId = uploadParamter.get("resId");
        Map<String, String> files = new HashMap<>();
        // An unknown resId still adds an entry, with a null path.
        files.put(resId, JSCache.recordPathMap.get(resId));
        BitmapUpload.upLoadFiles(context, uploadParamter, webView, files, false);
    }
}
