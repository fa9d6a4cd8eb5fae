package com.tools.listviewloadmore;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296283;
        public static final int activity_vertical_margin = 2131296284;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837683;
        public static final int pull_down_arrow = 2130837776;
    }

    public static final class id {
        public static final int action_settings = 2131100394;
        public static final int head_arrowImageView = 2131100127;
        public static final int head_contentLayout = 2131100126;
        public static final int head_lastUpdatedTextView = 2131100130;
        public static final int head_progressBar = 2131100128;
        public static final int head_tipsTextView = 2131100129;
        public static final int pulldown_footer_loading = 2131100137;
        public static final int pulldown_footer_text = 2131100136;
    }

    public static final class layout {
        public static final int pull_down_head = 2130903139;
        public static final int pulldown_footer = 2130903142;
    }

    public static final class menu {
        public static final int main = 2131623936;
    }

    public static final class string {
        public static final int action_settings = 2131427353;
        public static final int app_name = 2131427344;
        public static final int hello_world = 2131427354;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131492997;
        public static final int AppTheme = 2131492998;
    }
}
