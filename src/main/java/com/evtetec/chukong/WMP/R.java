package com.evtetec.chukong.WMP;

public final class R {

    public static final class id {
        public static final int ads = 2131296292;
        public static final int positiveButton = 2131296290;
        public static final int account = 2131296257;
        public static final int login = 2131296259;
        public static final int forget_password = 2131296261;
        public static final int forget_account = 2131296263;
        public static final int forget_pwd_layout = 2131296262;
        public static final int get_cancel = 2131296265;
        public static final int gender_group = 2131296267;
        public static final int get_pwd = 2131296264;
        public static final int radio_gril = 2131296268;
        public static final int radio_boy = 2131296269;
        public static final int register_phone = 2131296270;
        public static final int register_code = 2131296272;
        public static final int get_check_code = 2131296271;
        public static final int register_done = 2131296273;
        public static final int menu_settings = 2131296284;
        public static final int top_no_text_title = 2131296275;
        public static final int top_back = 2131296276;
        public static final int top_close = 2131296277;
        public static final int web_view = 2131296279;
        public static final int tip_bg = 2131296283;
        public static final int reload_btn = 2131296281;
        public static final int reload = 2131296280;
        public static final int progress = 2131296282;
        public static final int button1 = 2131296285;
        public static final int content = 2131296287;
        public static final int pm_buttons = 2131296297;
        public static final int pm_btn_yeepay_1 = 2131296298;
        public static final int pm_btn_yeepay_2 = 2131296299;
        public static final int pm_btn_yeepay_3 = 2131296300;
        public static final int pm_btn_alipay = 2131296301;
        public static final int pm_btn_exchange = 2131296302;
        public static final int pm_title = 2131296293;
        public static final int pm_back = 2131296294;
        public static final int pm_close = 2131296295;
        public static final int pm_info_tv = 2131296296;
        public static final int p_buttons = 2131296308;
        public static final int p_purchase = 2131296309;
        public static final int p_more = 2131296310;
        public static final int llImage = 2131296316;
        public static final int etEdit = 2131296323;
        public static final int btnClose = 2131296314;
        public static final int btnSend = 2131296315;
        public static final int btn1 = 2131296274;
        public static final int cn_load_img = 2131296324;
        public static final int dialog_edittext = 2131296289;
        public static final int flPic = 2131296320;
        public static final int ivDelPic = 2131296322;
        public static final int ivImage = 2131296321;
        public static final int ll_text_limit_unit = 2131296318;
        public static final int login_layout = 2131296256;
        public static final int message = 2131296288;
        public static final int negativeButton = 2131296291;
        public static final int p_close = 2131296304;
        public static final int p_info = 2131296305;
        public static final int p_item_cost_tv = 2131296312;
        public static final int p_item_info = 2131296306;
        public static final int p_item_tv = 2131296311;
        public static final int p_operator_img = 2131296307;
        public static final int p_title = 2131296303;
        public static final int password = 2131296258;
        public static final int register = 2131296260;
        public static final int register_layout = 2131296266;
        public static final int rlTitle = 2131296313;
        public static final int rlTotal = 2131296317;
        public static final int title = 2131296286;
        public static final int title_text = 2131296278;
        public static final int tv_text_limit = 2131296319;
    }

    public static final class drawable {
        public static final int bg_content = 2130837506;
        public static final int bg_title = 2130837511;
        public static final int radio_button = 2130837579;
        public static final int login_bg2 = 2130837546;
        public static final int bg_btn = 2130837505;
        public static final int ad_bg = 2130837504;
        public static final int custom_dialog_bg = 2130837520;
        public static final int image_background = 2130837544;
        public static final int close_selector = 2130837518;
        public static final int icon = 2130837542;
        public static final int but_select = 2130837513;
        public static final int but_normal = 2130837512;
        public static final int check_on = 2130837515;
        public static final int check_off = 2130837514;
        public static final int bg_delwords_sel = 2130837510;
        public static final int ic_action_search = 2130837541;
        public static final int bg_delwords = 2130837508;
        public static final int bg_delwords_nor = 2130837509;
        public static final int title_logo = 2130837580;
        public static final int login_bg = 2130837545;
        public static final int dialog_bg = 2130837522;
        public static final int forget_pwd = 2130837523;
        public static final int close_normal = 2130837516;
        public static final int close_press = 2130837517;
        public static final int cn_load_image = 2130837519;
        public static final int gc_bg_small = 2130837524;
        public static final int gc_billing_blue = 2130837525;
        public static final int gc_billing_blue_selector = 2130837526;
        public static final int gc_billing_cancel = 2130837527;
        public static final int gc_billing_cancel_hl = 2130837528;
        public static final int gc_billing_cancel_selector = 2130837529;
        public static final int gc_billing_cancel_unenabled = 2130837530;
        public static final int gc_billing_green = 2130837531;
        public static final int gc_billing_green_selector = 2130837532;
        public static final int gc_billing_hl = 2130837533;
        public static final int gc_billing_red = 2130837534;
        public static final int gc_billing_red_selector = 2130837535;
        public static final int gc_billing_unenabled = 2130837536;
        public static final int gc_cmgc_logo_s = 2130837537;
        public static final int gc_gamehall = 2130837538;
        public static final int gc_logo = 2130837539;
        public static final int gc_more_game = 2130837540;
        public static final int del_pic = 2130837521;
        public static final int p_bg = 2130837548;
        public static final int p_btn_1 = 2130837549;
        public static final int p_btn_close = 2130837550;
        public static final int p_btn_more = 2130837551;
        public static final int bg_default = 2130837507;
        public static final int icon_delwords = 2130837543;
        public static final int login_et_bg = 2130837547;
        public static final int p_btn_purchase = 2130837552;
        public static final int p_button_1 = 2130837553;
        public static final int p_button_1_disable = 2130837554;
        public static final int p_button_1_press = 2130837555;
        public static final int p_button_2 = 2130837556;
        public static final int p_button_2_disable = 2130837557;
        public static final int p_button_2_press = 2130837558;
        public static final int p_close = 2130837559;
        public static final int p_close_press = 2130837560;
        public static final int p_logo_ = 2130837561;
        public static final int p_logo_cmcc = 2130837562;
        public static final int p_logo_cn = 2130837563;
        public static final int p_logo_ui = 2130837564;
        public static final int p_more = 2130837565;
        public static final int p_more_disable = 2130837566;
        public static final int p_more_press = 2130837567;
        public static final int pm_alipay = 2130837568;
        public static final int pm_alipay_disable = 2130837569;
        public static final int pm_back = 2130837570;
        public static final int pm_back_press = 2130837571;
        public static final int pm_btn_back = 2130837572;
        public static final int pm_yeepay_1 = 2130837573;
        public static final int pm_yeepay_1_disable = 2130837574;
        public static final int pm_yeepay_2 = 2130837575;
        public static final int pm_yeepay_2_disable = 2130837576;
        public static final int pm_yeepay_3 = 2130837577;
        public static final int pm_yeepay_3_disable = 2130837578;
    }

    public static final class layout {
        public static final int main = 2130903042;
        public static final int share_mblog_view = 2130903045;
        public static final int custom_dialog = 2130903041;
        public static final int splash = 2130903046;
        public static final int activity_main = 2130903040;
        public static final int purchase_more = 2130903043;
        public static final int purchase_operator = 2130903044;
        public static final int styles = 2130903047;
    }

    public static final class raw {
        public static final int opening_sound = 2130968576;
    }

    public static final class string {
        public static final int g_class_name = 2131165184;
        public static final int gc_billing_package_id = 2131165185;
        public static final int gc_billing_package_name = 2131165186;
        public static final int gc_billing_islow_version = 2131165187;
        public static final int gc_billing_is_no_sound = 2131165188;
        public static final int gc_billing_title = 2131165189;
        public static final int gc_billing_title_2 = 2131165190;
        public static final int gc_billing_sending = 2131165191;
        public static final int gc_billing_info_sms_1 = 2131165192;
        public static final int gc_billing_info_sms_2 = 2131165193;
        public static final int gc_billing_info_sms_3 = 2131165194;
        public static final int gc_billing_info_sms_4 = 2131165195;
        public static final int gc_billing_info_sms_6 = 2131165196;
        public static final int gc_billing_info_sms_7 = 2131165197;
        public static final int gc_billing_info_sms_8 = 2131165198;
        public static final int gc_billing_info_sms_9 = 2131165199;
        public static final int gc_billing_info_sms_a = 2131165200;
        public static final int gc_billing_error_network = 2131165201;
        public static final int gc_billing_ok = 2131165202;
        public static final int gc_billing_ok_history = 2131165203;
        public static final int gc_billing_fail = 2131165204;
        public static final int gc_billing_require = 2131165205;
        public static final int gc_billing_no_simcard = 2131165206;
        public static final int gc_billing_simcard_unavailable = 2131165207;
        public static final int gc_billing_check_network = 2131165208;
        public static final int gc_billing_network_airplane = 2131165209;
        public static final int gc_billing_network_multi = 2131165210;
        public static final int gc_billing_cmgc_game_tag = 2131165211;
        public static final int gc_billing_invalid_china_mobile_card = 2131165212;
        public static final int gc_billing_fail_phone = 2131165213;
        public static final int gc_billing_fail_vericode = 2131165214;
        public static final int gc_billing_no_charge = 2131165215;
        public static final int gc_billing_no_vericode = 2131165216;
        public static final int gc_billing_no_phone_number = 2131165217;
        public static final int gc_billing_net_verifycode = 2131165218;
        public static final int gc_billing_net_verifycode_1 = 2131165219;
        public static final int gc_billing_net_verifycode_2 = 2131165220;
        public static final int gc_billing_net_phone = 2131165221;
        public static final int gc_billing_net_phone_2 = 2131165222;
        public static final int gc_billing_more_time_error = 2131165223;
        public static final int gc_billing_net_contacts = 2131165224;
        public static final int gc_billing_net_contacts_error = 2131165225;
        public static final int gc_billing_more = 2131165226;
        public static final int gc_billing_gamehall = 2131165227;
        public static final int gc_billing_purchase = 2131165228;
        public static final int gc_billing_get_vericode = 2131165229;
        public static final int gc_billing_no_network_tip = 2131165230;
        public static final int gc_billing_open_network_tip = 2131165231;
        public static final int gc_billing_exit_tip = 2131165232;
        public static final int gc_billing_is_no_network_tip = 2131165233;
        public static final int gc_billing_dialog_exit = 2131165234;
        public static final int gc_billing_dialog_sure = 2131165235;
        public static final int gc_billing_dialog_clear = 2131165236;
        public static final int gc_billing_dialog_reject = 2131165237;
        public static final int gc_billing_dialog_positive = 2131165238;
        public static final int gc_billing_dialog_cancel = 2131165239;
        public static final int gc_billing_dialog_getverifycode_again = 2131165240;
        public static final int gc_billing_dialog_getting_verifycode = 2131165241;
        public static final int gc_billing_dialog_handling = 2131165242;
        public static final int gc_billing_dialog_point = 2131165243;
        public static final int app_name = 2131165244;
        public static final int link_japanese_market_top = 2131165245;
        public static final int link_japanese_market_member = 2131165246;
        public static final int link_japanese_market_help = 2131165247;
        public static final int want_to_download = 2131165248;
        public static final int yes = 2131165249;
        public static final int no = 2131165250;
        public static final int ok = 2131165251;
        public static final int error_title = 2131165252;
        public static final int no_connection_error = 2131165253;
        public static final int attention = 2131165254;
        public static final int delete_all = 2131165255;
        public static final int cancel = 2131165256;
        public static final int send = 2131165257;
        public static final int close = 2131165258;
        public static final int share_dialog_title = 2131165259;
        public static final int please_login = 2131165260;
        public static final int send_sucess = 2131165261;
        public static final int send_failed = 2131165262;
        public static final int del_pic = 2131165263;
    }

    public static final class style {
        public static final int Theme_billing_dialog = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int ContentOverlay = 2131230722;
        public static final int Dialog = 2131230723;
    }

    public static final class color {
        public static final int text_num_gray = 2131034113;
        public static final int transparent = 2131034112;
        public static final int dialog_title_blue = 2131034114;
    }

    public static final class attr {
    }

    public static final class dimen {
        public static final int dialog_left_margin = 2131099648;
        public static final int dialog_top_margin = 2131099649;
        public static final int dialog_right_margin = 2131099650;
        public static final int dialog_bottom_margin = 2131099651;
        public static final int dialog_btn_close_right_margin = 2131099652;
        public static final int dialog_btn_close_top_margin = 2131099653;
        public static final int dialog_title_logo_left_margin = 2131099654;
        public static final int dialog_title_height = 2131099655;
    }
}
