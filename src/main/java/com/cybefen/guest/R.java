package com.cybefen.guest;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int app_name = 2131296257;
        public static int gcm_defaultSenderId = 2131296289;
        public static int google_api_key = 2131296290;
        public static int google_app_id = 2131296291;
        public static int google_crash_reporting_api_key = 2131296292;
        public static int google_storage_bucket = 2131296293;
        public static int project_id = 2131296355;
    }

    public static final class style {
        private style() {}

        public static int Theme_Cybefen = 2131361802;
    }
}
