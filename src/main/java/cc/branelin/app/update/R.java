package cc.branelin.app.update;

public final class R {
  private R() {}

  public static final class anim {
    public static int update_app_window_in = 2130772108;

    public static int update_app_window_out = 2130772109;

    private anim() {}
  }

  public static final class attr {
    public static int backgroundColor = 2130968662;

    public static int endColor = 2130969104;

    public static int maxProgress = 2130969769;

    public static int progress = 2130969948;

    public static int progressHeight = 2130969953;

    public static int startColor = 2130970137;

    public static int textColor = 2130970286;

    public static int textSize = 2130970304;

    private attr() {}
  }

  public static final class drawable {
    public static int lib_update_app_info_bg = 2131231658;

    private drawable() {}
  }

  public static final class id {
    public static int bg_view = 2131362022;

    public static int btn_ok = 2131362085;

    public static int iv_top = 2131362555;

    public static int ll_bottom_buttons = 2131363288;

    public static int ll_middle_content = 2131363290;

    public static int numberProgressBar = 2131363707;

    public static int tv_ignore = 2131364461;

    public static int tv_title = 2131364475;

    public static int tv_update_info = 2131364479;

    private id() {}
  }

  public static final class layout {
    public static int lib_update_app_dialog = 2131558875;

    private layout() {}
  }

  public static final class mipmap {
    public static int lib_update_app_close = 2131755129;

    public static int lib_update_app_top_bg = 2131755130;

    public static int lib_update_app_update_icon = 2131755131;

    private mipmap() {}
  }

  public static final class style {
    public static int UpdateAppDialog = 2132018115;

    private style() {}
  }

  public static final class styleable {
    public static int NumberProgressBar_backgroundColor = 0;

    public static int NumberProgressBar_endColor = 1;

    public static int NumberProgressBar_maxProgress = 2;

    public static int NumberProgressBar_progress = 3;

    public static int NumberProgressBar_progressHeight = 4;

    public static int NumberProgressBar_startColor = 5;

    public static int NumberProgressBar_textColor = 6;

    public static int NumberProgressBar_textSize = 7;

    public static int[] NumberProgressBar = new int[] {
      2130968662,
      2130969104,
      2130969769,
      2130969948,
      2130969953,
      2130970137,
      2130970286,
      2130970304
    };

    private styleable() {}
  }

  public static final class xml {
    public static int new_app_file_paths = 2132148238;

    private xml() {}
  }
}
