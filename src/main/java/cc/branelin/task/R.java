package cc.branelin.task;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int colorAccent = 2131099769;
        public static int colorPrimary = 2131099770;
        public static int colorPrimaryDark = 2131099771;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_edit_text = 2131231018;
        public static int bg_video_component = 2131231062;
        public static int ic_add_image = 2131231230;
        public static int ic_close = 2131231265;
    }

    public static final class id {
        private id() {}

        public static int btn_publish = 2131362087;
        public static int et_input = 2131362315;
        public static int iv_add_video = 2131362543;
        public static int iv_image = 2131362548;
        public static int iv_remove = 2131362554;
        public static int ll_add_video = 2131363287;
        public static int rv_images = 2131363904;
        public static int scrollView = 2131363918;
        public static int tv_display_time = 2131364451;
        public static int tv_estimated_earnings = 2131364455;
        public static int tv_text_count = 2131364473;
        public static int tv_video_hint = 2131364480;
    }

    public static final class layout {
        private layout() {}

        public static int activity_task_publish_page = 2131558473;
        public static int item_image = 2131558650;
    }
}
