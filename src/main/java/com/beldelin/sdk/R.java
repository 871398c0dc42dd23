package com.beldelin.sdk;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131427368;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int checkmark_easyicon_net_2 = 2131099732;
        public static final int email = 2131099771;
        public static final int facebook = 2131099772;
        public static final int ga = 2131099773;
        public static final int google_plus = 2131099774;
        public static final int head = 2131099777;
        public static final int invalid_name = 2131099778;
        public static final int message = 2131099779;
        public static final int user = 2131099795;
    }
}
