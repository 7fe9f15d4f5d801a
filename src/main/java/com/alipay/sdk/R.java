package com.alipay.sdk;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int alpha = 2130968627;
        public static int font = 2130969222;
        public static int fontProviderAuthority = 2130969224;
        public static int fontProviderCerts = 2130969225;
        public static int fontProviderFetchStrategy = 2130969227;
        public static int fontProviderFetchTimeout = 2130969228;
        public static int fontProviderPackage = 2130969229;
        public static int fontProviderQuery = 2130969230;
        public static int fontStyle = 2130969232;
        public static int fontVariationSettings = 2130969233;
        public static int fontWeight = 2130969234;
        public static int ttcIndex = 2130970419;
    }

    public static final class color {
        private color() {}

        public static int notification_action_color_filter = 2131100839;
        public static int notification_icon_bg_color = 2131100840;
        public static int ripple_material_light = 2131100930;
        public static int secondary_text_default_material_light = 2131100956;
    }

    public static final class dimen {
        private dimen() {}

        public static int compat_button_inset_horizontal_material = 2131165344;
        public static int compat_button_inset_vertical_material = 2131165345;
        public static int compat_button_padding_horizontal_material = 2131165346;
        public static int compat_button_padding_vertical_material = 2131165347;
        public static int compat_control_corner_material = 2131165348;
        public static int compat_notification_large_icon_max_height = 2131165349;
        public static int compat_notification_large_icon_max_width = 2131165350;
        public static int notification_action_icon_size = 2131166660;
        public static int notification_action_text_size = 2131166661;
        public static int notification_big_circle_margin = 2131166662;
        public static int notification_content_margin_start = 2131166663;
        public static int notification_large_icon_height = 2131166664;
        public static int notification_large_icon_width = 2131166665;
        public static int notification_main_column_padding_top = 2131166666;
        public static int notification_media_narrow_margin = 2131166667;
        public static int notification_right_icon_size = 2131166668;
        public static int notification_right_side_padding_top = 2131166669;
        public static int notification_small_icon_background_padding = 2131166670;
        public static int notification_small_icon_size_as_large = 2131166671;
        public static int notification_subtext_size = 2131166672;
        public static int notification_top_pad = 2131166673;
        public static int notification_top_pad_large_text = 2131166674;
    }

    public static final class drawable {
        private drawable() {}

        public static int notification_action_background = 2131231838;
        public static int notification_bg = 2131231839;
        public static int notification_bg_low = 2131231840;
        public static int notification_bg_low_normal = 2131231841;
        public static int notification_bg_low_pressed = 2131231842;
        public static int notification_bg_normal = 2131231843;
        public static int notification_bg_normal_pressed = 2131231844;
        public static int notification_icon_background = 2131231845;
        public static int notification_template_icon_bg = 2131231847;
        public static int notification_template_icon_low_bg = 2131231848;
        public static int notification_tile_bg = 2131231849;
        public static int notify_panel_notification_icon_bg = 2131231850;
    }

    public static final class id {
        private id() {}

        public static int action_container = 2131361860;
        public static int action_divider = 2131361862;
        public static int action_image = 2131361864;
        public static int action_text = 2131361871;
        public static int actions = 2131361872;
        public static int async = 2131361998;
        public static int blocking = 2131362041;
        public static int chronometer = 2131362133;
        public static int forever = 2131362412;
        public static int icon = 2131362467;
        public static int icon_group = 2131362468;
        public static int info = 2131362498;
        public static int italic = 2131362520;
        public static int line1 = 2131363271;
        public static int line3 = 2131363272;
        public static int normal = 2131363698;
        public static int notification_background = 2131363701;
        public static int notification_main_column = 2131363703;
        public static int notification_main_column_container = 2131363704;
        public static int right_icon = 2131363879;
        public static int right_side = 2131363880;
        public static int tag_transition_group = 2131364347;
        public static int tag_unhandled_key_event_manager = 2131364348;
        public static int tag_unhandled_key_listeners = 2131364349;
        public static int text = 2131364352;
        public static int text2 = 2131364353;
        public static int time = 2131364375;
        public static int title = 2131364377;
    }

    public static final class integer {
        private integer() {}

        public static int status_bar_notification_info_maxnum = 2131427404;
    }

    public static final class layout {
        private layout() {}

        public static int notification_action = 2131559031;
        public static int notification_action_tombstone = 2131559032;
        public static int notification_template_custom_big = 2131559039;
        public static int notification_template_icon_group = 2131559040;
        public static int notification_template_part_chronometer = 2131559044;
        public static int notification_template_part_time = 2131559045;
    }

    public static final class string {
        private string() {}

        public static int alipay_standard_sdk_loading = 2131951764;
        public static int alipay_standard_sdk_loading_go_auth = 2131951765;
        public static int alipay_standard_sdk_loading_go_pay = 2131951766;
        public static int status_bar_notification_info_overflow = 2131952496;
    }

    public static final class style {
        private style() {}

        public static int TextAppearance_Compat_Notification = 2132017772;
        public static int TextAppearance_Compat_Notification_Info = 2132017773;
        public static int TextAppearance_Compat_Notification_Line2 = 2132017775;
        public static int TextAppearance_Compat_Notification_Time = 2132017778;
        public static int TextAppearance_Compat_Notification_Title = 2132017780;
        public static int Widget_Compat_NotificationActionContainer = 2132018189;
        public static int Widget_Compat_NotificationActionText = 2132018190;
    }

    public static final class styleable {
        private styleable() {}

        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] ColorStateListItem = new int[] {
            16843173, 16843551, 16844359, 2130968627, 2130969554
        };
        public static int[] FontFamily = new int[] {
            2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231
        };
        public static int[] FontFamilyFont = new int[] {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969222, 2130969232, 2130969233, 2130969234, 2130970419
        };
        public static int[] GradientColor = new int[] {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
        };
        public static int[] GradientColorItem = new int[] {
            16843173, 16844052
        };
    }
}
