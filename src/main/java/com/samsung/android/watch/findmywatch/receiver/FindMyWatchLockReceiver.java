/*
 * Turns a lock or unlock broadcast into a start command for the sync service. The boolean LOCK
 * extra picks the action, and the intent is addressed by explicit package and class name.
 * SyncService then updates the stored lock flag and tells the paired device.
 */
package com.samsung.android.watch.findmywatch.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.watch.findmywatch.ApplicationConstants;
import com.samsung.android.watch.findmywatch.sync.SyncConstants;
import com.samsung.android.watch.findmywatch.util.Logger;

public class FindMyWatchLockReceiver extends BroadcastReceiver {
    private static final String TAG = "FindMyWatchLockReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing LOCK extra defaults to false, so such an intent is handled as an unlock.
        boolean lock = intent.getBooleanExtra(ApplicationConstants.ActionKey.LOCK, false);
        Logger.i(TAG, "onReceive lock:" + lock + ", origin: " + intent.getStringExtra(ApplicationConstants.ActionKey.ORIGIN));
        if (lock) {
            // startForegroundService requires the service to call startForeground soon after it
            // starts, and SyncService does so for both actions.
            context.startForegroundService(new Intent().setComponent(
                    new ComponentName(
                            SyncConstants.FIND_MY_WATCH_PKG_NAME,
                            SyncConstants.FIND_MY_WATCH_SYNC_SERVICE_NAME))
                    .setAction(ApplicationConstants.ACTION_MSG_ID_FMW_LOCK_SCREEN_FROM_WATCH));
        } else {
            context.startForegroundService(new Intent().setComponent(
                    new ComponentName(
                            SyncConstants.FIND_MY_WATCH_PKG_NAME,
                            SyncConstants.FIND_MY_WATCH_SYNC_SERVICE_NAME))
                    .setAction(ApplicationConstants.ACTION_MSG_ID_FMW_UNLOCK_SCREEN_FROM_WATCH));
        }
    }
}
