package com.talrovio.module.gserver;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int privacy_bottom_in = 2130771984;
        public static final int privacy_bottom_out = 2130771985;
    }

    public static final class color {
        private color() {
        }

        public static final int color_0069FF = 2130837504;
        public static final int color_00ffffff = 2130837505;
        public static final int color_333333 = 2130837506;
        public static final int color_eaeaea = 2130837507;
        public static final int color_ffffff = 2130837508;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int common_dimen_dp1 = 2130903040;
        public static final int common_dimen_dp13 = 2130903041;
        public static final int common_dimen_dp150 = 2130903042;
        public static final int common_dimen_dp20 = 2130903043;
        public static final int common_dimen_dp35 = 2130903044;
        public static final int common_dimen_dp4 = 2130903045;
        public static final int common_dimen_dp57 = 2130903046;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int background_short = 2130968576;
        public static final int btn_reload = 2130968577;
        public static final int btn_short_dark = 2130968578;
        public static final int btn_short_light = 2130968579;
        public static final int love_guest_return = 2130968664;
        public static final int onesdk_web_close = 2130968665;
        public static final int shape_agree = 2130968676;
        public static final int shape_cancel = 2130968677;
        public static final int shape_ensure_user_pri = 2130968678;
        public static final int shape_user_protocol = 2130968679;
        public static final int sv_bar_privacy = 2130968680;
        public static final int tip_loginning = 2130968681;
    }

    public static final class id {
        private id() {
        }

        public static final int bcore_webAv_wv = 2131034116;
        public static final int bnt_exit = 2131034117;
        public static final int bnt_read = 2131034118;
        public static final int iv_back = 2131034151;
        public static final int iv_loading = 2131034152;
        public static final int ll_back = 2131034160;
        public static final int ll_content = 2131034161;
        public static final int ll_verify = 2131034162;
        public static final int sv_privacy = 2131034177;
        public static final int tv_verify_content = 2131034187;
        public static final int view_top = 2131034192;
        public static final int vv_loading = 2131034195;
    }

    public static final class layout {
        private layout() {
        }

        public static final int dialog_ensure_user_privacy = 2131099648;
        public static final int dialog_loading = 2131099649;
        public static final int dialog_privacy_sv = 2131099650;
        public static final int lovesdk_verify_view = 2131099668;
        public static final int onesdk_splashview = 2131099669;
        public static final int onesdk_webview_activity = 2131099670;
    }

    public static final class string {
        private string() {
        }

        public static final int agree_enter = 2131230725;
        public static final int cancel = 2131230727;
        public static final int certify_btn = 2131230728;
        public static final int certify_id_tip = 2131230729;
        public static final int certify_name_tip = 2131230730;
        public static final int certify_success = 2131230731;
        public static final int certify_tip = 2131230734;
        public static final int certify_title = 2131230735;
        public static final int com_failed_try_again = 2131230736;
        public static final int conf_certify = 2131230737;
        public static final int confirm = 2131230738;
        public static final int exit_certify = 2131230739;
        public static final int login_failed_contact_customer = 2131230751;
        public static final int logout = 2131230752;
        public static final int network_week_try_again = 2131230753;
        public static final int not_agree = 2131230754;
        public static final int pay_failed_not_real_name = 2131230755;
        public static final int quit = 2131230756;
        public static final int reload = 2131230757;
        public static final int sure_logout = 2131230758;
        public static final int sure_quit_game = 2131230759;
        public static final int user_privacy_policy = 2131230761;
        public static final int user_privacy_policy_content = 2131230762;
    }

    public static final class style {
        private style() {
        }

        public static final int privacy_dialog = 2131296262;
        public static final int update_privacy = 2131296264;
    }
}
