package com.pritatix.sdk;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f070081;

        public static final int lt_fail_text = 0x7f070037;

        public static final int lt_success_text = 0x7f070036;

        public static final int lt_close_text = 0x7f070038;

        public static final int lt_confirm_text = 0x7f070039;

        public static final int lt_cancel_text = 0x7f07003a;

        public static final int lt_warn_text = 0x7f07003b;

        public static final int lt_hint_text = 0x7f07003c;

        public static final int lt_remind_text = 0x7f07003d;

        public static final int lt_never_remind_text = 0x7f07003e;

        public static final int lt_continue_switch_text = 0x7f07003f;

        public static final int lt_switch_account_text = 0x7f070040;

        public static final int lt_continue_text = 0x7f070041;

        public static final int lt_delete_text = 0x7f070042;

        public static final int lt_next_time_text = 0x7f070044;

        public static final int lt_skip_text = 0x7f070043;

        public static final int lt_package_abnormal_text = 0x7f070046;

        public static final int lt_quit_text = 0x7f070068;

        public static final int lt_logout_text = 0x7f070065;

        public static final int lt_login_text = 0x7f07004d;

        public static final int lt_pay_text = 0x7f07004f;

        public static final int lt_pay_order_text = 0x7f070050;

        public static final int lt_bind_text = 0x7f070051;

        public static final int lt_login_verify_text = 0x7f07004e;

        public static final int lt_package_abnormal_msg = 0x7f070047;

        public static final int lt_delete_msg = 0x7f070045;

        public static final int lt_no_space_msg = 0x7f070048;

        public static final int lt_switch_remind_msg = 0x7f07004a;

        public static final int lt_register_bind_msg = 0x7f07004b;

        public static final int lt_account_switch_msg = 0x7f07004c;

        public static final int lt_bind_remind_msg = 0x7f070049;

        public static final int lt_10001 = 0x7f070000;

        public static final int lt_10002 = 0x7f070001;

        public static final int lt_10003 = 0x7f070002;

        public static final int lt_10004 = 0x7f070003;

        public static final int lt_10005 = 0x7f070004;

        public static final int lt_10006 = 0x7f070005;

        public static final int lt_10009 = 0x7f070006;

        public static final int lt_10010 = 0x7f070007;

        public static final int lt_10011 = 0x7f070008;

        public static final int lt_10012 = 0x7f070009;

        public static final int lt_10016 = 0x7f07000a;

        public static final int lt_30001 = 0x7f07000b;

        public static final int lt_30002 = 0x7f07000c;

        public static final int lt_30003 = 0x7f07000d;

        public static final int lt_30004 = 0x7f07000e;

        public static final int lt_30005 = 0x7f07000f;

        public static final int lt_30006 = 0x7f070010;

        public static final int lt_30007 = 0x7f070011;

        public static final int lt_30008 = 0x7f070012;

        public static final int lt_50001 = 0x7f070013;

        public static final int lt_50002 = 0x7f070014;

        public static final int lt_50003 = 0x7f070015;

        public static final int lt_70001 = 0x7f070016;

        public static final int lt_70002 = 0x7f070017;

        public static final int lt_70003 = 0x7f070018;

        public static final int lt_70004 = 0x7f070019;

        public static final int lt_70005 = 0x7f07001a;

        public static final int lt_70006 = 0x7f07001b;

        public static final int lt_70007 = 0x7f07001c;

        public static final int lt_bind_success_msg = 0x7f07006b;

        public static final int lt_login_error_msg = 0x7f07006c;

        public static final int lt_login_auth_fail_msg = 0x7f07006d;

        public static final int lt_data_format_msg = 0x7f07006e;

        public static final int lt_encrypt_fail_msg = 0x7f07006f;

        public static final int lt_decrypt_fail_msg = 0x7f070070;

        public static final int lt_order_fail_msg = 0x7f070072;

        public static final int lt_user_cancel_login_msg = 0x7f070071;

        public static final int lt_pay_error_msg = 0x7f070073;

        public static final int lt_ask_pay_try_again_msg = 0x7f070074;

        public static final int lt_payway_error_msg = 0x7f070075;

        public static final int lt_order_info_null_msg = 0x7f070076;

        public static final int lt_pay_cancel_msg = 0x7f070077;

        public static final int lt_network_abnormal_msg = 0x7f070078;

        public static final int lt_load_page_fail_msg = 0x7f070079;

        public static final int lt_analyze_page_fail_msg = 0x7f07007a;

        public static final int lt_share_way_invalid_msg = 0x7f07007b;

        public static final int lt_request_permission_msg = 0x7f07007c;

        public static final int lt_request_permission_msg1 = 0x7f07007d;

        public static final int lt_ask_help_fail_msg = 0x7f07007e;

        public static final int lt_pay_service_abnormal_msg = 0x7f07007f;

        public static final int lt_no_facebook_app_msg = 0x7f070080;

        public static final int lt_login_success_msg = 0x7f07005c;

        public static final int lt_need_activate_msg = 0x7f07005d;

        public static final int lt_login_fail_msg = 0x7f07005e;

        public static final int lt_no_login_msg = 0x7f07005f;

        public static final int lt_pay_inavailable_msg = 0x7f070060;

        public static final int lt_pay_success_msg = 0x7f070061;

        public static final int lt_pay_fail_msg = 0x7f070062;

        public static final int lt_pay_query_fail_msg = 0x7f070063;

        public static final int lt_pay_check_msg = 0x7f070064;

        public static final int lt_logout_success_msg = 0x7f070066;

        public static final int lt_logout_msg = 0x7f070067;

        public static final int lt_quit_msg = 0x7f070069;

        public static final int lt_quit_success_msg = 0x7f07006a;

        public static final int lt_request_permission_msg2 = 0x7f07012a;

        public static final int lt_request_permission_msg3 = 0x7f07012b;

        public static final int lt_wait_login_msg = 0x7f070052;

        public static final int lt_wait_verify_msg = 0x7f070053;

        public static final int lt_wait_order_msg = 0x7f070054;

        public static final int lt_wait_no_finish_order_msg = 0x7f070055;

        public static final int lt_wait_query_balance_msg = 0x7f070056;

        public static final int lt_wait_data_load_msg = 0x7f070057;

        public static final int lt_wait_pay_result_msg = 0x7f070058;

        public static final int lt_wait_page_load_msg = 0x7f070059;

        public static final int lt_wait_start_pay_service_msg = 0x7f07005a;

        public static final int lt_wait_consume_product_msg = 0x7f07005b;

        public static final int lt_input_activate_title = 0x7f07011a;

        public static final int lt_input_activate_msg = 0x7f070119;

        public static final int lt_login_activate_text = 0x7f07011e;

        public static final int lt_pay_login = 0x7f070123;

        public static final int lt_pay_login_fail = 0x7f070124;

        public static final int lt_pay_login_tip = 0x7f070125;
    }

    public static final class id {
        public static final int pritatix_logo = 0x7f0a008d;

        public static final int logo = 0x7f0a0087;

        public static final int ltclose = 0x7f0a008f;

        public static final int activate_edt = 0x7f0a00c7;

        public static final int activate_submit_text = 0x7f0a00c8;
    }

    public static final class layout {
        public static final int activate_landscape = 0x7f04003b;

        public static final int activate_portrait = 0x7f04003c;
    }

    public static final class drawable {
        public static final int close = 0x7f02001b;

        public static final int bg_edit = 0x7f020007;

        public static final int logo_mini = 0x7f020049;

        public static final int recommend = 0x7f020115;
    }

    public static final class dimen {
        public static final int lt_title_size = 0x7f060012;

        public static final int lt_content_size = 0x7f060013;

        public static final int lt_button_size = 0x7f060014;

        public static final int icon_size = 0x7f060000;
    }

    public static final class color {
        public static final int white = 0x7f050002;
    }
}
