package com.samsung.android.watch.findmywatch;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.samsung.android.watch.findmywatch";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0.00.55";
    public static final int VERSION_CODE = 100000055;
}
