package com.evvano.lullabies.core;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_music_note = 2131230904;
        public static int ic_pause_notification = 2131230907;
        public static int ic_play_arrow = 2131230909;
        public static int ic_skip_next = 2131230913;
        public static int ic_skip_previous = 2131230914;

        private drawable() {
        }
    }

    public static final class raw {
        public static int banner_previous_app = 2131820544;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131886111;

        private string() {
        }
    }

    public static final class xml {
        public static int remote_config_defaults = 2132082689;

        private xml() {
        }
    }
}
