package com.branelin.base;

public final class R {
  private R() {}

  public static final class anim {
    public static int page_in = 0x7f01006e;

    public static int page_out = 0x7f01006f;

    private anim() {}
  }

  public static final class attr {
    public static int arrowVisibility = 0x7f040043;

    public static int buttonIconImage = 0x7f0400b3;

    public static int buttonTitleText = 0x7f0400bd;

    public static int buttonTitleTextColor = 0x7f0400be;

    public static int hintText = 0x7f0402bc;

    public static int iconImage = 0x7f0402ca;

    public static int markText = 0x7f040465;

    public static int orderIcon = 0x7f040520;

    public static int orderTitle = 0x7f040521;

    public static int switchChecked = 0x7f04064b;

    public static int switchTitleText = 0x7f040650;

    public static int titleText = 0x7f0406ff;

    private attr() {}
  }

  public static final class color {
    public static int ad_popup_background = 0x7f060022;

    public static int alert_button_color = 0x7f060023;

    public static int background_color = 0x7f060041;

    public static int cszn_background = 0x7f060096;

    public static int cszn_button_gradient_end = 0x7f060097;

    public static int cszn_button_gradient_secondary_end = 0x7f060098;

    public static int cszn_button_gradient_secondary_start = 0x7f060099;

    public static int cszn_button_gradient_start = 0x7f06009a;

    public static int cszn_button_grey = 0x7f06009b;

    public static int cszn_button_selected = 0x7f06009c;

    public static int cszn_coupon_bg = 0x7f06009d;

    public static int cszn_divider = 0x7f06009e;

    public static int cszn_highlight_bg = 0x7f06009f;

    public static int cszn_list_selected = 0x7f0600a0;

    public static int cszn_primary = 0x7f0600a1;

    public static int cszn_primary_30 = 0x7f0600a2;

    public static int cszn_primary_gradient_end = 0x7f0600a3;

    public static int cszn_primary_gradient_start = 0x7f0600a4;

    public static int cszn_secondary_light = 0x7f0600a5;

    public static int cszn_secondary_white = 0x7f0600a6;

    public static int cszn_tab_bg = 0x7f0600a7;

    public static int cszn_text_gold = 0x7f0600a8;

    public static int cszn_text_gray = 0x7f0600a9;

    public static int cszn_text_highlight = 0x7f0600aa;

    public static int cszn_text_hint = 0x7f0600ab;

    public static int cszn_text_info = 0x7f0600ac;

    public static int cszn_text_light_gray = 0x7f0600ad;

    public static int cszn_text_primary = 0x7f0600ae;

    public static int cszn_text_secondary = 0x7f0600af;

    public static int cszn_text_warning = 0x7f0600b0;

    public static int cszn_warning = 0x7f0600b1;

    public static int cszn_white_30 = 0x7f0600b2;

    public static int cszn_white_70 = 0x7f0600b3;

    public static int divider_color = 0x7f0600eb;

    public static int hint_color = 0x7f060119;

    public static int primary_color = 0x7f0604ab;

    public static int primary_gradient_end = 0x7f0604ae;

    public static int primary_gradient_start = 0x7f0604af;

    public static int secondary_color = 0x7f06051a;

    public static int secondary_white = 0x7f06051f;

    public static int switch_track_off = 0x7f060533;

    public static int switch_track_on = 0x7f060534;

    public static int text_color_primary_20 = 0x7f060537;

    public static int text_heavy_black = 0x7f060538;

    public static int text_heavy_brown = 0x7f060539;

    public static int text_link_blue = 0x7f06053a;

    public static int text_primary_orange = 0x7f06053b;

    public static int text_secondary_brown = 0x7f06053c;

    public static int text_secondary_purple = 0x7f06053d;

    public static int text_warn_red = 0x7f06053e;

    public static int theme = 0x7f06053f;

    public static int transparent_black_70 = 0x7f060544;

    private color() {}
  }

  public static final class dimen {
    public static int cszn_margin_comm = 0x7f0700a7;

    public static int cszn_margin_item = 0x7f0700a8;

    public static int cszn_margin_item_vertical = 0x7f0700a9;

    public static int cszn_margin_page = 0x7f0700aa;

    public static int cszn_text_huge = 0x7f0700ab;

    public static int cszn_text_large = 0x7f0700ac;

    public static int cszn_text_medium = 0x7f0700ad;

    public static int cszn_text_medium_large = 0x7f0700ae;

    public static int cszn_text_small = 0x7f0700af;

    public static int cszn_text_small_medium = 0x7f0700b0;

    public static int cszn_text_xlarge = 0x7f0700b1;

    public static int cszn_text_xsmall = 0x7f0700b2;

    public static int cszn_text_xxlarge = 0x7f0700b3;

    public static int cszn_text_xxslarge = 0x7f0700b4;

    public static int cszn_text_xxsmall = 0x7f0700b5;

    public static int cszn_title_bar_icon_padding = 0x7f0700b6;

    public static int cszn_toolbar_default_height = 0x7f0700b7;

    private dimen() {}
  }

  public static final class drawable {
    public static int bg_btn_theme = 0x7f08011b;

    public static int bg_edit = 0x7f080129;

    public static int bg_edit_text = 0x7f08012a;

    public static int blank_divider = 0x7f08015b;

    public static int btn_bg_corner_border = 0x7f08015c;

    public static int btn_bg_corner_buttom_left = 0x7f08015d;

    public static int btn_bg_corner_buttom_right = 0x7f08015e;

    public static int btn_bg_corner_gold = 0x7f08015f;

    public static int btn_bg_corner_gray = 0x7f080160;

    public static int btn_bg_corner_light_gray = 0x7f080161;

    public static int btn_bg_corner_theme = 0x7f080162;

    public static int btn_bg_corner_white = 0x7f080163;

    public static int camera_scan_flashlight_off = 0x7f080173;

    public static int camera_scan_flashlight_on = 0x7f080174;

    public static int camera_scan_flashlight_selector = 0x7f080175;

    public static int checkbox_custom = 0x7f080177;

    public static int dialog_bg_corner = 0x7f080193;

    public static int ic_clear = 0x7f08021d;

    public static int loading_background = 0x7f0803ae;

    public static int permission_description_popup_bg = 0x7f08046d;

    public static int progress_bar_gradient = 0x7f080473;

    public static int switch_track_bg = 0x7f080578;

    public static int view_bg_corner = 0x7f0805a2;

    public static int view_bg_corner_shadow = 0x7f0805a3;

    private drawable() {}
  }

  public static final class id {
    public static int bottomContainer = 0x7f0a00fc;

    public static int btn_clear = 0x7f0a011c;

    public static int button_icon = 0x7f0a0138;

    public static int button_title = 0x7f0a0139;

    public static int et_input = 0x7f0a020b;

    public static int fragment_container_view = 0x7f0a026e;

    public static int ivBack = 0x7f0a02e5;

    public static int ivFlashlight = 0x7f0a02e9;

    public static int iv_arrow = 0x7f0a02f0;

    public static int llAlbum = 0x7f0a05d0;

    public static int llFlashlight = 0x7f0a05d2;

    public static int llMyQrCode = 0x7f0a05d4;

    public static int previewView = 0x7f0a07c2;

    public static int progressBar = 0x7f0a07ec;

    public static int switch_toggle = 0x7f0a09eb;

    public static int switch_tv_title = 0x7f0a09ec;

    public static int textView = 0x7f0a0a07;

    public static int tvTitle = 0x7f0a0a55;

    public static int tv_cancel = 0x7f0a0a5a;

    public static int tv_char_count = 0x7f0a0a5b;

    public static int tv_confirm = 0x7f0a0a5d;

    public static int tv_content = 0x7f0a0a5e;

    public static int tv_icon = 0x7f0a0a6c;

    public static int tv_mark = 0x7f0a0a70;

    public static int tv_permission_description_message = 0x7f0a0a74;

    public static int tv_title = 0x7f0a0a7b;

    public static int viewfinderView = 0x7f0a0ad9;

    public static int xpopup_divider1 = 0x7f0a0af7;

    public static int xpopup_divider2 = 0x7f0a0af8;

    private id() {}
  }

  public static final class layout {
    public static int activity_fragment_container_databinding = 0x7f0d0037;

    public static int activity_qrcode_scan = 0x7f0d0045;

    public static int comm_icon_button_view = 0x7f0d0084;

    public static int comm_item_view = 0x7f0d0085;

    public static int comm_switch_item_view = 0x7f0d0086;

    public static int custom_confirm_dialog = 0x7f0d00a6;

    public static int loading_dialog = 0x7f0d01dd;

    public static int order_item_view = 0x7f0d0286;

    public static int permission_description_popup = 0x7f0d0287;

    public static int view_custom_edit_text = 0x7f0d033c;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_album = 0x7f100018;

    public static int ic_arrow_grey = 0x7f100019;

    public static int ic_arrow_white = 0x7f10001a;

    public static int ic_back = 0x7f10001b;

    public static int ic_checkbox_checked = 0x7f10002b;

    public static int ic_checkbox_disabled = 0x7f10002c;

    public static int ic_checkbox_unchecked = 0x7f10002d;

    public static int ic_clear = 0x7f10002e;

    public static int ic_more = 0x7f100050;

    public static int ic_my_qrcode = 0x7f100051;

    public static int ic_notice = 0x7f100054;

    public static int ic_scan_back = 0x7f100061;

    public static int ic_search = 0x7f100062;

    public static int ic_share = 0x7f100066;

    public static int ic_user_avatar_default = 0x7f100068;

    public static int ic_video = 0x7f100069;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f1300c4;

    public static int common_permission_access_media_location = 0x7f1300f1;

    public static int common_permission_activity_recognition_api29 = 0x7f1300f2;

    public static int common_permission_activity_recognition_api30 = 0x7f1300f3;

    public static int common_permission_alarms_reminders = 0x7f1300f4;

    public static int common_permission_alert = 0x7f1300f5;

    public static int common_permission_all_file_access = 0x7f1300f6;

    public static int common_permission_allow_notifications = 0x7f1300f7;

    public static int common_permission_allow_notifications_access = 0x7f1300f8;

    public static int common_permission_apps_with_usage_access = 0x7f1300f9;

    public static int common_permission_background_default_option_label = 0x7f1300fa;

    public static int common_permission_background_location_fail_hint = 0x7f1300fb;

    public static int common_permission_background_sensors_fail_hint = 0x7f1300fc;

    public static int common_permission_body_sensors = 0x7f1300fd;

    public static int common_permission_body_sensors_background = 0x7f1300fe;

    public static int common_permission_calendar = 0x7f1300ff;

    public static int common_permission_call_logs = 0x7f130100;

    public static int common_permission_camera = 0x7f130101;

    public static int common_permission_colon = 0x7f130102;

    public static int common_permission_comma = 0x7f130103;

    public static int common_permission_contacts = 0x7f130104;

    public static int common_permission_denied = 0x7f130105;

    public static int common_permission_description_title = 0x7f130106;

    public static int common_permission_display_over_other_apps = 0x7f130107;

    public static int common_permission_do_not_disturb_access = 0x7f130108;

    public static int common_permission_fail_assign_hint = 0x7f130109;

    public static int common_permission_fail_hint = 0x7f13010a;

    public static int common_permission_get_installed_apps = 0x7f13010b;

    public static int common_permission_goto_setting_page = 0x7f13010c;

    public static int common_permission_granted = 0x7f13010d;

    public static int common_permission_ignore_battery_optimize = 0x7f13010e;

    public static int common_permission_image_and_video = 0x7f13010f;

    public static int common_permission_install_unknown_apps = 0x7f130110;

    public static int common_permission_location = 0x7f130111;

    public static int common_permission_location_background = 0x7f130112;

    public static int common_permission_manual_assign_fail_background_location_hint = 0x7f130113;

    public static int common_permission_manual_assign_fail_background_sensors_hint = 0x7f130114;

    public static int common_permission_manual_assign_fail_hint = 0x7f130115;

    public static int common_permission_manual_fail_hint = 0x7f130116;

    public static int common_permission_media_location_hint_fail = 0x7f130117;

    public static int common_permission_microphone = 0x7f130118;

    public static int common_permission_modify_system_settings = 0x7f130119;

    public static int common_permission_music_and_audio = 0x7f13011a;

    public static int common_permission_nearby_devices = 0x7f13011b;

    public static int common_permission_phone = 0x7f13011c;

    public static int common_permission_picture_in_picture = 0x7f13011d;

    public static int common_permission_post_notifications = 0x7f13011e;

    public static int common_permission_sms = 0x7f13011f;

    public static int common_permission_storage = 0x7f130120;

    public static int common_permission_unknown = 0x7f130121;

    public static int common_permission_vpn = 0x7f130122;

    public static int cszn_back = 0x7f13012c;

    public static int demo_android_10_read_media_location_permission_hint = 0x7f130130;

    public static int demo_android_11_manage_storage_permission_hint = 0x7f130131;

    public static int demo_android_12_bluetooth_permission_hint = 0x7f130132;

    public static int demo_android_13_post_notification_permission_hint = 0x7f130133;

    public static int demo_android_13_read_media_permission_hint = 0x7f130134;

    public static int demo_android_13_wifi_permission_hint = 0x7f130135;

    public static int demo_notification_listener_toast = 0x7f130136;

    public static int demo_obtain_permission_success_hint = 0x7f130137;

    public static int demo_request_activity_recognition_permission = 0x7f130138;

    public static int demo_request_alarms_reminders_permission = 0x7f130139;

    public static int demo_request_all_file_access_permission = 0x7f13013a;

    public static int demo_request_allow_notifications_access_permission = 0x7f13013b;

    public static int demo_request_allow_notifications_permission = 0x7f13013c;

    public static int demo_request_apps_with_usage_access_permission = 0x7f13013d;

    public static int demo_request_bluetooth_permission = 0x7f13013e;

    public static int demo_request_display_over_other_apps_permission = 0x7f13013f;

    public static int demo_request_do_not_disturb_access_permission = 0x7f130140;

    public static int demo_request_get_installed_apps_permission = 0x7f130141;

    public static int demo_request_ignore_battery_optimize_permission = 0x7f130142;

    public static int demo_request_install_unknown_apps_permission = 0x7f130143;

    public static int demo_request_location_permission = 0x7f130144;

    public static int demo_request_media_location_permission = 0x7f130145;

    public static int demo_request_media_read_permission = 0x7f130146;

    public static int demo_request_modify_system_settings_permission = 0x7f130147;

    public static int demo_request_multiple_dangerous_permission = 0x7f130148;

    public static int demo_request_picture_in_picture_permission = 0x7f130149;

    public static int demo_request_send_notifications_permission_api33 = 0x7f13014a;

    public static int demo_request_sensors_permission = 0x7f13014b;

    public static int demo_request_single_dangerous_permission = 0x7f13014c;

    public static int demo_request_vpn_permission = 0x7f13014d;

    public static int demo_request_wifi_permission = 0x7f13014e;

    public static int demo_return_activity_result_hint = 0x7f13014f;

    public static int demo_start_app_details_activity = 0x7f130150;

    public static int network_not_good = 0x7f130254;

    private string() {}
  }

  public static final class style {
    public static int CommIconButtonView = 0x7f140137;

    public static int CommRowItemView = 0x7f140138;

    public static int CommSwitchItemView = 0x7f140139;

    public static int CommWhiteArea = 0x7f14013a;

    public static int CsznButton = 0x7f14013b;

    public static int CustomCheckboxTheme = 0x7f14013c;

    public static int FunctionCsznButton = 0x7f14017b;

    public static int FunctionCsznGrayButton = 0x7f14017c;

    public static int Theme_Idphotos = 0x7f1402f3;

    public static int Theme_Idphotos_Transparent = 0x7f1402f5;

    public static int Theme_Transparent_Idphotos = 0x7f140344;

    public static int Widget_Idphotos_Button = 0x7f14041a;

    public static int Widget_Idphotos_TextInputLayout = 0x7f14041b;

    private style() {}
  }

  public static final class styleable {
    public static int CommIconButtonView_buttonIconImage = 0;

    public static int CommIconButtonView_buttonTitleText = 1;

    public static int CommIconButtonView_buttonTitleTextColor = 2;

    public static int CommRowItemView_arrowVisibility = 0;

    public static int CommRowItemView_iconImage = 1;

    public static int CommRowItemView_markText = 2;

    public static int CommRowItemView_titleText = 3;

    public static int CommSwitchItemView_switchChecked = 0;

    public static int CommSwitchItemView_switchTitleText = 1;

    public static int CustomEditText_hintText = 0;

    public static int OrderRowItemView_orderIcon = 0;

    public static int OrderRowItemView_orderTitle = 1;

    public static int[] CommIconButtonView = {
      0x7f0400b3, 0x7f0400bd, 0x7f0400be
    };

    public static int[] CommRowItemView = {
      0x7f040043, 0x7f0402ca, 0x7f040465, 0x7f0406ff
    };

    public static int[] CommSwitchItemView = {
      0x7f04064b, 0x7f040650
    };

    public static int[] CustomEditText = {
      0x7f0402bc
    };

    public static int[] OrderRowItemView = {
      0x7f040520, 0x7f040521
    };

    private styleable() {}
  }
}
