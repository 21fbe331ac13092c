/*
 * Incoming lock request that copies a PIN and, when present, contact info out of the parsed JSON
 * and exposes both through getters. A null object leaves both fields null. Its getJsonMsg writes
 * only the message id, so neither value goes back out through this class.
 */
package com.samsung.android.watch.findmywatch.sync.message;

import com.samsung.android.watch.findmywatch.sync.SyncConstants;
import com.samsung.android.watch.findmywatch.sync.util.JsonUtils;
import com.samsung.android.watch.findmywatch.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMsgFmwLockDeviceReq extends SyncMsg {
    private static final String TAG = "SyncMsgFmwLockDeviceReq";

    private String mPin;
    private String mContactInfo;

    public SyncMsgFmwLockDeviceReq(JSONObject obj) {
        super(SyncConstants.Message.FMW_LOCK_DEVICE_REQ);
        if (obj != null) {
            mPin = JsonUtils.getString(obj, SyncConstants.Key.PIN);
            // Contact info is optional: the key is checked first, so when it is absent only an
            // error is logged and mContactInfo stays null.
            if (JsonUtils.hasKey(obj, SyncConstants.Key.CONTACT_INFO)) {
                mContactInfo = JsonUtils.getString(obj, SyncConstants.Key.CONTACT_INFO);
            } else {
                Logger.e(TAG, "there is no contactInfo !!");
            }
        }
    }

    public String getPin() {
        return mPin;
    }

    public String getContactInfo() {
        return mContactInfo;
    }

    @Override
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
}
