package com.pritatix.sdk.googleplay;

public final class R {
	
	public static final class bool {
		public static final int abc_action_bar_embed_tabs=0x7f0d0000;
	}
	
    public static final class attr {
        
        public static final int font=0x7f0100a9;
        public static final int fontProviderAuthority=0x7f0100ab;
        public static final int fontProviderCerts=0x7f0100ac;
        public static final int fontProviderFetchStrategy=0x7f0100ad;
        public static final int fontProviderFetchTimeout=0x7f0100ae;
        public static final int fontProviderPackage=0x7f0100af;
        public static final int fontProviderQuery=0x7f0100b0;
        public static final int fontStyle=0x7f0100b1;
        public static final int fontWeight=0x7f0100b2;
        
        public static final int buttonSize=0x7f010048;
        public static final int colorScheme=0x7f010066;
        public static final int scopeUris=0x7f01010d;
        
        public static final int circleCrop=0x7f010055;
        public static final int imageAspectRatio=0x7f0100c2;
        public static final int imageAspectRatioAdjust=0x7f0100c3;
    }

    
    public static final class color {
        public static final int common_google_signin_btn_text_dark=0x7f050088;
        public static final int common_google_signin_btn_text_dark_default=0x7f050035;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f050036;
        public static final int common_google_signin_btn_text_dark_focused=0x7f050037;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f050038;
        public static final int common_google_signin_btn_text_light=0x7f050089;
        public static final int common_google_signin_btn_text_light_default=0x7f050039;
        public static final int common_google_signin_btn_text_light_disabled=0x7f05003a;
        public static final int common_google_signin_btn_text_light_focused=0x7f05003b;
        public static final int common_google_signin_btn_text_light_pressed=0x7f05003c;
        public static final int common_google_signin_btn_tint=0x7f05008a;
        public static final int notification_action_color_filter=0x7f05005b;
        public static final int notification_icon_bg_color=0x7f05005c;
        public static final int notification_material_background_media_default_color=0x7f05005d;
        public static final int primary_text_default_material_dark=0x7f050062;
        public static final int ripple_material_light=0x7f050067;
        public static final int secondary_text_default_material_dark=0x7f050068;
        public static final int secondary_text_default_material_light=0x7f050069;
        public static final int white=0x7f050002;
    }

    public static final class dimen {
    	
    	public static final int lt_title_size=0x7f060012;
        public static final int lt_content_size=0x7f060013;
        public static final int lt_button_size=0x7f060014;
    	
        public static final int icon_size=0x7f060000;
        
        public static final int compat_button_inset_horizontal_material=0x7f060074;
        public static final int compat_button_inset_vertical_material=0x7f060075;
        public static final int compat_button_padding_horizontal_material=0x7f060076;
        public static final int compat_button_padding_vertical_material=0x7f060077;
        public static final int compat_control_corner_material=0x7f060078;
        
        public static final int notification_action_icon_size=0x7f0600ae;
        public static final int notification_action_text_size=0x7f0600af;
        public static final int notification_big_circle_margin=0x7f0600b0;
        public static final int notification_content_margin_start=0x7f0600b1;
        public static final int notification_large_icon_height=0x7f0600b2;
        public static final int notification_large_icon_width=0x7f0600b3;
        public static final int notification_main_column_padding_top=0x7f0600b4;
        public static final int notification_media_narrow_margin=0x7f0600b5;
        public static final int notification_right_icon_size=0x7f0600b6;
        public static final int notification_right_side_padding_top=0x7f0600b7;
        public static final int notification_small_icon_background_padding=0x7f0600b8;
        public static final int notification_small_icon_size_as_large=0x7f0600b9;
        public static final int notification_subtext_size=0x7f0600ba;
        public static final int notification_top_pad=0x7f0600bb;
        public static final int notification_top_pad_large_text=0x7f0600bc;
    }

    @SuppressWarnings("all")
    public static final class drawable {
    	
    	public static final int logo_mini=0x7f020049;
    	
    	public static final int close=0x7f02001b;
    	
    	public static final int recommend=0x7f020115;
    	
        public static final int bg_edit=0x7f020007;
        
        public static final int common_full_open_on_phone=0x7f0200de;
        public static final int common_google_signin_btn_icon_dark=0x7f0200df;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f0200e0;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f0200e1;
        public static final int common_google_signin_btn_icon_dark_normal_background=0x7f0200e2;
        public static final int common_google_signin_btn_icon_disabled=0x7f0200e3;
        public static final int common_google_signin_btn_icon_light=0x7f0200e4;
        public static final int common_google_signin_btn_icon_light_focused=0x7f0200e5;
        public static final int common_google_signin_btn_icon_light_normal=0x7f0200e6;
        public static final int common_google_signin_btn_icon_light_normal_background=0x7f0200e7;
        public static final int common_google_signin_btn_text_dark=0x7f0200e8;
        public static final int common_google_signin_btn_text_dark_focused=0x7f0200e9;
        public static final int common_google_signin_btn_text_dark_normal=0x7f0200ea;
        public static final int common_google_signin_btn_text_dark_normal_background=0x7f0200eb;
        public static final int common_google_signin_btn_text_disabled=0x7f0200ec;
        public static final int common_google_signin_btn_text_light=0x7f0200ed;
        public static final int common_google_signin_btn_text_light_focused=0x7f0200ee;
        public static final int common_google_signin_btn_text_light_normal=0x7f0200ef;
        public static final int common_google_signin_btn_text_light_normal_background=0x7f0200f0;
        public static final int googleg_disabled_color_18=0x7f0200f9;
        public static final int googleg_standard_color_18=0x7f0200fa;
        public static final int ic_plusone_medium_off_client=0x7f0200fc;
        public static final int ic_plusone_small_off_client=0x7f0200fd;
        
        public static final int ic_plusone_standard_off_client=0x7f0200fe;
        public static final int ic_plusone_tall_off_client=0x7f0200ff;
        public static final int notification_action_background=0x7f02010b;
        public static final int notification_bg=0x7f02010c;
        public static final int notification_bg_low=0x7f02010d;
        public static final int notification_bg_low_normal=0x7f02010e;
        public static final int notification_bg_low_pressed=0x7f02010f;
        public static final int notification_bg_normal=0x7f020110;
        public static final int notification_bg_normal_pressed=0x7f020111;
        public static final int notification_icon_background=0x7f020112;
        public static final int notification_template_icon_bg=0x7f020118;
        public static final int notification_template_icon_low_bg=0x7f020119;
        public static final int notification_tile_bg=0x7f020113;
        public static final int notify_panel_notification_icon_bg=0x7f020114;
    }

    
    public static final class id {
        
    	public static final int pritatix_logo=0x7f0a008d;
    	
    	public static final int ltclose=0x7f0a008f;
    	
        public static final int auto=0x7f0a019a;
        public static final int icon_only=0x7f0a019d;
        
        public static final int standard=0x7f0a019e;
        public static final int wide=0x7f0a019f;
        
        public static final int dark=0x7f0a01a7;
        public static final int light=0x7f0a01a8;
        
        public static final int icon=0x7f0a010d;
        public static final int icon_group=0x7f0a010e;
        
        public static final int line1=0x7f0a0117;
        public static final int line3=0x7f0a0118;
        
        public static final int action0=0x7f0a00b4;
        public static final int action_container=0x7f0a00bc;
        public static final int action_divider=0x7f0a00be;
        public static final int action_image=0x7f0a00bf;
        public static final int action_text=0x7f0a00c5;
        public static final int actions=0x7f0a00c6;
        
        public static final int cancel_action=0x7f0a00de;
        public static final int chronometer=0x7f0a00e2;
        public static final int end_padder=0x7f0a0101;
        public static final int info=0x7f0a0110;
        public static final int media_actions=0x7f0a0120;
        public static final int notification_background=0x7f0a0125;
        
        public static final int notification_main_column=0x7f0a0126;
        public static final int notification_main_column_container=0x7f0a0127;
        public static final int right_icon=0x7f0a013e;
        public static final int right_side=0x7f0a013f;
        
        public static final int status_bar_latest_event_content=0x7f0a015d;
        public static final int text=0x7f0a0163;
        public static final int text2=0x7f0a0164;
        public static final int time=0x7f0a016d;
        public static final int title=0x7f0a016f;
        
        public static final int async=0x7f0a01bc;
        public static final int blocking=0x7f0a01bd;
        public static final int forever=0x7f0a01be;
        public static final int italic=0x7f0a01bf;
        
        public static final int adjust_width=0x7f0a01c1;
        public static final int adjust_height=0x7f0a01c0;
        
        public static final int none=0x7f0a0192;
        public static final int normal=0x7f0a01ae;
        
        public static final int logo=0x7f0a0087;
        
        public static final int activate_submit_text=0x7f0a00c8;
        public static final int activate_edt=0x7f0a00c7;
    }

    
    public static final class integer {
        
        public static final int google_play_services_version=0x7f0e0007;
        
        public static final int status_bar_notification_info_maxnum=0x7f0e000a;
        public static final int cancel_button_image_alpha=0x7f0e0004;
    }

    
    public static final class layout {
        
        public static final int notification_action=0x7f04005b;
        public static final int notification_action_tombstone=0x7f04005c;
        
        public static final int notification_media_action=0x7f04005d;
        public static final int notification_media_cancel_action=0x7f04005e;
        public static final int notification_template_big_media=0x7f04005f;
        public static final int notification_template_big_media_custom=0x7f040060;
        public static final int notification_template_big_media_narrow=0x7f040061;
        public static final int notification_template_big_media_narrow_custom=0x7f040062;
        public static final int notification_template_custom_big=0x7f040063;
        public static final int notification_template_icon_group=0x7f040064;
        public static final int notification_template_lines_media=0x7f040065;
        public static final int notification_template_media=0x7f040066;
        public static final int notification_template_media_custom=0x7f040067;
        public static final int notification_template_part_chronometer=0x7f040068;
        public static final int notification_template_part_time=0x7f040069;
        
        public static final int activate_landscape=0x7f04003b;
        public static final int activate_portrait=0x7f04003c;
    }

    public static final class string {
        
        public static final int app_name=0x7f070081;
        
        public static final int google_sign_client_id=0x7f070108;
        public static final int google_game_app_id=0x7f070107;
        
        public static final int common_google_play_services_install_text=0x7f0700f8;
        public static final int common_google_play_services_install_title=0x7f0700f9;
        public static final int common_google_play_services_updating_text=0x7f070101;
        
        public static final int common_google_play_services_unknown_issue=0x7f0700fc;
        public static final int common_google_play_services_unsupported_text=0x7f0700fd;
        public static final int common_google_play_services_update_button=0x7f0700fe;
        public static final int common_google_play_services_update_text=0x7f0700ff;
        public static final int common_google_play_services_update_title=0x7f070100;
        public static final int common_signin_button_text=0x7f070104;
        public static final int common_signin_button_text_long=0x7f070105;
        public static final int status_bar_notification_info_overflow=0x7f07014d;
        public static final int common_google_play_services_enable_button=0x7f0700f4;
        public static final int common_google_play_services_enable_text=0x7f0700f5;
        public static final int common_google_play_services_enable_title=0x7f0700f6;
        public static final int common_google_play_services_install_button=0x7f0700f7;
        public static final int common_google_play_services_notification_channel_name=0x7f0700fa;
        public static final int common_google_play_services_notification_ticker=0x7f0700fb;
        public static final int common_google_play_services_wear_update_text=0x7f070102;
        public static final int common_open_on_phone=0x7f070103;
        
        public static final int lt_10001=0x7f070000;
        public static final int lt_10002=0x7f070001;
        public static final int lt_10003=0x7f070002;
        public static final int lt_10004=0x7f070003;
        public static final int lt_10005=0x7f070004;
        public static final int lt_10006=0x7f070005;
        
        public static final int lt_10009=0x7f070006;
        
        public static final int lt_10010=0x7f070007;
        public static final int lt_10011=0x7f070008;
        public static final int lt_10012=0x7f070009;
        
        public static final int lt_10016=0x7f07000a;
        public static final int lt_30001=0x7f07000b;
        public static final int lt_30002=0x7f07000c;
        public static final int lt_30003=0x7f07000d;
        public static final int lt_30004=0x7f07000e;
        public static final int lt_30005=0x7f07000f;
        public static final int lt_30006=0x7f070010;
        public static final int lt_30007=0x7f070011;
        public static final int lt_30008=0x7f070012;
        public static final int lt_50001=0x7f070013;
        public static final int lt_50002=0x7f070014;
        public static final int lt_50003=0x7f070015;
        public static final int lt_70001=0x7f070016;
        public static final int lt_70002=0x7f070017;
        public static final int lt_70003=0x7f070018;
        public static final int lt_70004=0x7f070019;
        public static final int lt_70005=0x7f07001a;
        public static final int lt_70006=0x7f07001b;
        public static final int lt_70007=0x7f07001c;
        
        public static final int lt_success_text=0x7f070036;
        public static final int lt_fail_text=0x7f070037;
        public static final int lt_close_text=0x7f070038;
        public static final int lt_confirm_text=0x7f070039;
        public static final int lt_cancel_text=0x7f07003a;
        public static final int lt_warn_text=0x7f07003b;
        public static final int lt_hint_text=0x7f07003c;
        
        public static final int lt_remind_text=0x7f07003d;
        public static final int lt_never_remind_text=0x7f07003e;
        
        public static final int lt_continue_switch_text=0x7f07003f;
        public static final int lt_switch_account_text=0x7f070040;
        public static final int lt_continue_text=0x7f070041;
        public static final int lt_delete_text=0x7f070042;
        
        public static final int lt_next_time_text=0x7f070044;
        public static final int lt_skip_text=0x7f070043;
        public static final int lt_delete_msg=0x7f070045;
        
        public static final int lt_package_abnormal_text=0x7f070046;
        public static final int lt_package_abnormal_msg=0x7f070047;
        public static final int lt_no_space_msg=0x7f070048;
        public static final int lt_bind_remind_msg=0x7f070049;
        public static final int lt_switch_remind_msg=0x7f07004a;
        public static final int lt_register_bind_msg=0x7f07004b;
        public static final int lt_account_switch_msg=0x7f07004c;
        public static final int lt_login_success_msg=0x7f07005c;
        public static final int lt_need_activate_msg=0x7f07005d;
        public static final int lt_login_fail_msg=0x7f07005e;
        
        public static final int lt_pay_inavailable_msg=0x7f070060;
        public static final int lt_no_login_msg=0x7f07005f;
        
        public static final int lt_pay_success_msg=0x7f070061;
        public static final int lt_pay_fail_msg=0x7f070062;
        
        public static final int lt_pay_query_fail_msg=0x7f070063;
        public static final int lt_pay_check_msg=0x7f070064;
        public static final int lt_logout_text=0x7f070065;
        public static final int lt_logout_success_msg=0x7f070066;
        public static final int lt_logout_msg=0x7f070067;
        public static final int lt_quit_text=0x7f070068;
        public static final int lt_quit_msg=0x7f070069;
        public static final int lt_quit_success_msg=0x7f07006a;
        public static final int lt_bind_success_msg=0x7f07006b;
        public static final int lt_login_error_msg=0x7f07006c;
        
        public static final int lt_bind_text=0x7f070051;
        public static final int lt_login_verify_text=0x7f07004e;
        public static final int lt_login_text=0x7f07004d;
        public static final int lt_pay_text=0x7f07004f;
        public static final int lt_pay_order_text=0x7f070050;
        public static final int lt_wait_verify_msg=0x7f070053;
        public static final int lt_wait_login_msg=0x7f070052;
        public static final int lt_wait_order_msg=0x7f070054;
        public static final int lt_wait_no_finish_order_msg=0x7f070055;
        public static final int lt_wait_query_balance_msg=0x7f070056;
        public static final int lt_wait_data_load_msg=0x7f070057;
        public static final int lt_wait_pay_result_msg=0x7f070058;
        public static final int lt_wait_start_pay_service_msg=0x7f07005a;
        public static final int lt_wait_consume_product_msg=0x7f07005b;
        public static final int lt_wait_page_load_msg=0x7f070059;
        
        public static final int lt_login_auth_fail_msg=0x7f07006d;
        public static final int lt_data_format_msg=0x7f07006e;
        public static final int lt_encrypt_fail_msg=0x7f07006f;
        public static final int lt_decrypt_fail_msg=0x7f070070;
        public static final int lt_user_cancel_login_msg=0x7f070071;
        public static final int lt_order_fail_msg=0x7f070072;
        public static final int lt_pay_error_msg=0x7f070073;
        public static final int lt_payway_error_msg=0x7f070075;
        public static final int lt_ask_pay_try_again_msg=0x7f070074;
        public static final int lt_order_info_null_msg=0x7f070076;
        
        public static final int lt_pay_cancel_msg=0x7f070077;
        public static final int lt_network_abnormal_msg=0x7f070078;
        
        public static final int lt_load_page_fail_msg=0x7f070079;
        public static final int lt_analyze_page_fail_msg=0x7f07007a;
        
        public static final int lt_share_way_invalid_msg=0x7f07007b;
        public static final int lt_request_permission_msg=0x7f07007c;
        public static final int lt_request_permission_msg1=0x7f07007d;
        public static final int lt_request_permission_msg2=0x7f07012a;
        public static final int lt_request_permission_msg3=0x7f07012b;
        
        public static final int lt_ask_help_fail_msg=0x7f07007e;
        public static final int lt_pay_service_abnormal_msg=0x7f07007f;
        public static final int lt_no_facebook_app_msg=0x7f070080;
        
        public static final int lt_input_activate_msg=0x7f070119;
        public static final int lt_input_activate_title=0x7f07011a;
        public static final int lt_login_activate_text=0x7f07011e;
        public static final int lt_pay_login=0x7f070123;
        public static final int lt_pay_login_fail=0x7f070124;
        public static final int lt_pay_login_tip=0x7f070125;
    }

    
    public static final class style {
        
        public static final int TextAppearance_Compat_Notification=0x7f0d010f;
        public static final int TextAppearance_Compat_Notification_Info=0x7f0d0110;
        public static final int TextAppearance_Compat_Notification_Info_Media=0x7f0d0111;
        public static final int TextAppearance_Compat_Notification_Line2=0x7f0d0112;
        public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f0d0113;
        public static final int TextAppearance_Compat_Notification_Media=0x7f0d0114;
        public static final int TextAppearance_Compat_Notification_Time=0x7f0d0115;
        public static final int TextAppearance_Compat_Notification_Time_Media=0x7f0d0116;
        public static final int TextAppearance_Compat_Notification_Title=0x7f0d0117;
        public static final int TextAppearance_Compat_Notification_Title_Media=0x7f0d0118;
        public static final int Widget_Compat_NotificationActionContainer=0x7f0d018e;
        public static final int Widget_Compat_NotificationActionText=0x7f0d018f;
    }

    
    public static final class styleable {
    	
        public static final int[] SignInButton=new int[]{0x7f030047, 0x7f030065, 0x7f03010d};
        
        public static final int[] FontFamily=new int[]{0x7f0300aa, 0x7f0300ab, 0x7f0300ac, 0x7f0300ad, 0x7f0300ae, 0x7f0300af};
        public static final int[] FontFamilyFont=new int[]{0x01010532, 0x01010533, 0x0101053f, 0x7f0300a8, 0x7f0300b0, 0x7f0300b1};
        
        public static final int[] LoadingImageView=new int[]{0x7f030054, 0x7f0300c9, 0x7f0300ca};
        
        public static final int SignInButton_buttonSize=0;
        public static final int SignInButton_colorScheme=1;
        public static final int SignInButton_scopeUris=2;
        
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        
        public static final int FontFamilyFont_android_font=0;
        public static final int FontFamilyFont_android_fontWeight=1;
        public static final int FontFamilyFont_android_fontStyle=2;
        public static final int FontFamilyFont_font=3;
        public static final int FontFamilyFont_fontStyle=4;
        public static final int FontFamilyFont_fontWeight=5;
        
        public static final int LoadingImageView_circleCrop=0;
        public static final int LoadingImageView_imageAspectRatio=1;
        public static final int LoadingImageView_imageAspectRatioAdjust=2;
    }
}
