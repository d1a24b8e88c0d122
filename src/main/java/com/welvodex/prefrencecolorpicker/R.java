package com.welvodex.prefrencecolorpicker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0200b5;
    }
    public static final class id {
        public static final int color_picker_view=0x7f080080;
        public static final int hex_val=0x7f080082;
        public static final int new_color_panel=0x7f080084;
        public static final int old_color_panel=0x7f080083;
        public static final int text_hex_wrapper=0x7f080081;
    }
    public static final class integer {
        public static final int COLOR_BLACK=0x7f090002;
        public static final int COLOR_GREEN=0x7f090003;
    }
    public static final class layout {
        public static final int dialog_color_picker=0x7f030018;
    }
    public static final class string {
        public static final int app_name=0x7f06002e;
        public static final int color1_summary=0x7f060033;
        public static final int color1_title=0x7f060032;
        public static final int color2_summary=0x7f060035;
        public static final int color2_title=0x7f060034;
        public static final int color3_summary=0x7f060037;
        public static final int color3_title=0x7f060036;
        public static final int color4_summary=0x7f060039;
        public static final int color4_title=0x7f060038;
        public static final int dialog_color_picker=0x7f06002f;
        public static final int hello=0x7f06002d;
        public static final int pref_category=0x7f060031;
        public static final int press_color_to_apply=0x7f060030;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0087;
        /** Application theme. */
        public static final int AppTheme=0x7f0a0088;
    }
}
