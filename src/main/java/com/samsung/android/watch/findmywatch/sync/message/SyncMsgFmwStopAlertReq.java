/*
 * Incoming stop-alert request with no payload; the JSON argument is ignored and only the fixed id
 * is kept.
 */
package com.samsung.android.watch.findmywatch.sync.message;

import com.samsung.android.watch.findmywatch.sync.SyncConstants;

import org.json.JSONObject;

public class SyncMsgFmwStopAlertReq extends SyncMsg {
    public SyncMsgFmwStopAlertReq(JSONObject obj) {
        super(SyncConstants.Message.FMW_STOP_ALERT_REQ);
    }
}
