/*
 * Sends screen-view, event and status logs to the Samsung Analytics SDK. init must run first: it
 * configures the SDK with the tracking ID, the app's version name and an auto device ID. It then
 * caches the SDK instance that every send method uses, so sending before init dereferences null.
 * The event helpers all go through insertEvent, which treats -1 as meaning no value.
 */
package com.samsung.android.watch.findmywatch.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.context.sdk.samsunganalytics.Configuration;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

public class SamsungAnalyticsLogUtil {
    public static final String TAG = "AnalyticsUtil";

    private static final String TRACKING_ID = "YOUR_TRACKING_ID";
    private static String mCallingPackage;
    private static SamsungAnalytics mSamsungAnalytics;

    private static final String DEFAULT_VERSION = "0.1";

    public SamsungAnalyticsLogUtil(){
        setCallingPackage(null);
    }

    public SamsungAnalyticsLogUtil(String callingPackage){
        this();
        setCallingPackage(callingPackage);
    }

    public static void init(Application app) {
        setConfiguration(app);
        mSamsungAnalytics = SamsungAnalytics.getInstance();
    }

    /**
     * The field is static, so each call, including those made by the constructors, overwrites the
     * value seen by every instance, and null is stored as a single space.
     */
    public void setCallingPackage (String call) {
        mCallingPackage = call == null ? " " : call;
    }

    public static void setConfiguration(Application application) {
        Logger.d(TAG, "setConfiguration");
        SamsungAnalytics.setConfiguration(application,
                new Configuration().setTrackingId(TRACKING_ID)
                        .setVersion(getVersionName(application.getApplicationContext()))
                        .enableAutoDeviceId());
    }

    public static void insertEvent(String screenId, String eventId) {
        // Passes -1 so that the event is sent without a value.
        insertEvent(screenId, eventId, -1);
    }

    public static void sendEventLog(String screenId, String eventId, long value) {
        insertEvent(screenId, eventId, value);
    }

    public static void sendEventLog(String screenId, String eventId, boolean value) {
        // Booleans are sent as 1 for true and 0 for false, so they never collide with the -1
        // marker.
        insertEvent(screenId, eventId, value ? 1 : 0);
    }

    public static void insertEvent(String screenId, String eventId, long value) {
        Logger.d(TAG, "insertEvent - " + "screenId:" + screenId + ", eventId:" + eventId + ", value:" + value);

        LogBuilders.EventBuilder log = new LogBuilders.EventBuilder()
                .setScreenView(screenId)
                .setEventName(eventId);

        // -1 marks "no value", so a real value of -1 cannot be recorded, while any other value,
        // including 0, is attached.
        if (value != -1) {
            log = log.setEventValue(value);
        }

        mSamsungAnalytics.sendLog(log.build());
    }

    public static void sendStatusLog(String id, int value) {
        Logger.d(TAG, "sendStatusLog - " + "statusId:" + id + ", value:" + value);

        // Each status log carries exactly one id and value pair, set through the quick-setting
        // builder.
        LogBuilders.QuickSettingBuilder builder = new LogBuilders.QuickSettingBuilder();
        builder.set(id, value);
        mSamsungAnalytics.sendLog(builder.build());
    }

    public static void sendStatusLog(String id, String value) {
        Logger.d(TAG, "sendStatusLog - " + "statusId:" + id + ", value:" + value);

        LogBuilders.QuickSettingBuilder builder = new LogBuilders.QuickSettingBuilder();
        builder.set(id, value);
        mSamsungAnalytics.sendLog(builder.build());
    }

    public static void insertScreenView(String screenId) {
        Logger.d(TAG, "insertScreenView - " + "screenId:" + screenId);
        mSamsungAnalytics.sendLog(new LogBuilders.ScreenViewBuilder().setScreenView(screenId).build());
    }

    private static String getVersionName(Context context) {
        String version = "";
        try {
            // Reads the app's own package info. A failed lookup and an empty version name both
            // fall back to DEFAULT_VERSION, so an empty name yields "0.1".
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
            if (!version.isEmpty()) {
                Logger.d(TAG, "getVersionName:"+version);
                return version;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_VERSION;
    }
}
