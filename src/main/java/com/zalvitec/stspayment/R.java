package com.zalvitec.stspayment;

public final class R {

    private R() {
    }

    public static final class id {
        public static final int adjust_height = 2131230789;
        public static final int adjust_width = 2131230790;
        public static final int auto = 2131230795;
        public static final int dark = 2131230859;
        public static final int icon_only = 2131230949;
        public static final int light = 2131231017;
        public static final int none = 2131231047;
        public static final int standard = 2131231152;
        public static final int text2 = 2131231176;
        public static final int wide = 2131231243;

        private id() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165278;
        public static final int common_google_signin_btn_icon_dark = 2131165279;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165280;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165281;
        public static final int common_google_signin_btn_icon_light = 2131165284;
        public static final int common_google_signin_btn_icon_light_focused = 2131165285;
        public static final int common_google_signin_btn_icon_light_normal = 2131165286;
        public static final int common_google_signin_btn_text_dark = 2131165288;
        public static final int common_google_signin_btn_text_dark_focused = 2131165289;
        public static final int common_google_signin_btn_text_dark_normal = 2131165290;
        public static final int common_google_signin_btn_text_light = 2131165293;
        public static final int common_google_signin_btn_text_light_focused = 2131165294;
        public static final int common_google_signin_btn_text_light_normal = 2131165295;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755060;
        public static final int common_google_play_services_enable_button = 2131755084;
        public static final int common_google_play_services_enable_text = 2131755085;
        public static final int common_google_play_services_enable_title = 2131755086;
        public static final int common_google_play_services_install_button = 2131755087;
        public static final int common_google_play_services_install_text = 2131755088;
        public static final int common_google_play_services_install_title = 2131755089;
        public static final int common_google_play_services_notification_ticker = 2131755091;
        public static final int common_google_play_services_unknown_issue = 2131755092;
        public static final int common_google_play_services_unsupported_text = 2131755093;
        public static final int common_google_play_services_update_button = 2131755094;
        public static final int common_google_play_services_update_text = 2131755095;
        public static final int common_google_play_services_update_title = 2131755096;
        public static final int common_google_play_services_updating_text = 2131755097;
        public static final int common_google_play_services_wear_update_text = 2131755098;
        public static final int common_open_on_phone = 2131755099;
        public static final int common_signin_button_text = 2131755100;
        public static final int common_signin_button_text_long = 2131755101;

        private string() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296264;

        private integer() {
        }
    }

    public static final class attr {
        public static final int buttonSize = 2130903126;
        public static final int circleCrop = 2130903163;
        public static final int colorScheme = 2130903186;
        public static final int imageAspectRatio = 2130903296;
        public static final int imageAspectRatioAdjust = 2130903297;
        public static final int scopeUris = 2130903439;

        private attr() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131034162;
        public static final int common_google_signin_btn_text_dark_default = 2131034163;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034164;
        public static final int common_google_signin_btn_text_dark_focused = 2131034165;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034166;
        public static final int common_google_signin_btn_text_light = 2131034167;
        public static final int common_google_signin_btn_text_light_default = 2131034168;
        public static final int common_google_signin_btn_text_light_disabled = 2131034169;
        public static final int common_google_signin_btn_text_light_focused = 2131034170;
        public static final int common_google_signin_btn_text_light_pressed = 2131034171;

        private color() {
        }
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{2130903163, 2130903296, 2130903297};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = new int[]{2130903126, 2130903186, 2130903439};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        private styleable() {
        }
    }
}
