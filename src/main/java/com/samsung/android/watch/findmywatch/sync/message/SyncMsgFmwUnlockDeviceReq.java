/*
 * Unlock request with no payload, built either from parsed JSON, which is ignored, or with no
 * arguments for sending. Both constructors set the same id, and getJsonMsg writes only that id, so
 * the output matches the base class.
 */
package com.samsung.android.watch.findmywatch.sync.message;

import com.samsung.android.watch.findmywatch.sync.SyncConstants;
import com.samsung.android.watch.findmywatch.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMsgFmwUnlockDeviceReq extends SyncMsg {
    private static final String TAG = "SyncMsgFmwUnlockDeviceReq";

    public SyncMsgFmwUnlockDeviceReq(JSONObject obj) {
        super(SyncConstants.Message.FMW_UNLOCK_DEVICE_REQ);
    }
    public SyncMsgFmwUnlockDeviceReq() {
        super(SyncConstants.Message.FMW_UNLOCK_DEVICE_REQ);
    }

    @Override
    public String getJsonMsg(){
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put(SyncConstants.Key.MSG_ID, msgId);
            return jsonObj.toString();
        } catch (JSONException e) {
            Logger.e(TAG, "error: " + e);
            return null;
        }
    }
}
