package com.branelin.ad;

public final class R {
    private R() {}
    public static final class anim {
        private anim() {}

        public static int coin_popup_animation = 2130772019;
        public static int download_confirm_dialog_slide_right_in = 2130772025;
        public static int download_confirm_dialog_slide_up = 2130772026;
    }
    public static final class color {
        private color() {}

        public static int anythink_0042DF = 2131099686;
        public static int anythink_0244E5 = 2131099687;
        public static int anythink_1E2231 = 2131099688;
        public static int anythink_369E9E9E = 2131099689;
        public static int anythink_666666 = 2131099690;
        public static int anythink_A9A9A9 = 2131099691;
        public static int anythink_E8E8E8 = 2131099692;
        public static int anythink_EDEDED = 2131099693;
        public static int anythink_EFEFEF = 2131099694;
        public static int anythink_F5F5F5 = 2131099695;
        public static int black = 2131099726;
        public static int purple_200 = 2131100900;
        public static int purple_500 = 2131100901;
        public static int purple_700 = 2131100902;
        public static int teal_200 = 2131100981;
        public static int teal_700 = 2131100982;
        public static int white = 2131101039;
    }
    public static final class dimen {
        private dimen() {}

        public static int anythink_10dp = 2131165266;
        public static int anythink_11dp = 2131165267;
        public static int anythink_12dp = 2131165268;
        public static int anythink_13dp = 2131165269;
        public static int anythink_14dp = 2131165270;
        public static int anythink_18dp = 2131165271;
        public static int anythink_1dp = 2131165272;
        public static int anythink_20dp = 2131165273;
        public static int anythink_21dp = 2131165274;
        public static int anythink_27dp = 2131165275;
        public static int anythink_2dp = 2131165276;
        public static int anythink_35dp = 2131165277;
        public static int anythink_45dp = 2131165278;
        public static int anythink_60dp = 2131165279;
        public static int anythink_6dp = 2131165280;
        public static int anythink_7dp = 2131165281;
        public static int anythink_8dp = 2131165282;
        public static int anythink_95dp = 2131165283;
        public static int anythink_button_size = 2131165284;
        public static int anythink_desc_margin_top = 2131165285;
        public static int anythink_desc_size = 2131165286;
        public static int anythink_format_pic_height = 2131165287;
        public static int anythink_line_height = 2131165288;
        public static int anythink_line_width = 2131165289;
        public static int anythink_name_size = 2131165324;
        public static int anythink_padding = 2131165325;
        public static int anythink_padding_5dp = 2131165326;
        public static int anythink_pic_height = 2131165327;
        public static int anythink_pic_size = 2131165328;
        public static int anythink_pic_width = 2131165329;
        public static int anythink_text_size_12 = 2131165330;
        public static int anythink_title_bar_text_size = 2131165331;
        public static int anythink_title_margin_left = 2131165332;
        public static int anythink_title_margin_top = 2131165333;
        public static int anythink_title_size = 2131165334;
    }
    public static final class drawable {
        private drawable() {}

        public static int bg_btn_normal = 2131231001;
        public static int bg_btn_pressed = 2131231002;
        public static int bg_coin_text = 2131231005;
        public static int bg_white = 2131231063;
        public static int bg_white_selected = 2131231065;
        public static int coin = 2131231098;
        public static int rounded_transparent_view = 2131231946;
        public static int selector_bg_1 = 2131232091;
        public static int selector_bg_ad_type = 2131232092;
        public static int selector_btn = 2131232093;
    }
    public static final class id {
        private id() {}

        public static int ad_load = 2131361874;
        public static int ad_ready = 2131361875;
        public static int ad_show = 2131361876;
        public static int card_switch = 2131362113;
        public static int card_view = 2131362114;
        public static int coin_image = 2131362145;
        public static int congratulations_text = 2131362153;
        public static int fragment_container_view = 2131362414;
        public static int is_ad_ready_btn = 2131362518;
        public static int load_ad_btn = 2131363294;
        public static int revardvideo_item_container = 2131363865;
        public static int reward_result_btn_next = 2131363867;
        public static int reward_result_close = 2131363868;
        public static int reward_result_content_gold_amount = 2131363869;
        public static int reward_result_content_gold_amount_layout = 2131363870;
        public static int reward_result_content_gold_unit = 2131363871;
        public static int reward_result_content_layout = 2131363872;
        public static int reward_result_content_title = 2131363873;
        public static int reward_result_gift_icon = 2131363874;
        public static int reward_result_next_coin = 2131363875;
        public static int show_ad_btn = 2131364268;
        public static int splash_buttom_layout = 2131364292;
        public static int title_bar = 2131364380;
        public static int tv_show_log = 2131364471;
        public static int viewPager2 = 2131364556;
    }
    public static final class layout {
        private layout() {}

        public static int activity_ad = 2131558445;
        public static int activity_ad_revardvideo_item = 2131558446;
        public static int activity_ad_revardvideo_page = 2131558447;
        public static int activity_ad_splash_page = 2131558448;
        public static int activity_fragment_revard_video_container_page = 2131558456;
        public static int dialog_coin_popup = 2131558585;
        public static int dialog_reward_result = 2131558589;
        public static int fragment_ad_auto_reward_video = 2131558603;
        public static int fragment_ad_container_layout = 2131558604;
        public static int fx_floating_layout = 2131558624;
        public static int include_btn = 2131558636;
        public static int include_log_area = 2131558638;
    }
    public static final class mipmap {
        private mipmap() {}

        public static int ad_bg = 2131755008;
        public static int ad_bg_blue = 2131755009;
        public static int ad_bg_text = 2131755010;
        public static int gold_coin_icon = 2131755026;
        public static int reward_gift_icon = 2131755136;
        public static int reward_result_close = 2131755137;
        public static int splash_bg = 2131755138;
        public static int splash_buttom_icon = 2131755139;
        public static int splash_buttom_name = 2131755140;
        public static int splash_text = 2131755142;
    }
    public static final class raw {
        private raw() {}

        public static int coin_sound = 2131886081;
    }
    public static final class string {
        private string() {}

        public static int ad_floating_switch = 2131951644;
        public static int ad_to_limit = 2131951645;
        public static int ad_to_show_has_next = 2131951646;
        public static int ad_to_show_no_next = 2131951647;
        public static int anythink_ad_status_not_load = 2131951772;
        public static int anythink_is_ad_ready = 2131951782;
        public static int anythink_load_ad = 2131951783;
        public static int anythink_select_network = 2131951800;
        public static int anythink_show_ad = 2131951801;
        public static int app_name = 2131951812;
    }
    public static final class style {
        private style() {}

        public static int DownloadConfirmDialogAnimationRight = 2132017479;
        public static int DownloadConfirmDialogAnimationUp = 2132017480;
        public static int DownloadConfirmDialogFullScreen = 2132017481;
        public static int style_btn = 2132018607;
        public static int style_checkBox = 2132018608;
    }
    public static final class xml {
        private xml() {}

        public static int anythink_bk_gdt_file_path = 2132148224;
        public static int anythink_bk_tt_file_path = 2132148225;
        public static int backup_rules = 2132148226;
        public static int keep = 2132148231;
    }
}
