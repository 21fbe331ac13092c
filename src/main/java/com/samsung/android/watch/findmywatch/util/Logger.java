/*
 * Wraps Android's Log so that every tag gets a shared app prefix. It also has helpers for
 * formatting timestamps, checking the build type and building class-name prefixes for messages.
 */
package com.samsung.android.watch.findmywatch.util;

import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * This is the utility class for the log.
 */
public final class Logger {
    /**
     * True only when the platform build type is exactly "user", and any other type counts as
     * non-user.
     */
    private static final boolean userBuildType = "user".equals(Build.TYPE);
    private static final boolean engBuildType = !userBuildType;
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_HH:mm:ss.SSS", Locale.getDefault());
    private static String APP_TAG = "FMW$";

    private Logger(){
    }

    public static void d(String tag, String msg) {
        // The prefix goes in front of the caller's tag, so tag "Foo" is logged as "FMW$Foo", and
        // every level below does the same.
        Log.d(APP_TAG.concat(tag), msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(APP_TAG.concat(tag), msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(APP_TAG.concat(tag), msg);
    }

    public static void w(String tag, String msg) {
        Log.w(APP_TAG.concat(tag), msg);
    }

    public static void e(String tag, String msg) {
        Log.e(APP_TAG.concat(tag), msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(APP_TAG.concat(tag), msg, tr);
    }

    public static void v(String tag, String msg) {
        Log.v(APP_TAG.concat(tag), msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        Log.v(APP_TAG.concat(tag), msg, tr);
    }

    public static String getTimeString (long time) {
        // SimpleDateFormat keeps mutable state and is not thread-safe, so callers take turns on
        // this single shared formatter.
        synchronized(sdf){
            return sdf.format(time);
        }
    }

    public static boolean isUserBuildType() {return userBuildType;}

    public static void time(String tag, String desc, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        // Logs the instant as Date.toString renders it in the default time zone, at debug level
        // with the prefixed tag.
        Logger.d(tag, desc + " :: " + calendar.getTime().toString());
    }

    public static String getClassPrefix(String clsName) {return "[" + clsName + "] ";}
}
