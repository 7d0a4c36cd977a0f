/*
 * An activity with no content view that asks for runtime permissions for a caller and reports the
 * outcome as its result. The caller starts it for a result and puts a PermissionConstant request
 * code in the REQUEST extra. onCreate requests the matching permissions.
 * onRequestPermissionsResult then puts RESULT_SUCCESS or RESULT_FAILED in the RESULT extra, sets
 * the result code to the request code and finishes. Codes outside the switch request nothing,
 * including REQUEST_CODE_DEFAULT when the extra is missing.
 */
package com.talrovio.module.h5sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.module.h5sdk.constant.PermissionConstant;

public class PermissionActivity extends Activity {
    private String tag = PermissionActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int request = getIntent().getIntExtra(PermissionConstant.REQUEST, PermissionConstant.REQUEST_CODE_DEFAULT);
        dealPermission(request);
    }

    private void dealPermission(int request) {
        switch (request) {
            case PermissionConstant.REQUEST_CODE_PICK:
                // requestPermissions exists only from API 23, so each case checks SDK_INT >
                // LOLLIPOP_MR1 (22) first; on older devices nothing is requested here.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                    this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request);
                break;
            case PermissionConstant.REQUEST_CODE_SHARE:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                    this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request);
                break;
            case PermissionConstant.REQUEST_CODE_CAMERA:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                    this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, request);
                break;
            //音频权限的
            case PermissionConstant.REQUEST_CODE_RECORD_AUDIO:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                    this.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, request);
                break;
            case PermissionConstant.REQUEST_CODE_CROP_IMAGE:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                    this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, request);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.d(tag + ":onRequestPermissionsResult|requestCode:" + requestCode + ",grantResults:" + grantResults.length);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single result intent serves every branch; only the RESULT extra is set on it.
        Intent backIntent = new Intent();
        switch (requestCode) {
            case PermissionConstant.REQUEST_CODE_PICK:
                // Pick, share and audio look only at grantResults[0]. An empty array, which the
                // platform delivers when a request is cancelled, counts as failure.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    backIntent.putExtra(PermissionConstant.RESULT, PermissionConstant.RESULT_SUCCESS);
                } else {
                    backIntent.putExtra(PermissionConstant.RESULT, PermissionConstant.RESULT_FAILED);
                }
                // The request code is returned as the result code instead of RESULT_OK, so callers
                // must match on it in onActivityResult.
                setResult(PermissionConstant.REQUEST_CODE_PICK, backIntent);
                finish();
                break;
            case PermissionConstant.REQUEST_CODE_SHARE:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    backIntent.putExtra(PermissionConstant.RESULT, PermissionConstant.RESULT_SUCCESS);
                } else {
                    backIntent.putExtra(PermissionConstant.RESULT, PermissionConstant.RESULT_FAILED);
                }
                setResult(PermissionConstant.REQUEST_CODE_SHARE, backIntent);
                finish();
                break;
            case PermissionConstant.REQUEST_CODE_CAMERA:
            case PermissionConstant.REQUEST_CODE_CROP_IMAGE:
                // Success needs exactly two results, both granted; for example, storage granted
                // but camera denied gives RESULT_FAILED.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    backIntent.putExtra(PermissionConstant.RESULT, PermissionConstant.RESULT_SUCCESS);
                } else {
                    backIntent.putExtra(PermissionConstant.RESULT, PermissionConstant.RESULT_FAILED);
                }
                // requestCode is passed through unchanged, so camera and crop callers each get
                // their own code back.
                setResult(requestCode, backIntent);
                finish();
                break;
            case PermissionConstant.REQUEST_CODE_RECORD_AUDIO:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    backIntent.putExtra(PermissionConstant.RESULT, PermissionConstant.RESULT_SUCCESS);
                } else {
                    backIntent.putExtra(PermissionConstant.RESULT, PermissionConstant.RESULT_FAILED);
                }
                setResult(PermissionConstant.REQUEST_CODE_RECORD_AUDIO, backIntent);
                finish();
                break;
            default:
                break;
        }


    }
}
