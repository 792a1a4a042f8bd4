package com.alvelor.ow.yijie;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int dialog_bottom_margin=0x7f070003;
        public static final int dialog_btn_close_right_margin=0x7f070004;
        public static final int dialog_btn_close_top_margin=0x7f070005;
        public static final int dialog_left_margin=0x7f070000;
        public static final int dialog_right_margin=0x7f070002;
        public static final int dialog_title_height=0x7f070007;
        public static final int dialog_title_logo_left_margin=0x7f070006;
        public static final int dialog_top_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int eyu_game_pass=0x7f020000;
        public static final int eyu_game_splash=0x7f020001;
        public static final int eyu_game_weibo_button_close_press=0x7f020002;
        public static final int eyu_game_weibo_dialog_bg=0x7f020003;
        public static final int ic_richpush_actionbar_back=0x7f020004; // 通知栏标题栏返回按钮
        public static final int ic_richpush_actionbar_divider=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int richpush_btn_selector=0x7f020007;
    }
    public static final class id {
        public static final int WebViewClose=0x7f080007;
        public static final int actionbarLayoutId=0x7f080011; // 富媒体布局
        public static final int button1=0x7f08000a;
        public static final int callboard=0x7f080002;
        public static final int callboard_mask=0x7f080003;
        public static final int callboard_webview=0x7f080005;
        public static final int confirm=0x7f080006;
        public static final int fullWebView=0x7f080016; // 富媒体内容布局
        public static final int game_layout=0x7f080000;
        public static final int game_view=0x7f080001;
        public static final int imgBackground=0x7f080004;
        public static final int imgRichpushBtnBack=0x7f080013; // 通知栏标题栏返回按钮
        public static final int imgView=0x7f080014;
        public static final int keyboardRelativeLayout=0x7f080008;
        public static final int mediaClose=0x7f08000c;
        public static final int mediaSurfaceView=0x7f08000b;
        public static final int mediaViewLayout=0x7f080009;
        public static final int popLayoutId=0x7f08000f; // popwin布局
        public static final int rlRichpushTitleBar=0x7f080012; // 通知栏标题栏布局
        public static final int text_prg=0x7f08000e;
        public static final int tvRichpushTitle=0x7f080015; // 通知栏标题
        public static final int update_progress=0x7f08000d;
        public static final int wvPopwin=0x7f080010; // popwin
    }
    public static final class layout {
        public static final int eyu_game=0x7f030000;
        public static final int eyu_game_callboard=0x7f030001;
        public static final int eyu_game_main=0x7f030002;
        public static final int eyu_game_mediaview=0x7f030003;
        public static final int eyu_game_update_progress=0x7f030004;
        public static final int jpush_popwin_layout=0x7f030005;
        public static final int jpush_webview_layout=0x7f030006;
    }
    public static final class raw {
        public static final int keep=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int eyu_game_cancel=0x7f060009;
        public static final int eyu_game_confirm=0x7f06000a;
        public static final int eyu_game_crash_tip=0x7f06001f;
        public static final int eyu_game_download_fail=0x7f060014;
        public static final int eyu_game_download_net=0x7f060018;
        public static final int eyu_game_download_nosdcard=0x7f060016;
        public static final int eyu_game_download_server=0x7f06001a;
        public static final int eyu_game_download_share=0x7f060017;
        public static final int eyu_game_download_write=0x7f060019;
        public static final int eyu_game_exit_tip=0x7f06001b;
        public static final int eyu_game_forum_page_confirm=0x7f060022;
        public static final int eyu_game_kenuo_connect_failed=0x7f060023;
        public static final int eyu_game_loading=0x7f06001c;
        public static final int eyu_game_login_fail=0x7f06001d;
        public static final int eyu_game_memory_lower=0x7f060011;
        public static final int eyu_game_network_none=0x7f060008;
        public static final int eyu_game_no_logfile=0x7f060020;
        public static final int eyu_game_no_sdcard=0x7f06000d;
        public static final int eyu_game_ok=0x7f060021;
        public static final int eyu_game_progress_0=0x7f060013;
        public static final int eyu_game_sd_memory_lower=0x7f060012;
        public static final int eyu_game_sdcard_shared=0x7f06000e;
        public static final int eyu_game_share_success=0x7f060015;
        public static final int eyu_game_tip=0x7f06000b;
        public static final int eyu_game_unzip_res=0x7f06000c;
        public static final int eyu_game_unzip_res_fail=0x7f060010;
        public static final int eyu_game_unzip_res_sd_fail=0x7f06000f;
        public static final int eyu_game_update_btn_no=0x7f060004;
        public static final int eyu_game_update_btn_yes=0x7f060003;
        public static final int eyu_game_update_cancel=0x7f060007;
        public static final int eyu_game_update_check_fail=0x7f060006;
        public static final int eyu_game_update_content=0x7f060002;
        public static final int eyu_game_update_fail=0x7f06001e;
        public static final int eyu_game_update_title=0x7f060001;
        public static final int eyu_game_update_title_ing=0x7f060005;
        public static final int eyu_game_webview_uploadimage_pho=0x7f060025;
        public static final int eyu_game_webview_uploadimage_pic=0x7f060024;
        public static final int facebook_app_id=0x7f060026;
    }
    public static final class style {
        public static final int ContentOverlay=0x7f050001;
        public static final int MyDialogStyle=0x7f050000;
    }
}
