package com.cybefen.guest;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.cybefen.guest";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.35";
    public static final int VERSION_CODE = 35;
    public static final String API_BASE = "${api.base}";
}
