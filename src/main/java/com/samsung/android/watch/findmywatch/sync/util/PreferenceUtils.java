/*
 * Persists one boolean lock flag in the app's default shared preferences under a fixed key, and a
 * read returns false until a value has been stored.
 */
package com.samsung.android.watch.findmywatch.sync.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class PreferenceUtils {
    private static final String FIND_MY_WATCH_LOCKED = "find_my_watch_locked";

    public static boolean getFindMyWatchLockState(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean(FIND_MY_WATCH_LOCKED, false);
    }

    public static void setFindMyWatchLockState(Context context, boolean lockState) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(FIND_MY_WATCH_LOCKED, lockState);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getter called right after already sees the new state.
        editor.apply();
    }
}
