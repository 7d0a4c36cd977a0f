/*
 * Intent extra names, result values and request codes shared by PermissionActivity and the code
 * that launches it.
 */
package com.talrovio.module.h5sdk.constant;

public class PermissionConstant {
    public static final String REQUEST = "REQUEST";
    public static final String RESULT = "RESULT";
    public static final int RESULT_SUCCESS = 11;
    public static final int RESULT_FAILED = 10;


    public static final int REQUEST_CODE_PICK = 5916;//选择图片，写sdk的权限
    public static final int REQUEST_CODE_SHARE = 5917;//重写分享的写sdk获取文件的权限
    public static final int REQUEST_CODE_CAMERA = 5918;
    public static final int REQUEST_CODE_RECORD_AUDIO = 5198;
    public static final int REQUEST_CODE_CROP_IMAGE = 5196;
    /**
     * No case in PermissionActivity matches this code, so a launch without the REQUEST extra
     * requests no permissions.
     */
    public static final int REQUEST_CODE_DEFAULT = 5986;




}
