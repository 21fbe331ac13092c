/*
 * Incoming request that keeps one value, the contact info read from the CONTACT_INFO key, and
 * returns it from getContactInfo. It inherits getJsonMsg, so only the id is written out.
 */
package com.samsung.android.watch.findmywatch.sync.message;

import com.samsung.android.watch.findmywatch.sync.SyncConstants;
import com.samsung.android.watch.findmywatch.sync.util.JsonUtils;

import org.json.JSONObject;

public class SyncMsgFmwUpdateInfoReq extends SyncMsg {
    private String mContactInfo;

    public SyncMsgFmwUpdateInfoReq(JSONObject obj) {
        super(SyncConstants.Message.FMW_UPDATE_INFO_REQ);

        mContactInfo = JsonUtils.getString(obj, SyncConstants.Key.CONTACT_INFO);
    }

    public String getContactInfo() {
        return mContactInfo;
    }
}
