/*
 * Outgoing reply to a start-alert request, holding a success flag and an optional reason.
 */
package com.samsung.android.watch.findmywatch.sync.message;

import com.samsung.android.watch.findmywatch.sync.SyncConstants;
import com.samsung.android.watch.findmywatch.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMsgFmwStartAlertRsp extends SyncMsg {
    private static final String TAG = "SyncMsgFmwStartAlertRsp";

    private boolean mResult;
    /**
     * Stays null unless the two-argument constructor is used.
     */
    private String mReason;

    public SyncMsgFmwStartAlertRsp(boolean result) {
        super(SyncConstants.Message.FMW_START_ALERT_RSP);
        mResult = result;
    }

    public SyncMsgFmwStartAlertRsp(boolean result, String reason) {
        super(SyncConstants.Message.FMW_START_ALERT_RSP);
        mResult = result;
        mReason = reason;
    }

    @Override
    public String getJsonMsg(){
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put(SyncConstants.Key.MSG_ID, msgId);
            jsonObj.put(SyncConstants.Key.RESULT, mResult);
            // A reason goes out only on failure; for example, (true, "x") sends the id and RESULT
            // true with no REASON, while (false, null) also lacks REASON because a null put
            // removes the key.
            if (!mResult) {
                jsonObj.put(SyncConstants.Key.REASON, mReason);
            }
            return jsonObj.toString();
        } catch (JSONException e) {
            Logger.e(TAG, "error: " + e);
            return null;
        }
    }
}
