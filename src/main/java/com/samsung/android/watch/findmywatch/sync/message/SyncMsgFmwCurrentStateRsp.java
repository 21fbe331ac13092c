/*
 * Outgoing reply carrying a single lock state flag, set at construction and written by getJsonMsg
 * beside the message id.
 */
package com.samsung.android.watch.findmywatch.sync.message;

import com.samsung.android.watch.findmywatch.sync.SyncConstants;
import com.samsung.android.watch.findmywatch.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMsgFmwCurrentStateRsp extends SyncMsg {
    private static final String TAG = "SyncMsgFmwCurrentStateRsp";

    /**
     * The false default is always overwritten, since the only constructor assigns it.
     */
    private boolean mLockState = false;

    public SyncMsgFmwCurrentStateRsp(boolean state) {
        super(SyncConstants.Message.FMW_CURRENT_STATE_RSP);

        mLockState = state;
    }

    @Override
    public String getJsonMsg(){
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put(SyncConstants.Key.MSG_ID, msgId);
            jsonObj.put(SyncConstants.Key.LOCK_STATE, mLockState);
            return jsonObj.toString();
        } catch (JSONException e) {
            Logger.e(TAG, "error: " + e);
            return null;
        }
    }
}
