/*
 * Outgoing reply to an update-info request; it stores nothing, and getJsonMsg always writes the id
 * with RESULT true.
 */
package com.samsung.android.watch.findmywatch.sync.message;

import com.samsung.android.watch.findmywatch.sync.SyncConstants;
import com.samsung.android.watch.findmywatch.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMsgFmwUpdateInfoRsp extends SyncMsg {
    private static final String TAG = "SyncMsgFmwUpdateInfoRsp";

    public SyncMsgFmwUpdateInfoRsp() {
        super(SyncConstants.Message.FMW_UPDATE_INFO_RSP);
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
