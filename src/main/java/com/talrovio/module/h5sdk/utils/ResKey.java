/*
 * Resource names kept as plain strings rather than generated integer IDs, grouped into view id
 * names and layout names so they can be referred to by name.
 */
package com.talrovio.module.h5sdk.utils;

public class ResKey {
    /**
     * Values are exact view id names, so renaming an id in the layout XML means changing the
     * matching string here too.
     */
    public static class id {
        public static final String WEBVIEW_PROGRESS_BAR = "webview_progress_bar";
        public static final String H5_TOP_VIEW = "h5sdk_web_top_view";
        public static final String H5SDK_WEBAC_LL = "h5sdk_web_ll_view";
        public static final String JC_VIDEO = "jc_video";
        public static final String H5SDK_WEVIEW = "h5sdk_webAc_wv";
        public static final String H5SDK_WEBAC_RL = "h5sdk_webAc_rLay";
        public static final String H5SDK_WEBAC_LLAY_CONTROL = "h5sdk_webAc_lLay_control";

        public static final String H5SDK_WEBAC_BACKBT = "h5sdk_webAc_backBt";
        public static final String H5SDK_WEBAC_FORWARDBT = "h5sdk_webAc_forwardBt";
        public static final String H5SDK_WEBAC_REFRESHBT = "h5sdk_webAc_refreshBt";
        public static final String H5SDK_WEBAC_CLOSEBT = "h5sdk_webAc_closeBt";

        public static final String H5SDK_ERROR_PAGE = "h5sdk_error_page";
        public static final String H5SDK_ERROR_REFRESH = "h5sdk_error_refresh";

    }

    /**
     * Layout resource file names, given without their extension.
     */
    public static class layout {
        public static final String H5SDK_WEBVIEW_ACTIVITY = "h5sdk_webview_activity";
        public static final String H5SDK_PLAYER_ACTIVITY = "h5sdk_player_activity";
    }
}
