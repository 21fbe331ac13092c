/*
 * Screen and event identifiers for the analytics swipe-alert screen and its dismiss event, each
 * paired with a readable name. The class cannot be instantiated.
 */
package com.samsung.android.watch.findmywatch.util;

public class SamsungAnalyticsConstants {

    public static final String EVENT_ID_SWIPE_ALERT_DISMISS = "FMP003";
    public static final String EVENT_NAME_SWIPE_ALERT_DISMISS = "Swipe alert_dismiss";

    public static final String SCREEN_ID_SWIPE_ALERT = "FMP002";
    public static final String SCREEN_NAME_SWIPE_ALERT = "Swipe alert(by Find My Watch)";

    private SamsungAnalyticsConstants(){
        // do nothing
    }
}
