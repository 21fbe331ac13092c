package com.samsung.android.watch.findmywatch.sync.message;

import org.json.JSONObject;

public class SyncMsgFmwStartAlertReq extends SyncMsg {
    /**
     * obj is ignored. The message carries nothing beyond its id.
     */
    public SyncMsgFmwStartAlertReq(JSONObject obj) {
        super("fmw-startalert-req");
    }
}
