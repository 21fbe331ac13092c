package com.samsung.android.watch.findmywatch.sync.message;

import com.samsung.android.watch.findmywatch.sync.util.JsonUtils;
import com.samsung.android.watch.findmywatch.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMsgFmwLockDeviceReq extends SyncMsg {
    private static final String TAG = "SyncMsgFmwLockDeviceReq";

    private String mPin;
    private String mContactInfo;

    /**
     * With a null obj, pin and contact info both stay null.
     */
    public SyncMsgFmwLockDeviceReq(JSONObject obj) {
        super("fmw-lockdevice-req");
        if (obj != null) {
            mPin = JsonUtils.getString(obj, "pin");
            // A missing "contact_info" key leaves it null and logs an error rather than failing.
            if (JsonUtils.hasKey(obj, "contact_info")) {
                mContactInfo = JsonUtils.getString(obj, "contact_info");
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
            jsonObj.put("msg_id", msgId);
            return jsonObj.toString();
        } catch (JSONException e) {
            Logger.e(TAG, "error: " + e);
            return null;
        }
    }
}
