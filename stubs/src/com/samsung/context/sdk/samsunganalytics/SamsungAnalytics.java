// Stand-in for the analytics SDK, whose service is not rebuilt: sendLog logs what the builders built.
package com.samsung.context.sdk.samsunganalytics;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public class SamsungAnalytics {
    public static final String TAG = "SamsungAnalytics";
    private static SamsungAnalytics sInstance;

    public static void setConfiguration(Application application, Configuration configuration) {
        Log.i(TAG, "configuration " + configuration);
        sInstance = new SamsungAnalytics();
    }

    public static SamsungAnalytics getInstance() {
        return sInstance;
    }

    public int sendLog(Map<String, String> log) {
        Log.i(TAG, String.valueOf(log));
        return 0;
    }
}
