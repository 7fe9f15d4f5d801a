package com.garralor.filepicker;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int slide_left_in = 0x7f010084;

    public static int slide_left_out = 0x7f010085;
  }

  public static final class attr {
    private attr() {}

    public static int color_checked = 0x7f040165;

    public static int color_tick = 0x7f040166;

    public static int color_unchecked = 0x7f040167;

    public static int color_unchecked_stroke = 0x7f040168;

    public static int duration = 0x7f0401fe;

    public static int stroke_width = 0x7f040635;
  }

  public static final class color {
    private color() {}

    public static int bg_gray = 0x7f06004d;

    public static int checkbox_color = 0x7f060077;

    public static int checkbox_unchecked_color = 0x7f060078;

    public static int colorAccent = 0x7f060079;

    public static int colorPrimary = 0x7f06007a;

    public static int colorPrimaryDark = 0x7f06007b;

    public static int row_active = 0x7f060503;

    public static int search_icon_color = 0x7f060519;

    public static int selector_tab_text_color = 0x7f060520;

    public static int selector_tab_text_color_dark = 0x7f060521;

    public static int transparent_black = 0x7f060543;
  }

  public static final class dimen {
    private dimen() {}

    public static int file_icon_height = 0x7f07011f;

    public static int file_icon_width = 0x7f070120;

    public static int file_item_checkbox_size = 0x7f070121;

    public static int file_name_textSize = 0x7f070122;
  }

  public static final class drawable {
    private drawable() {}

    public static int gallery_album_overlay = 0x7f0801ea;

    public static int ic_camera = 0x7f08021a;

    public static int ic_deselect_all = 0x7f080224;

    public static int ic_play_icon = 0x7f08026b;

    public static int ic_search = 0x7f080279;

    public static int ic_select_all = 0x7f08027b;

    public static int icon_file_doc = 0x7f080297;

    public static int icon_file_pdf = 0x7f080298;

    public static int icon_file_ppt = 0x7f080299;

    public static int icon_file_unknown = 0x7f08029a;

    public static int icon_file_xls = 0x7f08029b;

    public static int image_placeholder = 0x7f08029f;

    public static int tab_gray = 0x7f080579;

    public static int tab_white = 0x7f08057a;
  }

  public static final class id {
    private id() {}

    public static int action_done = 0x7f0a0047;

    public static int action_select = 0x7f0a004e;

    public static int appbar_layout = 0x7f0a00cb;

    public static int bottomOverlay = 0x7f0a00fd;

    public static int checkbox = 0x7f0a0153;

    public static int container = 0x7f0a017c;

    public static int empty_view = 0x7f0a0201;

    public static int file_iv = 0x7f0a0246;

    public static int file_name_tv = 0x7f0a0248;

    public static int file_size_tv = 0x7f0a024a;

    public static int file_type_tv = 0x7f0a024b;

    public static int folder_count = 0x7f0a0268;

    public static int folder_title = 0x7f0a026a;

    public static int iv_photo = 0x7f0a02f5;

    public static int progress_bar = 0x7f0a07ed;

    public static int recyclerview = 0x7f0a0812;

    public static int search = 0x7f0a0973;

    public static int tabs = 0x7f0a09ef;

    public static int toolbar = 0x7f0a0a20;

    public static int transparent_bg = 0x7f0a0a33;

    public static int video_icon = 0x7f0a0ac6;

    public static int viewPager = 0x7f0a0acb;
  }

  public static final class layout {
    private layout() {}

    public static int activity_file_picker = 0x7f0d0036;

    public static int activity_media_details = 0x7f0d0040;

    public static int fragment_doc_picker = 0x7f0d00d4;

    public static int fragment_media_folder_picker = 0x7f0d00d8;

    public static int fragment_media_picker = 0x7f0d00d9;

    public static int fragment_photo_picker = 0x7f0d00dc;

    public static int item_doc_layout = 0x7f0d00f5;

    public static int item_folder_layout = 0x7f0d00f8;

    public static int item_photo_layout = 0x7f0d0101;
  }

  public static final class menu {
    private menu() {}

    public static int doc_picker_menu = 0x7f0f0001;

    public static int media_detail_menu = 0x7f0f0002;

    public static int picker_menu = 0x7f0f0003;

    public static int select_menu = 0x7f0f0004;
  }

  public static final class string {
    private string() {}

    public static int action_settings = 0x7f13001b;

    public static int all_files = 0x7f130097;

    public static int all_images = 0x7f130098;

    public static int all_photos = 0x7f130099;

    public static int all_videos = 0x7f13009a;

    public static int attachments_num = 0x7f1300c8;

    public static int attachments_title_text = 0x7f1300c9;

    public static int done = 0x7f130152;

    public static int excel_title = 0x7f130157;

    public static int hello_blank_fragment = 0x7f13019d;

    public static int images = 0x7f1301b3;

    public static int no_camera_exists = 0x7f130255;

    public static int no_files_found = 0x7f130256;

    public static int pdf_title = 0x7f13025d;

    public static int permission_filepicker_rationale = 0x7f13025e;

    public static int ppt_title = 0x7f130264;

    public static int select_doc_text = 0x7f130369;

    public static int select_photo_text = 0x7f13036a;

    public static int txt_title = 0x7f13037e;

    public static int videos = 0x7f13038b;

    public static int word_title = 0x7f130392;
  }

  public static final class style {
    private style() {}

    public static int LibAppTheme = 0x7f140181;

    public static int LibAppTheme_Dark = 0x7f140182;

    public static int PickerTabLayout = 0x7f1401b1;

    public static int PickerTabLayout_Dark = 0x7f1401b2;

    public static int SmoothCheckBoxStyle = 0x7f140239;

    public static int ThemeOverlay_App_Toolbar_Dark = 0x7f140345;

    public static int ThemeOverlay_App_Toolbar_Light = 0x7f140346;

    public static int ToolbarTheme = 0x7f1403c0;

    public static int ToolbarTheme_Dark = 0x7f1403c1;
  }

  public static final class styleable {
    private styleable() {}

    public static int SmoothCheckBox_color_checked = 0;

    public static int SmoothCheckBox_color_tick = 1;

    public static int SmoothCheckBox_color_unchecked = 2;

    public static int SmoothCheckBox_color_unchecked_stroke = 3;

    public static int SmoothCheckBox_duration = 4;

    public static int SmoothCheckBox_stroke_width = 5;

    public static int[] SmoothCheckBox = new int[] {
      0x7f040165,
      0x7f040166,
      0x7f040167,
      0x7f040168,
      0x7f0401fe,
      0x7f040635
    };
  }

  public static final class xml {
    private xml() {}

    public static int provider_paths = 0x7f16000f;
  }
}
