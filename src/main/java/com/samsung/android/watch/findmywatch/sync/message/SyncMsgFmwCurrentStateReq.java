/*
 * Incoming request whose only payload is a connection type read from the CONNECTION_TYPE key,
 * tested by isBtConnection against 0.
 */
package com.samsung.android.watch.findmywatch.sync.message;

import com.samsung.android.watch.findmywatch.sync.SyncConstants;
import com.samsung.android.watch.findmywatch.sync.util.JsonUtils;

import org.json.JSONObject;

public class SyncMsgFmwCurrentStateReq extends SyncMsg {
    /**
     * Stays 2 when the object is null, so isBtConnection then returns false.
     */
    private int mConnectionType = 2;

    public SyncMsgFmwCurrentStateReq(JSONObject obj) {
        super(SyncConstants.Message.FMW_CURRENT_STATE_REQ);

        if (obj != null) {
            mConnectionType = JsonUtils.getInt(obj, SyncConstants.Key.CONNECTION_TYPE);
        }
    }

    // connection type 0 is Bluetooth
    public boolean isBtConnection() {
        return mConnectionType == 0;
    }
}
