package com.samsung.android.watch.findmywatch.sync;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.wearable.DataLayer;
import com.samsung.android.watch.findmywatch.WatchTestBase;
import com.samsung.android.watch.findmywatch.sync.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;

public class SyncServiceTest extends WatchTestBase {
    private static final String STOP_ALERT = "{\"msg_id\":\"fmw-stopalert-req\"}";

    @Test
    public void unlockOnAnUnlockedWatchSendsNothing() {
        play("unlock");
        assertToPhone();
        play("lock", "unlock");
        assertToPhone("{\"msg_id\":\"fmw-lockdevice-req\"}", "{\"msg_id\":\"fmw-unlockdevice-req\"}");
    }

    @Test
    public void stopBeforeTheAlertIsReadyIsReplayedWhenItIs() {
        receive(START_ALERT);
        receive(STOP_ALERT);
        watch.settle();
        assertNull(watch.alert());
        assertToPhone("{\"msg_id\":\"fmw-startalert-rsp\",\"result\":true}",
                "{\"msg_id\":\"fmw-stopalert-rsp\",\"result\":true}");
    }

    @Test
    public void aMessageAfterTheStopClearsTheReplay() {
        receive(START_ALERT);
        receive(STOP_ALERT);
        receive("{\"msg_id\":\"fmw-currentstate-req\"}");
        watch.settle();
        assertNotNull(watch.alert());
        play("drag");
    }

    @Test
    public void currentStateOverWifiKeepsTheLock() {
        PreferenceUtils.setFindMyWatchLockState(app, true);
        play("{\"msg_id\":\"fmw-currentstate-req\",\"connection_type\":1}");
        assertToPhone("{\"msg_id\":\"fmw-currentstate-rsp\",\"lock_state\":true}");
        assertTrue(watch.startedForOthers().isEmpty());
        assertTrue(PreferenceUtils.getFindMyWatchLockState(app));
    }

    @Test
    public void thePhonesAnswerToALockOnTheWatchIsLogged() {
        play("{\"msg_id\":\"fmw-lockdevice-rsp\",\"result\":true}");
        assertTrue(ShadowLog.getLogsForTag("FMW$SyncService").stream()
                .anyMatch(log -> log.msg.equals("send message successfully for lock by watch")));
    }

    private void receive(String json) {
        watch.syncService().onMessageReceived(new DataLayer.Message("phone", SyncConstants.SYNC_URI_PATH,
                json.getBytes(StandardCharsets.UTF_8)));
    }
}
