package com.m3839.sdk.login;

public final class R {
    private R() {} 

    public static final class xml {
        public static final int network_security_config = 2131623936;
        private xml() {}
    }

    public static final class styleable {
        public static final int HykbMaxHeightView_hykb_max_height = 0;
        public static final int[] HykbMaxHeightView = new int[] { 2130837613 };
        private styleable() {}
    }

    public static final class style {
        public static final int CommonDlgBottomTheme = 2131493022;
        public static final int CommonDlgTheme = 2131493023;
        private style() {}
    }

    public static final class string {
        public static final int hykb_common_anti_major = 2131427421;
        public static final int hykb_common_exit = 2131427422;
        public static final int hykb_common_login_exit_game = 2131427423;
        public static final int hykb_common_login_reset = 2131427424;
        public static final int hykb_common_login_switch = 2131427425;
        public static final int hykb_common_network_bad = 2131427426;
        public static final int hykb_common_network_bad_content = 2131427427;
        public static final int hykb_common_network_bad_tips = 2131427428;
        public static final int hykb_common_not_init = 2131427429;
        public static final int hykb_common_not_login = 2131427430;
        public static final int hykb_common_param_error = 2131427431;
        public static final int hykb_common_pay_dialog_close = 2131427432;
        public static final int hykb_common_pay_good = 2131427433;
        public static final int hykb_common_pay_good_long = 2131427434;
        public static final int hykb_common_pay_limit_dialog_close = 2131427435;
        public static final int hykb_common_pay_money = 2131427436;
        public static final int hykb_common_pay_money_long = 2131427437;
        public static final int hykb_common_pay_order_id = 2131427438;
        public static final int hykb_common_pay_order_id_long = 2131427439;
        public static final int hykb_common_pay_retry_dialog_close = 2131427440;
        public static final int hykb_common_server_exception = 2131427441;
        private string() {}
    }

    public static final class layout {
        public static final int hykb_anti_dialog_anti = 2131296286;
        public static final int hykb_anti_dialog_real_name = 2131296287;
        public static final int hykb_anti_float_pop = 2131296288;
        public static final int hykb_common_dialog_abstract_body = 2131296289;
        public static final int hykb_common_dialog_abstract_bottom = 2131296290;
        public static final int hykb_common_dialog_abstract_web = 2131296291;
        public static final int hykb_common_dialog_network_bad = 2131296292;
        public static final int hykb_common_dialog_tip = 2131296293;
        public static final int hykb_digit_keyboard = 2131296294;
        public static final int hykb_login_web_fragment = 2131296295;
        public static final int hykb_widget_float_pop = 2131296296;
        private layout() {}
    }

    public static final class id {
        public static final int bettermovementmethod_highlight_background_span = 2131165211;
        public static final int bottom_layout = 2131165213;
        public static final int btn_paste = 2131165214;
        public static final int btn_send = 2131165215;
        public static final int cancel_txt = 2131165221;
        public static final int common_dialog_web_webView = 2131165225;
        public static final int confirm_txt = 2131165226;
        public static final int content_txt = 2131165228;
        public static final int dialog_all_layout = 2131165235;
        public static final int dialog_bottom_layout = 2131165236;
        public static final int dialog_content_layout = 2131165237;
        public static final int divider_view = 2131165239;
        public static final int edit_input = 2131165242;
        public static final int iv_close = 2131165270;
        public static final int ll_input = 2131165275;
        public static final int tip_txt = 2131165337;
        public static final int title_txt = 2131165341;
        public static final int tv_detail = 2131165344;
        public static final int tv_public_policy = 2131165345;
        public static final int tv_public_policy_tip = 2131165346;
        public static final int tv_switch_account = 2131165347;
        public static final int tv_tip = 2131165348;
        public static final int tv_warm_tip = 2131165349;
        public static final int webView = 2131165354;
        private id() {}
    }

    public static final class drawable {
        public static final int hkyb_keyboard_delete = 2131099744;
        public static final int hykb_bg_anti_float_pop = 2131099745;
        public static final int hykb_bg_default_dialog = 2131099746;
        public static final int hykb_bg_default_dialog_left_btn = 2131099747;
        public static final int hykb_bg_default_dialog_right_btn = 2131099748;
        public static final int hykb_bg_default_dialog_single_btn = 2131099749;
        public static final int hykb_bg_disable_button = 2131099750;
        public static final int hykb_bg_edit = 2131099751;
        public static final int hykb_bg_enable_button = 2131099752;
        public static final int hykb_bg_network_bad = 2131099753;
        public static final int hykb_icon_anti_close_grey = 2131099754;
        public static final int hykb_icon_anti_switch_account = 2131099755;
        public static final int hykb_keyboard_delete = 2131099756;
        public static final int hykb_keyboard_delete_normal = 2131099757;
        public static final int hykb_keyboard_delete_pressed = 2131099758;
        private drawable() {}
    }

    public static final class attr {
        public static final int hykb_max_height = 2130837613;
        private attr() {}
    }
}
