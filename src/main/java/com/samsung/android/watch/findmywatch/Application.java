/*
 * Keeps a weak reference to the application context in a static field so other code can reach it
 * through getContext, then initializes the analytics log util and the DataLayerManager singleton;
 * the other lifecycle callbacks only log and delegate to the framework.
 */
package com.samsung.android.watch.findmywatch;

import android.content.Context;
import android.content.res.Configuration;

import com.samsung.android.watch.findmywatch.util.Logger;
import com.samsung.android.watch.findmywatch.util.SamsungAnalyticsLogUtil;

import java.lang.ref.WeakReference;

public class Application extends android.app.Application {
    private static final String TAG = Application.class.getSimpleName();
    private static WeakReference<Context> sContext;

    @Override
    public void onCreate() {
        Logger.d(TAG, "onCreate()");
        // Assigned before super.onCreate and the init calls, so getContext already works while
        // they run.
        sContext = new WeakReference<Context>(getApplicationContext());

        super.onCreate();

        SamsungAnalyticsLogUtil.init(this);
        // Registers the capability listener and the Bluetooth broadcast receiver against this
        // Application, so they last as long as the process.
        DataLayerManager.getInstance().init(this);
    }

    @Override
    public void onTerminate() {
        Logger.d(TAG, "onTerminate()");
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.d(TAG, "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        Logger.d(TAG, "onLowMemory()");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.d(TAG, "onTrimMemory() : level=" + level);
        super.onTrimMemory(level);
    }

    /**
     * Precondition: onCreate must have run, since sContext is null until then; it can also return
     * null once the referent is cleared.
     */
    public static Context getContext() {
        return sContext.get();
    }

}
