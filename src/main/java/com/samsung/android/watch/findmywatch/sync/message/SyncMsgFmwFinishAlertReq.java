/*
 * Outgoing request built from a type string, which getJsonMsg writes under the TYPE key beside the
 * message id.
 */
package com.samsung.android.watch.findmywatch.sync.message;

import com.samsung.android.watch.findmywatch.sync.SyncConstants;
import com.samsung.android.watch.findmywatch.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMsgFmwFinishAlertReq extends SyncMsg {
    private static final String TAG = "SyncMsgFmwFinishAlertReq";

    private String mType;

    public SyncMsgFmwFinishAlertReq(String type) {
        super(SyncConstants.Message.FMW_FINISH_ALERT_REQ);

        mType = type;
    }

    @Override
    public String getJsonMsg(){
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put(SyncConstants.Key.MSG_ID, msgId);
            jsonObj.put(SyncConstants.Key.TYPE, mType);
            return jsonObj.toString();
        } catch (JSONException e) {
            Logger.e(TAG, "error: " + e);
            return null;
        }
    }
}
