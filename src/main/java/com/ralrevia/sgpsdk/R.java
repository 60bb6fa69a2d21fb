package com.ralrevia.sgpsdk;

public final class R {
    public static final class string {
        /**
         * 标题
         */
        public static final int title_button = 0x7f050003;
        /**
         * 关闭按钮
         */
        public static final int close_button = 0x7f050002;
        /**
         * 应用名称
         */
        public static final int app_name = 0x7f050000;
        /**
         * 渠道名称
         */
        public static final int bichannel = 0x7f050001;
    }

    public static final class layout {
        /**
         * @layout/webview窗口布局ID
         */
        public static final int webview = 0x7f030000;
    }

    public static final class id {
        /**
         * @+id/titleImage标题按钮ID
         */
        public static final int titleImage = 0x7f060000;
        /**
         * @+id/closeButton关闭按钮ID
         */
        public static final int closeButton = 0x7f060001;
        /**
         * @+id/webView网页控件
         */
        public static final int webView = 0x7f060002;
    }

    public static final class drawable {
        /**
         * @drawable .close.png关闭按钮
         */
        public static final int close = 0x7f020002;
        /**
         * @dravable .ic_launcher.png 应用图标
         */
        public static final int ic_launcher = 0x7f020003;
        /**
         * @dravable .title.png 标题按钮
         */
        public static final int title = 0x7f020004;
    }
}
