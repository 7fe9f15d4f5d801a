package cc.branelin.chat.input;

public final class R {
  private R() {

  }

  public static final class attr {
    public static int audio_icon = 2130968647;

    public static int btn_send_bg = 2130968734;

    public static int btn_send_text_color = 2130968735;

    public static int edt_max_length = 2130969095;

    public static int edt_text_color = 2130969096;

    public static int emoji_icon = 2130969102;

    public static int keyboard_icon = 2130969367;

    public static int more_icon = 2130969810;
    private attr() {

    }
  }

  public static final class color {
    public static int gray_44=2131099923;

    public static int gray_cc=2131099924;

    public static int gray_de=2131099925;

    public static int gray_ee=2131099926;

    public static int input_div=2131099943;

    public static int txt_input_more=2131100997;
    private color() {

    }
  }

  public static final class drawable {
    public static int bg_blue_round5=2131230992;

    public static int bg_blue_round5_selector=2131230993;

    public static int bg_gray_de_4=2131231021;

    public static int bg_graycc_round5=2131231022;

    public static int bg_hold_say=2131231024;

    public static int bg_white_4=2131231064;

    public static int bg_white_top_line=2131231066;

    public static int emotion_delete=2131231124;

    public static int ic_audio_cancel=2131231235;

    public static int ic_audio_voice1=2131231236;

    public static int ic_audio_voice2=2131231237;

    public static int ic_audio_voice3=2131231238;

    public static int ic_audio_voice4=2131231239;

    public static int ic_audio_voice5=2131231240;

    public static int ic_audio_voice6=2131231241;

    public static int ic_emotion=2131231301;

    public static int icon_download_new=2131231382;

    public static int keyboard_add=2131231395;

    public static int keyboard_audio=2131231396;

    public static int keyboard_call_normal=2131231397;

    public static int keyboard_call_selected=2131231398;

    public static int keyboard_call_selector=2131231399;

    public static int keyboard_emoji=2131231400;

    public static int keyboard_normal=2131231401;
    private drawable() {

    }
  }

  public static final class id {
    public static int edt_text=2131362297;

    public static int flayout=2131362399;

    public static int flayout_emoji=2131362400;

    public static int gridview=2131362431;

    public static int img=2131362483;

    public static int img_emoji=2131362489;

    public static int img_more=2131362490;

    public static int img_voice=2131362492;

    public static int item_delete=2131362521;

    public static int llayout_tab=2131363292;

    public static int quote_preview=2131363848;

    public static int quote_preview_clear=2131363849;

    public static int quote_preview_text=2131363850;

    public static int root=2131363886;

    public static int txt=2131364481;

    public static int txt_hold_say=2131364489;

    public static int txt_send=2131364492;

    public static int vp=2131364572;
    private id() {

    }
  }

  public static final class layout {
    public static int fragment_chat_input_more=2131558607;

    public static int fragment_main_emoji=2131558615;

    public static int item_chat_input_more=2131558640;

    public static int item_emoji=2131558646;

    public static int item_emoji_tab=2131558647;

    public static int view_chat_input=2131559225;

    public static int view_emoji=2131559229;
    private layout() {

    }
  }

  public static final class string {
    public static int app_name=2131951812;

    public static int inputview=2131952053;

    public static int tab_hold_say=2131952501;

    public static int tab_hold_say_cancel=2131952502;

    public static int tab_hold_say_release=2131952503;

    public static int txt_up_cancel_send=2131952511;
    private string() {

    }
  }

  public static final class styleable {
    public static int ChatInputView_audio_icon = 0;

    public static int ChatInputView_btn_send_bg = 1;

    public static int ChatInputView_btn_send_text_color = 2;

    public static int ChatInputView_edt_max_length = 3;

    public static int ChatInputView_edt_text_color = 4;

    public static int ChatInputView_emoji_icon = 5;

    public static int ChatInputView_keyboard_icon = 6;

    public static int ChatInputView_more_icon = 7;

    public static int[] ChatInputView = { 
         cc.branelin.chat.input.R.attr.audio_icon, cc.branelin.chat.input.R.attr.btn_send_bg, cc.branelin.chat.input.R.attr.btn_send_text_color, cc.branelin.chat.input.R.attr.edt_max_length, cc.branelin.chat.input.R.attr.edt_text_color, cc.branelin.chat.input.R.attr.emoji_icon, cc.branelin.chat.input.R.attr.keyboard_icon, cc.branelin.chat.input.R.attr.more_icon
    };
    private styleable() {

    }
  }
}
