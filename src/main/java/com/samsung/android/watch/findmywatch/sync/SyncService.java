/*
 * Links the watch's find-and-lock features with a paired device over Wearable messages.
 * onMessageReceived decodes the message bytes and queues them to a worker handler created in
 * onCreate. receiveSyncMessage then parses and dispatches each one: it can launch the alert
 * screen, broadcast a stop, drive the external lock screen service, store the lock flag through
 * PreferenceUtils, and reply with the matching response. Local start commands in onStartCommand
 * send finish-alert requests or report a lock change made on the watch, running briefly in the
 * foreground. mLastReceivedMessage connects the two paths.
 */
package com.samsung.android.watch.findmywatch.sync;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.samsung.android.watch.findmywatch.Application;
import com.samsung.android.watch.findmywatch.ApplicationConstants;
import com.samsung.android.watch.findmywatch.DataLayerManager;
import com.samsung.android.watch.findmywatch.R;
import com.samsung.android.watch.findmywatch.sync.message.SyncMsg;
import com.samsung.android.watch.findmywatch.sync.message.SyncMsgFmwCurrentStateReq;
import com.samsung.android.watch.findmywatch.sync.message.SyncMsgFmwCurrentStateRsp;
import com.samsung.android.watch.findmywatch.sync.message.SyncMsgFmwFinishAlertReq;
import com.samsung.android.watch.findmywatch.sync.message.SyncMsgFmwLockDeviceReq;
import com.samsung.android.watch.findmywatch.sync.message.SyncMsgFmwLockDeviceRsp;
import com.samsung.android.watch.findmywatch.sync.message.SyncMsgFmwStartAlertRsp;
import com.samsung.android.watch.findmywatch.sync.message.SyncMsgFmwStopAlertRsp;
import com.samsung.android.watch.findmywatch.sync.message.SyncMsgFmwUnlockDeviceReq;
import com.samsung.android.watch.findmywatch.sync.message.SyncMsgFmwUnlockDeviceRsp;
import com.samsung.android.watch.findmywatch.sync.message.SyncMsgFmwUpdateInfoReq;
import com.samsung.android.watch.findmywatch.sync.message.SyncMsgFmwUpdateInfoRsp;
import com.samsung.android.watch.findmywatch.sync.util.PreferenceUtils;
import com.samsung.android.watch.findmywatch.ui.alert.AlertActivity;
import com.samsung.android.watch.findmywatch.util.Logger;
import com.samsung.android.watch.findmywatch.util.broadcast.BroadcastUtil;
import com.samsung.android.watch.findmywatch.util.thread.WorkerHandler;

import java.nio.charset.Charset;

public class SyncService extends WearableListenerService {

    private static final String TAG = "SyncService";
    private static final String CHANNEL_ID = "FmwSyncServiceChannel";
    /**
     * Created in onCreate and quit in onDestroy, and onMessageReceived only posts to it when it is
     * non-null.
     */
    private WorkerHandler mSyncWorker;
    private TelephonyManager mTelephonyManager;
    /**
     * Starts empty, so the ready-alert check fails until a message has been parsed. It is written
     * in receiveSyncMessage and read in onStartCommand.
     */
    private String mLastReceivedMessage = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or action is logged and ignored, but START_NOT_STICKY is still returned.
        if (intent != null && intent.getAction() != null) {
            Logger.i(TAG, "onStartCommand: " + startId + ", action: " + intent.getAction());
            switch (intent.getAction()) {
                // Each finish action maps to one reason value carried in a
                // SyncMsgFmwFinishAlertReq to the peer.
                case ApplicationConstants.ACTION_MSG_ID_FMW_FINISH_ALERT_FOR_FOUND_DEVICE:
                    sendMessage(
                            new SyncMsgFmwFinishAlertReq(SyncConstants.Value.FOUND_DEVICE));
                    break;
                case ApplicationConstants.ACTION_MSG_ID_FMW_FINISH_ALERT_FOR_TIME_OVER:
                    sendMessage(
                            new SyncMsgFmwFinishAlertReq(SyncConstants.Value.TIME_OVER));
                    break;
                case ApplicationConstants.ACTION_MSG_ID_FMW_FINISH_ALERT_FOR_INCOMING_CALL:
                    sendMessage(
                            new SyncMsgFmwFinishAlertReq(SyncConstants.Value.INCOMING_CALL));
                    break;
                case ApplicationConstants.ACTION_MSG_ID_FMW_READY_ALERT:
                    // If the latest peer message was a stop request, the stop broadcast sent on
                    // receipt may have come before the alert screen could receive it, so the stop
                    // is broadcast again.
                    if (mLastReceivedMessage.equals(SyncConstants.Message.FMW_STOP_ALERT_REQ)) {
                        Logger.d(TAG, "ACTION_MSG_ID_FMW_READY_ALERT,"
                                + " stop requested before Alert ready. start stopping");
                        BroadcastUtil.sendPermissionBroadcast(getApplicationContext(),
                                new Intent(
                                        ApplicationConstants.ACTION_MSG_ID_FMW_STOP_ALERT));
                    }
                    break;
                case ApplicationConstants.ACTION_MSG_ID_FMW_UNLOCK_SCREEN_FROM_WATCH:
                    // Entered through startForegroundService from the lock receiver, so
                    // startForeground must be called. The stored flag is checked first, so a
                    // repeated unlock sends nothing.
                    startForegroundService();
                    if (!PreferenceUtils.getFindMyWatchLockState(this)) {
                        Logger.i(TAG, "already unlocked");
                    } else {
                        PreferenceUtils.setFindMyWatchLockState(this, false);
                        sendMessageForLockChangedByWatch(false);
                    }
                    // stopForeground(true) removes the notification once the flag is stored and
                    // the peer has been told.
                    stopForegroundService();
                    break;
                case ApplicationConstants.ACTION_MSG_ID_FMW_LOCK_SCREEN_FROM_WATCH:
                    startForegroundService();
                    // Mirror of the unlock case: only a change from unlocked to locked is stored
                    // and sent.
                    if (PreferenceUtils.getFindMyWatchLockState(this)) {
                        Logger.i(TAG, "already locked");
                    } else {
                        PreferenceUtils.setFindMyWatchLockState(this, true);
                        sendMessageForLockChangedByWatch(true);
                    }
                    stopForegroundService();
                    break;
                default:
                    Logger.e(TAG, "no matched action !!"
                            + intent.getAction());
                    break;
            }
        } else {
            Logger.e(TAG, "onStartCommand: Intent Action is NULL!");
        }
        // If the process is killed, the service is not recreated to redeliver this command.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate()");

        // The name carries this instance's toString, so each service instance gets a distinctly
        // named worker.
        mSyncWorker = WorkerHandler.createWorkerHandler("sync_service_worker@" + this);
        mSyncWorker.setMessageHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case SyncConstants.HandlerMessage.RECEIVE_MESSAGE:
                        // msg.obj is the non-empty decoded payload posted by onMessageReceived.
                        receiveSyncMessage(msg.obj.toString());
                        break;
                    default:
                        Logger.e(TAG, "no matched msg : " + msg.what);
                        break;
                }
                return true;
            }
        });

        // Used only to read the call state when a start-alert request arrives.
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy()");

        mSyncWorker.quit();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Logger.i(TAG, "onMessageReceived");
        Logger.d(TAG, "# message path :" + messageEvent.getPath());
        Logger.d(TAG, "# message is from :" + messageEvent.getSourceNodeId());

        // The payload is decoded with the platform default charset. The path and source node are
        // only logged.
        String receivedMessage = new String(messageEvent.getData(), Charset.defaultCharset());

        // Empty payloads, or payloads arriving before onCreate, are dropped. Other payloads are
        // queued so the handler processes them one at a time.
        if (!(TextUtils.isEmpty(receivedMessage)) && mSyncWorker != null) {
            mSyncWorker.obtainMessage(SyncConstants.HandlerMessage.RECEIVE_MESSAGE,
                    receivedMessage).sendToTarget();
        }
    }

    private void startForegroundService() {
        Logger.d(TAG, "startForegroundService()");
        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Notification id 1 is reused on every call. Without a NotificationManager,
            // startForeground is skipped.
            startForeground(1, createNotification(notificationManager));
        }
    }

    private void stopForegroundService() {
        Logger.d(TAG, "stopForegroundService()");
        stopForeground(true);
    }

    private Notification createNotification(NotificationManager notificationManager) {
        Logger.d(TAG, "createNotification()");
        // Create Notification Channel if it does not exist
        if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel =
                    new NotificationChannel(CHANNEL_ID, "fmw sync service channel",
                            NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setContentTitle("FmwSyncService");
        builder.setSmallIcon(R.drawable.ic_b_findmydevice_lock_gear_ic);
        return builder.build();
    }

    /**
     * Parses and dispatches one peer message while holding the service monitor. A null result from
     * createSyncMsg is ignored without a reply.
     */
    private synchronized void receiveSyncMessage(String messageContent) {
        SyncMsg syncMsg = SyncMsg.createSyncMsg(messageContent);

        if (syncMsg == null) {
            return;
        }

        // Recorded for every parsed message, including responses and unknown ids, so any later
        // message replaces a pending stop request.
        mLastReceivedMessage = syncMsg.msgId;
        switch (syncMsg.msgId) {
            case SyncConstants.Message.FMW_START_ALERT_REQ:
                boolean result = true;
                String reason = "";
                int callState = mTelephonyManager.getCallState();
                // Any non-idle call state refuses the alert. For example, CALL_STATE_RINGING sends
                // a response of (false, "during_call") and no screen is shown.
                if (callState != TelephonyManager.CALL_STATE_IDLE) {
                    result = false;
                    reason = SyncConstants.Value.DURING_CALL;
                    Logger.e(TAG, "result : " + result + ", callState : " + callState);
                    sendMessage(new SyncMsgFmwStartAlertRsp(false, reason));
                    break;
                }
                // The alert screen is launched before the success response is sent.
                launchAlertView(result);
                sendMessage(new SyncMsgFmwStartAlertRsp(result));
                break;
            case SyncConstants.Message.FMW_STOP_ALERT_REQ:
                // The stop is broadcast and acknowledged whether or not an alert is showing.
                BroadcastUtil.sendPermissionBroadcast(getApplicationContext(),
                        new Intent(ApplicationConstants.ACTION_MSG_ID_FMW_STOP_ALERT));
                sendMessage(new SyncMsgFmwStopAlertRsp());
                break;
            case SyncConstants.Message.FMW_LOCK_DEVICE_REQ:
                // The casts require createSyncMsg to return a SyncMsgFmwLockDeviceReq for this id.
                // The PIN and contact info are forwarded to the lock screen service.
                getApplicationContext().startService(
                        new Intent().setComponent(
                                new ComponentName(SyncConstants.LOCK_SCREEN_PKG_NAME,
                                        SyncConstants.LOCK_SCREEN_SERVICE_NAME))
                                .setAction(ApplicationConstants.ACTION_MSG_ID_FMW_LOCK_SCREEN)
                                .putExtra(SyncConstants.Key.PIN,
                                        ((SyncMsgFmwLockDeviceReq) syncMsg).getPin())
                                .putExtra(SyncConstants.Key.CONTACT_INFO,
                                        ((SyncMsgFmwLockDeviceReq) syncMsg).getContactInfo())
                                .putExtra(ApplicationConstants.ActionKey.ORIGIN,
                                        SyncConstants.LOCK_SCREEN_PKG_NAME));
                // The response and the stored lock flag do not wait for any outcome from the lock
                // screen service.
                sendMessage(new SyncMsgFmwLockDeviceRsp());
                PreferenceUtils.setFindMyWatchLockState(this, true);
                break;
            // Reply to a request sent by sendMessageForLockChangedByWatch; it is only logged.
            case SyncConstants.Message.FMW_LOCK_DEVICE_RSP:
                Logger.d(TAG, "send message successfully for lock by watch");
                break;
            case SyncConstants.Message.FMW_UNLOCK_DEVICE_REQ:
                getApplicationContext().startService(
                        new Intent().setComponent(
                                new ComponentName(SyncConstants.LOCK_SCREEN_PKG_NAME,
                                        SyncConstants.LOCK_SCREEN_SERVICE_NAME))
                                .setAction(ApplicationConstants.ACTION_MSG_ID_FMW_UNLOCK_SCREEN_FROM_PHONE)
                                .putExtra(ApplicationConstants.ActionKey.ORIGIN,
                                        SyncConstants.LOCK_SCREEN_PKG_NAME));
                sendMessage(new SyncMsgFmwUnlockDeviceRsp());
                // Unlock mirrors lock: forward, reply, then store false.
                PreferenceUtils.setFindMyWatchLockState(this, false);
                break;
            case SyncConstants.Message.FMW_UNLOCK_DEVICE_RSP:
                Logger.d(TAG, "send message successfully for unlock by watch");
                break;
            case SyncConstants.Message.FMW_UPDATE_INFO_REQ:
                // Only the contact info is forwarded, and the stored lock flag is left unchanged.
                getApplicationContext().startService(
                        new Intent().setComponent(
                                new ComponentName(SyncConstants.LOCK_SCREEN_PKG_NAME,
                                        SyncConstants.LOCK_SCREEN_SERVICE_NAME))
                                .setAction(ApplicationConstants.ACTION_MSG_ID_FMW_UPDATE_CONTACT_INFO)
                                .putExtra(SyncConstants.Key.CONTACT_INFO,
                                        ((SyncMsgFmwUpdateInfoReq) syncMsg).getContactInfo())
                                .putExtra(ApplicationConstants.ActionKey.ORIGIN,
                                        SyncConstants.LOCK_SCREEN_PKG_NAME));
                sendMessage(new SyncMsgFmwUpdateInfoRsp());
                break;
            case SyncConstants.Message.FMW_CURRENT_STATE_REQ:
                boolean isLocked = PreferenceUtils.getFindMyWatchLockState(this);
                // If the watch is stored as locked and the request reports a Bluetooth connection,
                // it is unlocked and reported unlocked. Locked without Bluetooth replies true, and
                // unlocked replies false.
                if (isLocked && ((SyncMsgFmwCurrentStateReq) syncMsg).isBtConnection()) {
                    getApplicationContext().startService(
                            new Intent().setComponent(
                                    new ComponentName(SyncConstants.LOCK_SCREEN_PKG_NAME,
                                            SyncConstants.LOCK_SCREEN_SERVICE_NAME))
                                    .setAction(
                                            ApplicationConstants.ACTION_MSG_ID_FMW_UNLOCK_SCREEN_FROM_PHONE)
                                    .putExtra(ApplicationConstants.ActionKey.ORIGIN,
                                            SyncConstants.LOCK_SCREEN_PKG_NAME));
                    // Both the local copy and the stored flag are cleared, so the response matches
                    // the new state.
                    isLocked = false;
                    PreferenceUtils.setFindMyWatchLockState(this, false);
                }
                sendMessage(new SyncMsgFmwCurrentStateRsp(isLocked));
                break;
            // Unknown ids get no reply but were already recorded in mLastReceivedMessage.
            default:
                break;
        }
    }

    private void launchAlertView(boolean start) {
        Logger.i(TAG, "launchAlertView start:" + start);
        Intent alertView = new Intent(getApplicationContext(), AlertActivity.class);
        // NEW_TASK is needed to start an activity from a service. SINGLE_TOP with CLEAR_TOP lets
        // an existing AlertActivity receive the intent instead of a second copy being stacked.
        alertView.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (start) {
            alertView.setAction(ApplicationConstants.ACTION_MSG_ID_FMW_START_ALERT);
        } else {
            alertView.setAction(ApplicationConstants.ACTION_MSG_ID_FMW_STOP_ALERT);
        }
        startActivity(alertView);
    }

    private void sendMessage(SyncMsg msg) {
        // Sends the message's JSON form through DataLayerManager using the application context.
        DataLayerManager.getInstance().sendMessage(Application.getContext(), msg.getJsonMsg());
    }

    /**
     * Reports a lock change made on the watch as a request, not a response. The peer's reply comes
     * back as a lock or unlock response, which receiveSyncMessage only logs.
     */
    private void sendMessageForLockChangedByWatch(boolean isLocked) {
        Logger.i(TAG, "sendMessageForLockChangedByWatch lock:" + isLocked);
        if (isLocked) {
            SyncMsgFmwLockDeviceReq syncMsgFmwLockDeviceReq
                    = new SyncMsgFmwLockDeviceReq(null);
            DataLayerManager.getInstance()
                    .sendMessage(Application.getContext(), syncMsgFmwLockDeviceReq.getJsonMsg());
        } else {
            SyncMsgFmwUnlockDeviceReq syncMsgFmwUnlockDeviceReq
                    = new SyncMsgFmwUnlockDeviceReq();
            DataLayerManager.getInstance()
                    .sendMessage(Application.getContext(), syncMsgFmwUnlockDeviceReq.getJsonMsg());
        }
    }
}
