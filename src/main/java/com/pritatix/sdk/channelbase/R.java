package com.pritatix.sdk.channelbase;

public final class R {

    public static final class color {
        public static final int white = 2131034114;
    }

    public static final class drawable {
        public static final int bg_edit = 2130837511;
        public static final int close = 2130837531;
        public static final int logo_mini = 2130837577;
        public static final int recommend = 2130837781;
    }

    public static final class dimen {
        public static final int icon_size = 2131099648;
        public static final int lt_button_size = 2131099668;
        public static final int lt_content_size = 2131099667;
        public static final int lt_title_size = 2131099666;
    }

    public static final class layout {
        public static final int activate_landscape = 2130968635;
        public static final int activate_portrait = 2130968636;
    }

    public static final class id {
        public static final int activate_edt = 2131361991;
        public static final int activate_submit_text = 2131361992;
        public static final int pritatix_logo = 2131361933;
        public static final int logo = 2131361927;
        public static final int ltclose = 2131361935;
    }

    public static final class string {
        public static final int app_name = 2131165313;
        public static final int lt_10001 = 2131165184;
        public static final int lt_10002 = 2131165185;
        public static final int lt_10003 = 2131165186;
        public static final int lt_10004 = 2131165187;
        public static final int lt_10005 = 2131165188;
        public static final int lt_10006 = 2131165189;
        public static final int lt_10009 = 2131165190;
        public static final int lt_10010 = 2131165191;
        public static final int lt_10011 = 2131165192;
        public static final int lt_10012 = 2131165193;
        public static final int lt_10016 = 2131165194;
        public static final int lt_30001 = 2131165195;
        public static final int lt_30002 = 2131165196;
        public static final int lt_30003 = 2131165197;
        public static final int lt_30004 = 2131165198;
        public static final int lt_30005 = 2131165199;
        public static final int lt_30006 = 2131165200;
        public static final int lt_30007 = 2131165201;
        public static final int lt_30008 = 2131165202;
        public static final int lt_50001 = 2131165203;
        public static final int lt_50002 = 2131165204;
        public static final int lt_50003 = 2131165205;
        public static final int lt_70001 = 2131165206;
        public static final int lt_70002 = 2131165207;
        public static final int lt_70003 = 2131165208;
        public static final int lt_70004 = 2131165209;
        public static final int lt_70005 = 2131165210;
        public static final int lt_70006 = 2131165211;
        public static final int lt_70007 = 2131165212;
        public static final int lt_account_switch_msg = 2131165260;
        public static final int lt_analyze_page_fail_msg = 2131165306;
        public static final int lt_ask_help_fail_msg = 2131165310;
        public static final int lt_ask_pay_try_again_msg = 2131165300;
        public static final int lt_bind_remind_msg = 2131165257;
        public static final int lt_bind_success_msg = 2131165291;
        public static final int lt_bind_text = 2131165265;
        public static final int lt_cancel_text = 2131165242;
        public static final int lt_close_text = 2131165240;
        public static final int lt_confirm_text = 2131165241;
        public static final int lt_continue_switch_text = 2131165247;
        public static final int lt_continue_text = 2131165249;
        public static final int lt_data_format_msg = 2131165294;
        public static final int lt_decrypt_fail_msg = 2131165296;
        public static final int lt_delete_msg = 2131165253;
        public static final int lt_delete_text = 2131165250;
        public static final int lt_encrypt_fail_msg = 2131165295;
        public static final int lt_fail_text = 2131165239;
        public static final int lt_hint_text = 2131165244;
        public static final int lt_input_activate_msg = 2131165465;
        public static final int lt_input_activate_title = 2131165466;
        public static final int lt_load_page_fail_msg = 2131165305;
        public static final int lt_login_activate_text = 2131165470;
        public static final int lt_login_auth_fail_msg = 2131165293;
        public static final int lt_login_error_msg = 2131165292;
        public static final int lt_login_fail_msg = 2131165278;
        public static final int lt_login_success_msg = 2131165276;
        public static final int lt_login_text = 2131165261;
        public static final int lt_login_verify_text = 2131165262;
        public static final int lt_logout_msg = 2131165287;
        public static final int lt_logout_success_msg = 2131165286;
        public static final int lt_logout_text = 2131165285;
        public static final int lt_need_activate_msg = 2131165277;
        public static final int lt_network_abnormal_msg = 2131165304;
        public static final int lt_never_remind_text = 2131165246;
        public static final int lt_next_time_text = 2131165252;
        public static final int lt_no_facebook_app_msg = 2131165312;
        public static final int lt_no_login_msg = 2131165279;
        public static final int lt_no_space_msg = 2131165256;
        public static final int lt_order_fail_msg = 2131165298;
        public static final int lt_order_info_null_msg = 2131165302;
        public static final int lt_package_abnormal_msg = 2131165255;
        public static final int lt_package_abnormal_text = 2131165254;
        public static final int lt_pay_cancel_msg = 2131165303;
        public static final int lt_pay_check_msg = 2131165284;
        public static final int lt_pay_error_msg = 2131165299;
        public static final int lt_pay_fail_msg = 2131165282;
        public static final int lt_pay_inavailable_msg = 2131165280;
        public static final int lt_pay_login = 2131165475;
        public static final int lt_pay_login_fail = 2131165476;
        public static final int lt_pay_login_tip = 2131165477;
        public static final int lt_pay_order_text = 2131165264;
        public static final int lt_pay_query_fail_msg = 2131165283;
        public static final int lt_pay_service_abnormal_msg = 2131165311;
        public static final int lt_pay_success_msg = 2131165281;
        public static final int lt_pay_text = 2131165263;
        public static final int lt_payway_error_msg = 2131165301;
        public static final int lt_quit_msg = 2131165289;
        public static final int lt_quit_success_msg = 2131165290;
        public static final int lt_quit_text = 2131165288;
        public static final int lt_register_bind_msg = 2131165259;
        public static final int lt_remind_text = 2131165245;
        public static final int lt_request_permission_msg = 2131165308;
        public static final int lt_request_permission_msg1 = 2131165309;
        public static final int lt_request_permission_msg2 = 2131165482;
        public static final int lt_request_permission_msg3 = 2131165483;
        public static final int lt_share_way_invalid_msg = 2131165307;
        public static final int lt_skip_text = 2131165251;
        public static final int lt_success_text = 2131165238;
        public static final int lt_switch_account_text = 2131165248;
        public static final int lt_switch_remind_msg = 2131165258;
        public static final int lt_user_cancel_login_msg = 2131165297;
        public static final int lt_wait_consume_product_msg = 2131165275;
        public static final int lt_wait_data_load_msg = 2131165271;
        public static final int lt_wait_login_msg = 2131165266;
        public static final int lt_wait_no_finish_order_msg = 2131165269;
        public static final int lt_wait_order_msg = 2131165268;
        public static final int lt_wait_page_load_msg = 2131165273;
        public static final int lt_wait_pay_result_msg = 2131165272;
        public static final int lt_wait_query_balance_msg = 2131165270;
        public static final int lt_wait_start_pay_service_msg = 2131165274;
        public static final int lt_wait_verify_msg = 2131165267;
        public static final int lt_warn_text = 2131165243;
    }
}
