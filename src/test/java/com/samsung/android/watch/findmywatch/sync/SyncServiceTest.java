/*
 * Covers sync service cases that the app-level tests leave out: unlock without a prior lock, a
 * stop that arrives before the alert is open, a current-state request with connection type 1, and
 * the phone's reply to a lock made on the watch.
 */
package com.samsung.android.watch.findmywatch.sync;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.samsung.android.watch.findmywatch.WatchTestBase;
import com.samsung.android.watch.findmywatch.sync.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SyncServiceTest extends WatchTestBase {
    private static final String STOP_ALERT = "{\"msg_id\":\"fmw-stopalert-req\"}";

    @Test
    public void unlockOnAnUnlockedWatchSendsNothing() {
        // Unlocking a watch that was never locked sends nothing. After a lock, the unlock is sent.
        play("unlock");
        assertToPhone();
        play("lock", "unlock");
        assertToPhone("{\"msg_id\":\"fmw-lockdevice-req\"}", "{\"msg_id\":\"fmw-unlockdevice-req\"}");
    }

    @Test
    public void stopBeforeTheAlertIsReadyIsReplayedWhenItIs() {
        // receive does not settle, so both requests are handled before the alert is open. The
        // single settle then opens the alert, applies the pending stop and closes the alert again.
        watch.receive(START_ALERT);
        watch.receive(STOP_ALERT);
        watch.settle();
        assertNull(watch.alert());
        assertToPhone(STARTED, "{\"msg_id\":\"fmw-stopalert-rsp\",\"result\":true}");
    }

    @Test
    public void aMessageAfterTheStopClearsTheReplay() {
        watch.receive(START_ALERT);
        watch.receive(STOP_ALERT);
        // A third message after the stop must drop the pending stop, so the alert stays open; drag
        // closes it at the end.
        watch.receive("{\"msg_id\":\"fmw-currentstate-req\"}");
        watch.settle();
        assertNotNull(watch.alert());
        play("drag");
    }

    @Test
    public void currentStateOverWifiKeepsTheLock() {
        PreferenceUtils.setFindMyWatchLockState(app, true);
        // Type 1 is not Bluetooth, so the lock stays, is reported as true, and no lock screen
        // service is started.
        play("{\"msg_id\":\"fmw-currentstate-req\",\"connection_type\":1}");
        assertToPhone("{\"msg_id\":\"fmw-currentstate-rsp\",\"lock_state\":true}");
        assertTrue(watch.startedForOthers().isEmpty());
        assertTrue(PreferenceUtils.getFindMyWatchLockState(app));
    }

    @Test
    public void thePhonesAnswerToALockOnTheWatchIsLogged() {
        // Only the log line is checked, under the app's FMW$-prefixed tag.
        play("{\"msg_id\":\"fmw-lockdevice-rsp\",\"result\":true}");
        assertTrue(ShadowLog.getLogsForTag("FMW$SyncService").stream()
                .anyMatch(log -> log.msg.equals("send message successfully for lock by watch")));
    }
}
