/*
 * Unit tests of the message factory and the message classes on bare JSON, without the host. They
 * cover which inputs give no message, which msg_id maps to which class, how fields read when
 * present or missing, and how replies serialize.
 */
package com.samsung.android.watch.findmywatch.sync.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SyncMsgTest {

    @Test
    public void emptyBadOrUnknownInputGivesNoMessage() {
        // null, empty, truncated JSON, a message without msg_id, and the start-alert reply id
        // (which the watch sends rather than receives) must all give null.
        assertNull(SyncMsg.createSyncMsg(null));
        assertNull(SyncMsg.createSyncMsg(""));
        assertNull(SyncMsg.createSyncMsg("{\"msg_id\":"));
        assertNull(SyncMsg.createSyncMsg("{\"pin\":\"1234\"}"));
        assertNull(SyncMsg.createSyncMsg("{\"msg_id\":\"fmw-startalert-rsp\"}"));
    }

    @Test
    public void eachKnownIdGivesItsMessage() {
        // Map.of rejects duplicate keys, so each of these nine ids is checked once, against its
        // class and its stored msgId.
        Map<String, Class<?>> classes = Map.of(
                "fmw-lockdevice-req", SyncMsgFmwLockDeviceReq.class,
                "fmw-lockdevice-rsp", SyncMsgFmwLockDeviceRsp.class,
                "fmw-startalert-req", SyncMsgFmwStartAlertReq.class,
                "fmw-stopalert-req", SyncMsgFmwStopAlertReq.class,
                "fmw-unlockdevice-req", SyncMsgFmwUnlockDeviceReq.class,
                "fmw-finishalert-rsp", SyncMsgFmwFinishAlertRsp.class,
                "fmw-unlockdevice-rsp", SyncMsgFmwUnlockDeviceRsp.class,
                "fmw-updateinfo-req", SyncMsgFmwUpdateInfoReq.class,
                "fmw-currentstate-req", SyncMsgFmwCurrentStateReq.class);
        classes.forEach((id, type) -> {
            // A message holding nothing but msg_id must still be created.
            SyncMsg msg = SyncMsg.createSyncMsg("{\"msg_id\":\"" + id + "\"}");
            assertEquals(type, msg.getClass());
            assertEquals(id, msg.msgId);
        });
    }

    @Test
    public void onlyConnectionType0IsBluetooth() throws Exception {
        // Only the value 0 counts as Bluetooth. Both 1 and a missing field count as not Bluetooth.
        assertTrue(new SyncMsgFmwCurrentStateReq(new JSONObject("{\"connection_type\":0}")).isBtConnection());
        assertFalse(new SyncMsgFmwCurrentStateReq(new JSONObject("{\"connection_type\":1}")).isBtConnection());
        assertFalse(new SyncMsgFmwCurrentStateReq(new JSONObject("{}")).isBtConnection());
    }

    @Test
    public void lockRequestWithoutContactInfoKeepsThePin() throws Exception {
        // Without contact_info, the pin is still read and the contact comes back null.
        SyncMsgFmwLockDeviceReq lock = new SyncMsgFmwLockDeviceReq(new JSONObject("{\"pin\":\"1234\"}"));
        assertEquals("1234", lock.getPin());
        assertNull(lock.getContactInfo());
    }

    @Test
    public void repliesGiveAReasonOnlyOnFailureAndTheLockStateAsABoolean() {
        // With result true, the reason passed in is left out of the JSON. The exact string compare
        // also fixes msg_id as the first key.
        assertEquals("{\"msg_id\":\"fmw-startalert-rsp\",\"result\":true}",
                new SyncMsgFmwStartAlertRsp(true, "during_call").getJsonMsg());
        assertEquals("{\"msg_id\":\"fmw-startalert-rsp\",\"result\":false}",
                new SyncMsgFmwStartAlertRsp(false).getJsonMsg());
        // The lock state is written as a JSON boolean.
        assertEquals("{\"msg_id\":\"fmw-currentstate-rsp\",\"lock_state\":true}",
                new SyncMsgFmwCurrentStateRsp(true).getJsonMsg());
    }
}
