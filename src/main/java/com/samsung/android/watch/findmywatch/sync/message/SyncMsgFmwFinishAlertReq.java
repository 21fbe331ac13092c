package com.samsung.android.watch.findmywatch.sync.message;

import com.samsung.android.watch.findmywatch.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only built locally for sending. createMsg has no case for this id.
 */
public class SyncMsgFmwFinishAlertReq extends SyncMsg {
    private static final String TAG = "SyncMsgFmwFinishAlertReq";

    private String mType;

    public SyncMsgFmwFinishAlertReq(String type) {
        super("fmw-finishalert-req");

        mType = type;
    }

    @Override
    public String getJsonMsg(){
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("msg_id", msgId);
            // JSONObject.put with a null value removes the key, so a null type leaves "type" out.
            jsonObj.put("type", mType);
            return jsonObj.toString();
        } catch (JSONException e) {
            Logger.e(TAG, "error: " + e);
            return null;
        }
    }
}
