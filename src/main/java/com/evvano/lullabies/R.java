package com.evvano.lullabies;

public final class R {
    private R() {
    }

    public static final class array {
        public static int sleep_timer = 2130903040;
        public static int track_titles = 2130903041;

        private array() {
        }
    }

    public static final class color {
        public static int colorAccent = 2131099699;
        public static int colorBlack = 2131099700;
        public static int colorPrimary = 2131099701;
        public static int colorPrimaryDark = 2131099702;
        public static int colorWhite = 2131099703;
        public static int ic_launcher_background = 2131099763;
        public static int opaque50 = 2131100421;
        public static int transparent = 2131100444;

        private color() {
        }
    }

    public static final class drawable {
        public static int app_logo = 2131230843;
        public static int background_splash = 2131230846;
        public static int extra = 2131230879;
        public static int gradient_dark_bottom = 2131230882;
        public static int gradient_dark_top = 2131230883;
        public static int ic_launcher_background = 2131230894;
        public static int ic_launcher_foreground = 2131230895;
        public static int ic_menu = 2131230899;
        public static int ic_music_note = 2131230904;
        public static int ic_next = 2131230905;
        public static int ic_pause = 2131230906;
        public static int ic_play = 2131230908;
        public static int ic_previous = 2131230910;
        public static int ic_settings = 2131230912;
        public static int ic_timer = 2131230915;
        public static int image1 = 2131230916;
        public static int image10 = 2131230917;
        public static int image2 = 2131230918;
        public static int image3 = 2131230919;
        public static int image4 = 2131230920;
        public static int image5 = 2131230921;
        public static int image6 = 2131230922;
        public static int image7 = 2131230923;
        public static int image8 = 2131230924;
        public static int image9 = 2131230925;
        public static int light_off = 2131230927;
        public static int selector_track = 2131231002;
        public static int shape_playing_track = 2131231003;

        private drawable() {
        }
    }

    public static final class id {
        public static int adView = 2131296324;
        public static int buttonLightToggle = 2131296353;
        public static int buttonTimer = 2131296355;
        public static int controls = 2131296380;
        public static int customPromoImage = 2131296387;
        public static int drawerLayout = 2131296414;
        public static int image = 2131296468;
        public static int imageArt = 2131296469;
        public static int list = 2131296487;
        public static int menuFeedback = 2131296517;
        public static int menuRateApp = 2131296518;
        public static int menuShare = 2131296519;
        public static int navView = 2131296554;
        public static int next = 2131296563;
        public static int play = 2131296603;
        public static int previous = 2131296607;
        public static int recyclerPlaylist = 2131296613;
        public static int settings = 2131296645;
        public static int textTitle = 2131296699;
        public static int title = 2131296711;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131492892;
        public static int item_track = 2131492914;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu_main = 2131623936;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int sound1 = 2131820547;
        public static int sound10 = 2131820548;
        public static int sound2 = 2131820549;
        public static int sound3 = 2131820550;
        public static int sound4 = 2131820551;
        public static int sound5 = 2131820552;
        public static int sound6 = 2131820553;
        public static int sound7 = 2131820554;
        public static int sound8 = 2131820555;
        public static int sound9 = 2131820556;

        private raw() {
        }
    }

    public static final class string {
        public static int ad_app_id = 2131886107;
        public static int ad_id_banner_player = 2131886108;
        public static int ad_id_interstitial = 2131886109;
        public static int app_name = 2131886111;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886130;
        public static int com_google_firebase_crashlytics_version_control_info = 2131886131;
        public static int default_web_client_id = 2131886151;
        public static int firebase_database_url = 2131886160;
        public static int gcm_defaultSenderId = 2131886161;
        public static int google_api_key = 2131886162;
        public static int google_app_id = 2131886163;
        public static int google_crash_reporting_api_key = 2131886164;
        public static int google_storage_bucket = 2131886165;
        public static int light_of = 2131886169;
        public static int light_on = 2131886170;
        public static int list = 2131886171;
        public static int menu_feedback = 2131886210;
        public static int menu_rate_app = 2131886211;
        public static int menu_share = 2131886212;
        public static int message_tap_back_again = 2131886213;
        public static int next = 2131886279;
        public static int pause = 2131886296;
        public static int play = 2131886297;
        public static int previous = 2131886298;
        public static int project_id = 2131886299;
        public static int settings = 2131886311;
        public static int text_share_app = 2131886315;
        public static int timer = 2131886316;
        public static int timer_dialog_title = 2131886317;
        public static int track_title_format = 2131886318;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131951627;
        public static int AppTheme_Dark = 2131951628;
        public static int AppTheme_Launcher = 2131951629;

        private style() {
        }
    }
}
