/*
 * Base type for the JSON messages exchanged by the sync layer, and the factory that turns an
 * incoming string into the matching subclass. createSyncMsg parses the text, reads the id under
 * the MSG_ID key and hands both to createMsg, whose switch picks a subclass that reads its own
 * fields from the parsed object. Outgoing messages go the other way through getJsonMsg, which
 * subclasses that carry data override. Empty text, bad JSON, a null id or an unmatched id is
 * logged and gives null, so callers must check the result.
 */
package com.samsung.android.watch.findmywatch.sync.message;

import android.text.TextUtils;

import com.samsung.android.watch.findmywatch.sync.SyncConstants;
import com.samsung.android.watch.findmywatch.sync.util.JsonUtils;
import com.samsung.android.watch.findmywatch.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMsg {
    private static final String TAG = "SyncMsg";
    /**
     * Set once by each subclass constructor from a fixed constant; it is written out under MSG_ID
     * and is what createMsg switches on when reading.
     */
    public String msgId;

    public SyncMsg(String msgId) {
        this.msgId = msgId;
    }

    /**
     * For example, text whose MSG_ID value equals FMW_STOP_ALERT_REQ comes back as a
     * SyncMsgFmwStopAlertReq.
     */
    public static SyncMsg createSyncMsg(String msg) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the JSON parser.
        if (TextUtils.isEmpty(msg)) {
            Logger.e(TAG, "message is null");
            return null;
        }

        String msgId = null;
        try {
            JSONObject jsonObj = new JSONObject(msg);
            msgId = JsonUtils.getString(jsonObj, SyncConstants.Key.MSG_ID);

            if (msgId != null) {
                return createMsg(msgId, jsonObj);
            } else {
                Logger.e(TAG,"createSyncMsg() : return null");
            }
        } catch (JSONException e) {
            Logger.e(TAG, "error: " + e);
            return null;
        }
        // Reached only when the id lookup gave null.
        return null;
    }

    /**
     * The base form writes just the id under MSG_ID; null comes back if the put throws.
     */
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

    /**
     * Ids not listed here fall to default and yield null.
     */
    private static SyncMsg createMsg(String msgId, JSONObject obj) {
        switch (msgId) {
            case SyncConstants.Message.FMW_LOCK_DEVICE_REQ:
                return new SyncMsgFmwLockDeviceReq(obj);
            case SyncConstants.Message.FMW_START_ALERT_REQ:
                return new SyncMsgFmwStartAlertReq(obj);
            case SyncConstants.Message.FMW_STOP_ALERT_REQ:
                return new SyncMsgFmwStopAlertReq(obj);
            case SyncConstants.Message.FMW_UNLOCK_DEVICE_REQ:
                return new SyncMsgFmwUnlockDeviceReq(obj);
            case SyncConstants.Message.FMW_FINISH_ALERT_RSP:
                return new SyncMsgFmwFinishAlertRsp(obj);
            case SyncConstants.Message.FMW_LOCK_DEVICE_RSP:
                return new SyncMsgFmwLockDeviceRsp(obj);
            case SyncConstants.Message.FMW_UNLOCK_DEVICE_RSP:
                return new SyncMsgFmwUnlockDeviceRsp(obj);
            case SyncConstants.Message.FMW_UPDATE_INFO_REQ:
                return new SyncMsgFmwUpdateInfoReq(obj);
            case SyncConstants.Message.FMW_CURRENT_STATE_REQ:
                return new SyncMsgFmwCurrentStateReq(obj);
            default:
                Logger.e(TAG, "no matched msgId !!");
        }

        return null;
    }
}
