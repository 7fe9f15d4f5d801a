package com.huawei.ads;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static int alpha = 0x7f040033;

    public static int coordinatorLayoutStyle = 0x7f040197;

    public static int font = 0x7f040286;

    public static int fontProviderAuthority = 0x7f040288;

    public static int fontProviderCerts = 0x7f040289;

    public static int fontProviderFetchStrategy = 0x7f04028b;

    public static int fontProviderFetchTimeout = 0x7f04028c;

    public static int fontProviderPackage = 0x7f04028d;

    public static int fontProviderQuery = 0x7f04028e;

    public static int fontStyle = 0x7f040290;

    public static int fontVariationSettings = 0x7f040291;

    public static int fontWeight = 0x7f040292;

    public static int keylines = 0x7f040318;

    public static int layout_anchor = 0x7f0403e2;

    public static int layout_anchorGravity = 0x7f0403e3;

    public static int layout_behavior = 0x7f0403e4;

    public static int layout_dodgeInsetEdges = 0x7f040415;

    public static int layout_insetEdge = 0x7f040422;

    public static int layout_keyline = 0x7f040423;

    public static int statusBarBackground = 0x7f04062e;

    public static int ttcIndex = 0x7f040733;
  }

  public static final class color {
    private color() {}

    public static int notification_action_color_filter = 0x7f0604a7;

    public static int notification_icon_bg_color = 0x7f0604a8;

    public static int notification_material_background_media_default_color = 0x7f0604a9;

    public static int primary_text_default_material_dark = 0x7f0604b4;

    public static int ripple_material_light = 0x7f060502;

    public static int secondary_text_default_material_dark = 0x7f06051b;

    public static int secondary_text_default_material_light = 0x7f06051c;
  }

  public static final class dimen {
    private dimen() {}

    public static int compat_button_inset_horizontal_material = 0x7f0700a0;

    public static int compat_button_inset_vertical_material = 0x7f0700a1;

    public static int compat_button_padding_horizontal_material = 0x7f0700a2;

    public static int compat_button_padding_vertical_material = 0x7f0700a3;

    public static int compat_control_corner_material = 0x7f0700a4;

    public static int compat_notification_large_icon_max_height = 0x7f0700a5;

    public static int compat_notification_large_icon_max_width = 0x7f0700a6;

    public static int notification_action_icon_size = 0x7f0705c4;

    public static int notification_action_text_size = 0x7f0705c5;

    public static int notification_big_circle_margin = 0x7f0705c6;

    public static int notification_content_margin_start = 0x7f0705c7;

    public static int notification_large_icon_height = 0x7f0705c8;

    public static int notification_large_icon_width = 0x7f0705c9;

    public static int notification_main_column_padding_top = 0x7f0705ca;

    public static int notification_media_narrow_margin = 0x7f0705cb;

    public static int notification_right_icon_size = 0x7f0705cc;

    public static int notification_right_side_padding_top = 0x7f0705cd;

    public static int notification_small_icon_background_padding = 0x7f0705ce;

    public static int notification_small_icon_size_as_large = 0x7f0705cf;

    public static int notification_subtext_size = 0x7f0705d0;

    public static int notification_top_pad = 0x7f0705d1;

    public static int notification_top_pad_large_text = 0x7f0705d2;

    public static int subtitle_corner_radius = 0x7f070603;

    public static int subtitle_outline_width = 0x7f070604;

    public static int subtitle_shadow_offset = 0x7f070605;

    public static int subtitle_shadow_radius = 0x7f070606;
  }

  public static final class drawable {
    private drawable() {}

    public static int notification_action_background = 0x7f08045e;

    public static int notification_bg = 0x7f08045f;

    public static int notification_bg_low = 0x7f080460;

    public static int notification_bg_low_normal = 0x7f080461;

    public static int notification_bg_low_pressed = 0x7f080462;

    public static int notification_bg_normal = 0x7f080463;

    public static int notification_bg_normal_pressed = 0x7f080464;

    public static int notification_icon_background = 0x7f080465;

    public static int notification_template_icon_bg = 0x7f080467;

    public static int notification_template_icon_low_bg = 0x7f080468;

    public static int notification_tile_bg = 0x7f080469;

    public static int notify_panel_notification_icon_bg = 0x7f08046a;
  }

  public static final class id {
    private id() {}

    public static int action0 = 0x7f0a0039;

    public static int action_container = 0x7f0a0044;

    public static int action_divider = 0x7f0a0046;

    public static int action_image = 0x7f0a0048;

    public static int action_text = 0x7f0a004f;

    public static int actions = 0x7f0a0050;

    public static int async = 0x7f0a00ce;

    public static int blocking = 0x7f0a00f9;

    public static int bottom = 0x7f0a00fb;

    public static int cancel_action = 0x7f0a013d;

    public static int chronometer = 0x7f0a0155;

    public static int end = 0x7f0a0203;

    public static int end_padder = 0x7f0a0205;

    public static int forever = 0x7f0a026c;

    public static int icon = 0x7f0a02a3;

    public static int icon_group = 0x7f0a02a4;

    public static int info = 0x7f0a02c2;

    public static int italic = 0x7f0a02d8;

    public static int left = 0x7f0a05c1;

    public static int line1 = 0x7f0a05c7;

    public static int line3 = 0x7f0a05c8;

    public static int media_actions = 0x7f0a061f;

    public static int none = 0x7f0a0771;

    public static int normal = 0x7f0a0772;

    public static int notification_background = 0x7f0a0775;

    public static int notification_main_column = 0x7f0a0777;

    public static int notification_main_column_container = 0x7f0a0778;

    public static int right = 0x7f0a0825;

    public static int right_icon = 0x7f0a0827;

    public static int right_side = 0x7f0a0828;

    public static int start = 0x7f0a09d6;

    public static int status_bar_latest_event_content = 0x7f0a09e1;

    public static int tag_transition_group = 0x7f0a09fb;

    public static int tag_unhandled_key_event_manager = 0x7f0a09fc;

    public static int tag_unhandled_key_listeners = 0x7f0a09fd;

    public static int text = 0x7f0a0a00;

    public static int text2 = 0x7f0a0a01;

    public static int time = 0x7f0a0a17;

    public static int title = 0x7f0a0a19;

    public static int top = 0x7f0a0a22;
  }

  public static final class integer {
    private integer() {}

    public static int cancel_button_image_alpha = 0x7f0b0004;

    public static int status_bar_notification_info_maxnum = 0x7f0b004c;
  }

  public static final class layout {
    private layout() {}

    public static int notification_action = 0x7f0d0277;

    public static int notification_action_tombstone = 0x7f0d0278;

    public static int notification_media_action = 0x7f0d0279;

    public static int notification_media_cancel_action = 0x7f0d027a;

    public static int notification_template_big_media = 0x7f0d027b;

    public static int notification_template_big_media_custom = 0x7f0d027c;

    public static int notification_template_big_media_narrow = 0x7f0d027d;

    public static int notification_template_big_media_narrow_custom = 0x7f0d027e;

    public static int notification_template_custom_big = 0x7f0d027f;

    public static int notification_template_icon_group = 0x7f0d0280;

    public static int notification_template_lines_media = 0x7f0d0281;

    public static int notification_template_media = 0x7f0d0282;

    public static int notification_template_media_custom = 0x7f0d0283;

    public static int notification_template_part_chronometer = 0x7f0d0284;

    public static int notification_template_part_time = 0x7f0d0285;
  }

  public static final class string {
    private string() {}

    public static int identifier_hiad_str_2 = 0x7f1301b1;

    public static int identifier_hiad_str_3 = 0x7f1301b2;

    public static int status_bar_notification_info_overflow = 0x7f130370;
  }

  public static final class style {
    private style() {}

    public static int TextAppearance_Compat_Notification = 0x7f14026c;

    public static int TextAppearance_Compat_Notification_Info = 0x7f14026d;

    public static int TextAppearance_Compat_Notification_Info_Media = 0x7f14026e;

    public static int TextAppearance_Compat_Notification_Line2 = 0x7f14026f;

    public static int TextAppearance_Compat_Notification_Line2_Media = 0x7f140270;

    public static int TextAppearance_Compat_Notification_Media = 0x7f140271;

    public static int TextAppearance_Compat_Notification_Time = 0x7f140272;

    public static int TextAppearance_Compat_Notification_Time_Media = 0x7f140273;

    public static int TextAppearance_Compat_Notification_Title = 0x7f140274;

    public static int TextAppearance_Compat_Notification_Title_Media = 0x7f140275;

    public static int Widget_Compat_NotificationActionContainer = 0x7f14040d;

    public static int Widget_Compat_NotificationActionText = 0x7f14040e;

    public static int Widget_Support_CoordinatorLayout = 0x7f140562;
  }

  public static final class styleable {
    private styleable() {}

    public static int ColorStateListItem_alpha = 3;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_color = 0;

    public static int ColorStateListItem_android_lStar = 2;

    public static int ColorStateListItem_lStar = 4;

    public static int[] ColorStateListItem = new int[] {
      0x010101a5,
      0x0101031f,
      0x01010647,
      0x7f040033,
      0x7f0403d2
    };

    public static int CoordinatorLayout_Layout_android_layout_gravity = 0;

    public static int CoordinatorLayout_Layout_layout_anchor = 1;

    public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;

    public static int CoordinatorLayout_Layout_layout_behavior = 3;

    public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

    public static int CoordinatorLayout_Layout_layout_insetEdge = 5;

    public static int CoordinatorLayout_Layout_layout_keyline = 6;

    public static int CoordinatorLayout_keylines = 0;

    public static int CoordinatorLayout_statusBarBackground = 1;

    public static int[] CoordinatorLayout = new int[] {
      0x7f040318,
      0x7f04062e
    };

    public static int[] CoordinatorLayout_Layout = new int[] {
      0x010100b3,
      0x7f0403e2,
      0x7f0403e3,
      0x7f0403e4,
      0x7f040415,
      0x7f040422,
      0x7f040423
    };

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

    public static int[] FontFamily = new int[] {
      0x7f040288,
      0x7f040289,
      0x7f04028a,
      0x7f04028b,
      0x7f04028c,
      0x7f04028d,
      0x7f04028e,
      0x7f04028f
    };

    public static int[] FontFamilyFont = new int[] {
      0x01010532,
      0x01010533,
      0x0101053f,
      0x0101056f,
      0x01010570,
      0x7f040286,
      0x7f040290,
      0x7f040291,
      0x7f040292,
      0x7f040733
    };

    public static int GradientColorItem_android_color = 0;

    public static int GradientColorItem_android_offset = 1;

    public static int[] GradientColorItem = new int[] {
      0x010101a5,
      0x01010514
    };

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

    public static int[] GradientColor = new int[] {
      0x0101019d,
      0x0101019e,
      0x010101a1,
      0x010101a2,
      0x010101a3,
      0x010101a4,
      0x01010201,
      0x0101020b,
      0x01010510,
      0x01010511,
      0x01010512,
      0x01010513
    };
  }
}
