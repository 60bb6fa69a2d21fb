package com.belrevex.ChampionsManager.iosen;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_banner=0x7f020000;
        public static final int app_icon=0x7f020001;
        public static final int close=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int title=0x7f020004;
        public static final int unity_static_splash=0x7f020005;
    }
    public static final class id {
        public static final int closeButton=0x7f060001;
        public static final int titleImage=0x7f060000;
        public static final int webView=0x7f060002;
    }
    public static final class layout {
        public static final int webview=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int bichannel=0x7f050001;
        public static final int close_button=0x7f050002;
        public static final int title_button=0x7f050003;
    }
    public static final class style {
        public static final int AppTheme=0x7f040000;
        public static final int UnityThemeSelector=0x7f040001;
    }
}
