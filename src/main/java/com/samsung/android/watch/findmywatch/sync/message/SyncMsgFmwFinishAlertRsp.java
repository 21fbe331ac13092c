/*
 * Incoming reply that keeps no state: its constructor only logs the boolean read from the RESULT
 * key, so the inherited getJsonMsg writes just the id.
 */
package com.samsung.android.watch.findmywatch.sync.message;

import com.samsung.android.watch.findmywatch.sync.SyncConstants;
import com.samsung.android.watch.findmywatch.sync.util.JsonUtils;
import com.samsung.android.watch.findmywatch.util.Logger;

import org.json.JSONObject;

public class SyncMsgFmwFinishAlertRsp extends SyncMsg {
    private static final String TAG = "SyncMsgFmwFinishAlertRsp";

    public SyncMsgFmwFinishAlertRsp(JSONObject obj) {
        super(SyncConstants.Message.FMW_FINISH_ALERT_RSP);

        Logger.d(TAG,"result : " + JsonUtils.getBoolean(obj,SyncConstants.Key.RESULT));
    }
}
