/*
 * Lock reply used two ways: the no-argument constructor builds an outgoing reply, and the JSON
 * constructor, reached through the factory, reads an incoming one. Both set the same id.
 */
package com.samsung.android.watch.findmywatch.sync.message;

import com.samsung.android.watch.findmywatch.sync.SyncConstants;
import com.samsung.android.watch.findmywatch.sync.util.JsonUtils;
import com.samsung.android.watch.findmywatch.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMsgFmwLockDeviceRsp extends SyncMsg {
    private static final String TAG = "SyncMsgFmwLockDeviceRsp";

    /**
     * Takes no input because the result getJsonMsg writes is fixed.
     */
    public SyncMsgFmwLockDeviceRsp() {
        super(SyncConstants.Message.FMW_LOCK_DEVICE_RSP);
    }

    /**
     * The phone's answer to a lock made on the watch. The parsed "result" is only logged.
     */
    public SyncMsgFmwLockDeviceRsp(JSONObject obj) {
        super(SyncConstants.Message.FMW_LOCK_DEVICE_RSP);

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
