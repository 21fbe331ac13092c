package com.samsung.android.watch.findmywatch.sync.message;

import com.samsung.android.watch.findmywatch.sync.util.JsonUtils;

import org.json.JSONObject;

public class SyncMsgFmwUpdateInfoReq extends SyncMsg {
    private String mContactInfo;

    public SyncMsgFmwUpdateInfoReq(JSONObject obj) {
        super("fmw-updateinfo-req");

        // createMsg always passes the non-null object it just parsed.
        mContactInfo = JsonUtils.getString(obj, "contact_info");
    }

    public String getContactInfo() {
        return mContactInfo;
    }
}
