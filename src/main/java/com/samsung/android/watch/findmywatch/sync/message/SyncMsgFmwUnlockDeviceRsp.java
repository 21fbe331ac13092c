/*
 * Unlock reply that mirrors the lock reply: the no-argument constructor makes an outgoing message,
 * and the JSON constructor logs the incoming RESULT and keeps nothing. getJsonMsg writes the id
 * with RESULT true whichever constructor was used.
 */
package com.samsung.android.watch.findmywatch.sync.message;

import com.samsung.android.watch.findmywatch.sync.SyncConstants;
import com.samsung.android.watch.findmywatch.sync.util.JsonUtils;
import com.samsung.android.watch.findmywatch.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMsgFmwUnlockDeviceRsp extends SyncMsg {
    private static final String TAG = "SyncMsgFmwUnlockDeviceRsp";

    public SyncMsgFmwUnlockDeviceRsp() {
        super(SyncConstants.Message.FMW_UNLOCK_DEVICE_RSP);
    }

    /**
     * Reached through the factory for incoming replies; the logged result has no effect on later
     * serialization.
     */
    public SyncMsgFmwUnlockDeviceRsp(JSONObject obj) {
        super(SyncConstants.Message.FMW_UNLOCK_DEVICE_RSP);

        Logger.d(TAG,"result : " + JsonUtils.getBoolean(obj,SyncConstants.Key.RESULT));
    }

    @Override
    public String getJsonMsg(){
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put(SyncConstants.Key.MSG_ID, msgId);
            jsonObj.put(SyncConstants.Key.RESULT, true);
            return jsonObj.toString();
        } catch (JSONException e) {
            Logger.e(TAG, "error: " + e);
            return null;
        }
    }
}
