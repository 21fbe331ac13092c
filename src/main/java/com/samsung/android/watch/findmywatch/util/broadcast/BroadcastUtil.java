package com.samsung.android.watch.findmywatch.util.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.watch.findmywatch.ApplicationConstants;

/**
 * Broadcasts inside the app, guarded by its signature permission on both the sending and the
 * receiving side.
 */
public class BroadcastUtil {

    public static void sendPermissionBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent, ApplicationConstants.PERMISSION_SIGNATURE);
    }

    /**
     * The receiver fills the filter with the actions it handles.
     */
    public static void register(Context context, Receiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        receiver.setIntentFilter(intentFilter);
        context.registerReceiver(receiver, intentFilter, ApplicationConstants.PERMISSION_SIGNATURE, null);
    }

    public static void unregister(Context context, Receiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public abstract static class Receiver extends BroadcastReceiver {
        public abstract void setIntentFilter(IntentFilter intentFilter);
    }
}
