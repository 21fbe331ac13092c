/*
 * Holds the constants shared by the sync service and the lock receiver: component names for
 * explicit service intents, wire message ids, message keys and values, and handler codes. The
 * nested annotation types only group their implicitly static final fields, and with SOURCE
 * retention they are not kept in class files.
 */
package com.samsung.android.watch.findmywatch.sync;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SyncConstants {

    public static final String SYNC_URI_PATH = "/w_apps_find_my_watch";
    /**
     * Component of the lock screen service that SyncService starts for lock, unlock and
     * contact-update requests, and the value it puts in the ORIGIN extra.
     */
    public static final String LOCK_SCREEN_PKG_NAME = "com.google.android.apps.wearable.systemui";
    public static final String LOCK_SCREEN_SERVICE_NAME =
            "com.google.android.clockwork.systemui.findmywatchlock.service.LockScreenService";
    /**
     * Addresses SyncService itself, so the lock receiver can reach it with an explicit intent.
     */
    public static final String FIND_MY_WATCH_PKG_NAME = "com.samsung.android.watch.findmywatch";
    public static final String FIND_MY_WATCH_SYNC_SERVICE_NAME =
            "com.samsung.android.watch.findmywatch.sync.SyncService";

    /**
     * Ids come in request and response pairs, and SyncService dispatches on a parsed message's
     * msgId matching one of them. FMW_STOP_ALERT_REQ is also the id it compares against when the
     * alert screen reports ready.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Message {
        String FMW_START_ALERT_REQ = "fmw-startalert-req";
        String FMW_START_ALERT_RSP = "fmw-startalert-rsp";
        String FMW_STOP_ALERT_REQ = "fmw-stopalert-req";
        String FMW_STOP_ALERT_RSP = "fmw-stopalert-rsp";
        String FMW_FINISH_ALERT_REQ = "fmw-finishalert-req";
        String FMW_FINISH_ALERT_RSP = "fmw-finishalert-rsp";
        String FMW_CURRENT_STATE_REQ = "fmw-currentstate-req";
        String FMW_CURRENT_STATE_RSP = "fmw-currentstate-rsp";
        String FMW_UPDATE_INFO_REQ = "fmw-updateinfo-req";
        String FMW_UPDATE_INFO_RSP = "fmw-updateinfo-rsp";
        String FMW_LOCK_DEVICE_REQ = "fmw-lockdevice-req";
        String FMW_LOCK_DEVICE_RSP = "fmw-lockdevice-rsp";
        String FMW_UNLOCK_DEVICE_REQ = "fmw-unlockdevice-req";
        String FMW_UNLOCK_DEVICE_RSP = "fmw-unlockdevice-rsp";
    }

    /**
     * Values for Message.what on the service's worker handler, which acts on RECEIVE_MESSAGE and
     * logs any other code.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HandlerMessage {
        int SEND_MESSAGE = 0;
        int RECEIVE_MESSAGE = 1;
    }

    /**
     * PIN and CONTACT_INFO also serve as intent extra names when SyncService forwards lock and
     * update requests to the lock screen service.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Key {
        String MSG_ID = "msg_id";
        String RESULT = "result";
        String REASON = "reason";
        String TYPE = "type";
        String CONNECTION_TYPE = "connection_type";
        String LOCK_STATE = "lock_state";
        String PIN = "pin";
        String CONTACT_INFO = "contact_info";
    }

    /**
     * Reason strings: the first three go into finish-alert requests, and DURING_CALL is the reason
     * given when a start-alert request is refused.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Value {
        String FOUND_DEVICE = "found_device";
        String TIME_OVER = "time_over";
        String INCOMING_CALL = "incoming_call";
        String DURING_CALL = "during_call";
        String UNKNOWN = "unknown";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Capability {
        String LOCK_MY_WATCH_FOR_MOBILE = "lock_my_watch_for_mobile";
        String FIND_MY_WATCH_FOR_MOBILE = "find_my_watch_for_mobile";
    }
}
