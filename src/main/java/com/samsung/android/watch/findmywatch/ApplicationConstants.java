/*
 * Holds constants used across the app: two source-only typedef annotations that let lint restrict
 * action keys and rotary directions to the listed values, a permission name, and broadcast action
 * strings. The actions fall under two prefixes: alert lifecycle actions under this app's package,
 * and lock, unlock and contact-info actions under a systemui package.
 */
package com.samsung.android.watch.findmywatch;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ApplicationConstants {

    /**
     * SOURCE retention drops the annotation at compile time, so only static analysis enforces that
     * an annotated String is one of these four keys.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ActionKey.ORIGIN, ActionKey.PIN, ActionKey.LOCK, ActionKey.CONTACT_INFO})
    public @interface ActionKey {
        String ORIGIN = "origin";
        String PIN = "pin";
        String LOCK = "lock";
        String CONTACT_INFO = "contact_info";
    }

    /**
     * Only 0 (clockwise) and 1 (counter-clockwise) pass the lint check for parameters annotated
     * with this type.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({RotaryDirection.COUNTER_CLOCK_WISE, RotaryDirection.CLOCK_WISE})
    public @interface RotaryDirection {
        int COUNTER_CLOCK_WISE = 1;
        int CLOCK_WISE = 0;
    }

    public static final String PERMISSION_SIGNATURE = "com.samsung.android.watch.findmywatch.permission.SIGNATURE";
    /**
     * Alert actions: start, three finish variants that carry the reason (time over, device found,
     * incoming call), stop and ready.
     */
    public static final String ACTION_MSG_ID_FMW_START_ALERT = "com.samsung.android.watch.findmywatch.ACTION_MSG_ID_FMW_START_ALERT";
    public static final String ACTION_MSG_ID_FMW_FINISH_ALERT_FOR_TIME_OVER = "com.samsung.android.watch.findmywatch.ACTION_MSG_ID_FMW_FINISH_ALERT_FOR_TIME_OVER";
    public static final String ACTION_MSG_ID_FMW_FINISH_ALERT_FOR_FOUND_DEVICE = "com.samsung.android.watch.findmywatch.ACTION_MSG_ID_FMW_FINISH_ALERT_FOR_FOUND_DEVICE";
    public static final String ACTION_MSG_ID_FMW_FINISH_ALERT_FOR_INCOMING_CALL = "com.samsung.android.watch.findmywatch.ACTION_MSG_ID_FMW_FINISH_ALERT_FOR_INCOMING_CALL";
    public static final String ACTION_MSG_ID_FMW_STOP_ALERT = "com.samsung.android.watch.findmywatch.ACTION_MSG_ID_FMW_STOP_ALERT";
    public static final String ACTION_MSG_ID_FMW_READY_ALERT = "com.samsung.android.watch.findmywatch.ACTION_MSG_ID_FMW_READY_ALERT";
    /**
     * Intent actions match by exact string, so any change to these values stops them matching
     * components that still use the old string.
     */
    public static final String ACTION_MSG_ID_FMW_UNLOCK_SCREEN_FROM_PHONE = "com.samsung.android.clockwork.systemui.findmywatchlock.ACTION_MSG_ID_FMW_UNLOCK_SCREEN_FROM_PHONE";
    public static final String ACTION_MSG_ID_FMW_UNLOCK_SCREEN_FROM_WATCH = "com.samsung.android.clockwork.systemui.findmywatchlock.ACTION_MSG_ID_FMW_UNLOCK_SCREEN_FROM_WATCH";
    public static final String ACTION_MSG_ID_FMW_LOCK_SCREEN = "com.samsung.android.clockwork.systemui.findmywatchlock.ACTION_MSG_ID_FMW_LOCK_SCREEN";
    public static final String ACTION_MSG_ID_FMW_LOCK_SCREEN_FROM_WATCH = "com.samsung.android.clockwork.systemui.findmywatchlock.ACTION_MSG_ID_FMW_LOCK_SCREEN_FROM_WATCH";
    public static final String ACTION_MSG_ID_FMW_UPDATE_CONTACT_INFO = "com.samsung.android.clockwork.systemui.findmywatchlock.ACTION_MSG_ID_FMW_UPDATE_CONTACT_INFO";
}
