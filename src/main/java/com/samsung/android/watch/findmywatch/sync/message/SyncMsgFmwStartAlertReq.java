/*
 * Incoming start-alert request with no payload; the parsed object is ignored and only the fixed id
 * is kept.
 */
package com.samsung.android.watch.findmywatch.sync.message;

import com.samsung.android.watch.findmywatch.sync.SyncConstants;

import org.json.JSONObject;

public class SyncMsgFmwStartAlertReq extends SyncMsg {
    public SyncMsgFmwStartAlertReq(JSONObject obj) {
        super(SyncConstants.Message.FMW_START_ALERT_REQ);
    }
}
