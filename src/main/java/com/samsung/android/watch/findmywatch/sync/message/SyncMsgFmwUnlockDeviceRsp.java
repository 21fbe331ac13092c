package com.samsung.android.watch.findmywatch.sync.message;

import com.samsung.android.watch.findmywatch.sync.util.JsonUtils;
import com.samsung.android.watch.findmywatch.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMsgFmwUnlockDeviceRsp extends SyncMsg {
    private static final String TAG = "SyncMsgFmwUnlockDeviceRsp";

    /**
     * Used for sending. getJsonMsg always writes "result" as true.
     */
    public SyncMsgFmwUnlockDeviceRsp() {
        super("fmw-unlockdevice-rsp");
    }

    /**
     * The parsed "result" is only logged and not stored. A later getJsonMsg still sends true
     * whatever arrived.
     */
    public SyncMsgFmwUnlockDeviceRsp(JSONObject obj) {
        super("fmw-unlockdevice-rsp");

        Logger.d(TAG,"result : " + JsonUtils.getBoolean(obj,"result"));
    }

    @Override
    public String getJsonMsg(){
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("msg_id", msgId);
            jsonObj.put("result", true);
            return jsonObj.toString();
        } catch (JSONException e) {
            Logger.e(TAG, "error: " + e);
            return null;
        }
    }
}
