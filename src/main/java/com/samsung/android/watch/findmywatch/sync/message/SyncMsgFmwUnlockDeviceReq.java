package com.samsung.android.watch.findmywatch.sync.message;

import com.samsung.android.watch.findmywatch.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMsgFmwUnlockDeviceReq extends SyncMsg {
    private static final String TAG = "SyncMsgFmwUnlockDeviceReq";

    /**
     * obj is ignored, so both constructors build the same message, which carries only msg_id.
     */
    public SyncMsgFmwUnlockDeviceReq(JSONObject obj) {
        super("fmw-unlockdevice-req");
    }
    public SyncMsgFmwUnlockDeviceReq() {
        super("fmw-unlockdevice-req");
    }

    @Override
    public String getJsonMsg(){
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("msg_id", msgId);
            return jsonObj.toString();
        } catch (JSONException e) {
            Logger.e(TAG, "error: " + e);
            return null;
        }
    }
}
