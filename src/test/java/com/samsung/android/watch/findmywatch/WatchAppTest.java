/*
 * Checks the app end to end through the host in Start. Each test plays session lines, or calls
 * Start directly, and then asserts several things: what reached the phone, which alert or
 * other-package service the app started, the alert's views, and the host's audio, vibration,
 * broadcast and log state. Every test begins from WatchTestBase.startWatch, so the phone is
 * already connected and nothing has been sent yet. assertToPhone clears what it checked, so a
 * later call sees only newer messages.
 */
package com.samsung.android.watch.findmywatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.watch.findmywatch.sync.SyncConstants;
import com.samsung.android.watch.findmywatch.sync.util.PreferenceUtils;
import com.samsung.android.watch.findmywatch.ui.alert.AlertActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowVibrator;

/**
 * One test for each thing the watch does for the phone and the user, from the app's start to
 * bad input.
 */
public class WatchAppTest extends WatchTestBase {

    @Test
    public void appStartListensForTheCapabilityAndTheSppLink() {
        // analytics() returns the analytics log lines in log order, so index 0 is the earliest
        // one, and it must carry the app version.
        assertTrue(analytics().get(0).contains("version=1.0.00.55"));
        // The data layer manager instance itself must be among the receivers registered on the
        // application, with a filter holding the SPP connection state action that Start's spp-lost
        // line broadcasts.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(wrapper ->
                wrapper.getBroadcastReceiver() == DataLayerManager.getInstance()
                        && wrapper.getIntentFilter().hasAction(BluetoothDevice.ACTION_SEC_SPP_CONNECTION_STATE_CHANGED)));
        // A one-element array lets the anonymous listener write the result. It starts true, so the
        // final assertFalse passes only if onCapabilityChanged(false) really arrived.
        boolean[] connected = {true};
        DataLayerManager.DataLayerConnectionListener listener = new DataLayerManager.DataLayerConnectionListener() {
            @Override
            public void onCheckConnectedNode(boolean nodeConnected) {
            }

            @Override
            public void onCapabilityChanged(boolean capabilityConnected) {
                connected[0] = capabilityConnected;
            }
        };
        // The listener is attached only around the disconnect line, so it records the capability
        // change from that line alone. It is removed before the assert so the shared manager keeps
        // no test listener.
        DataLayerManager.getInstance().addDataLayerConnectionListener(listener);
        play("disconnect");
        DataLayerManager.getInstance().removeDataLayerConnectionListener(listener);
        assertFalse(connected[0]);
    }

    @Test
    public void startAlertOpensTheAlertUnlessACallIsGoingOn() {
        // With no call going on, the start request opens the alert with the start-alert action,
        // and the phone gets exactly one successful start reply.
        play(START_ALERT);
        assertEquals(ApplicationConstants.ACTION_MSG_ID_FMW_START_ALERT, watch.alert().getIntent().getAction());
        assertToPhone(STARTED);

        // drag dismisses the first alert, which sends the found-device finish. call then sets a
        // ringing call, so the second start request must open nothing and is refused with the
        // during_call reason.
        play("drag", "call", START_ALERT);
        assertNull(watch.alert());
        assertToPhone(FOUND_DEVICE, "{\"msg_id\":\"fmw-startalert-rsp\",\"result\":false,\"reason\":\"during_call\"}");
    }

    @Test
    public void alertScreenRingsVibratesAndKeepsTheScreenOn() {
        play(START_ALERT);
        AlertActivity alert = watch.alert();
        // The alert's background image is expected to carry a black SRC_ATOP tint.
        assertEquals(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) alert.findViewById(R.id.blur_bg)).getColorFilter());
        assertEquals(View.VISIBLE, alert.findViewById(R.id.current_time).getVisibility());
        assertFalse(((TextView) alert.findViewById(R.id.find_watch_text)).getText().toString().isEmpty());
        assertEquals(View.VISIBLE, alert.findViewById(R.id.circle_button_ringing_wave).getVisibility());
        // The alert sound must be both playing and looping.
        assertTrue(watch.player().isPlaying() && watch.player().isLooping());
        AudioManager audio = alert.getSystemService(AudioManager.class);
        // The AudioManager is read from the alert's context because that is the one the alert
        // raises; the alarm stream must sit at its maximum while the alert rings.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        ShadowVibrator vibrator = shadowOf(app.getSystemService(Vibrator.class));
        assertTrue(vibrator.isVibrating());
        // A repeat index of 0 means the vibration pattern loops from its first element.
        assertEquals(0, vibrator.getRepeat());
        assertTrue((alert.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The alert asks the quick panel to close, passing its own component name as the
        // componentName extra.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(intent ->
                "com.google.android.apps.wearable.systemui.CLOSE_QUICK_PANEL".equals(intent.getAction())
                        && alert.getComponentName().equals(intent.getParcelableExtra("componentName"))));
        // Showing the alert logs a screen view for screen FMP002.
        assertTrue(analytics().contains("{type=screen_view, screen=FMP002}"));

        // After the dismiss, the alarm volume is expected back at 0, vibration off and the player
        // stopped.
        play("drag");
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertFalse(vibrator.isVibrating());
        assertFalse(watch.player().isPlaying());
    }

    @Test
    public void draggingTheButtonAwayDismissesTheAlert() {
        // Start's drag line goes just past the press shape's edge, which dismisses the alert, so
        // the found-device finish follows the start reply.
        play(START_ALERT, "drag");
        assertNull(watch.alert());
        assertToPhone(STARTED, FOUND_DEVICE);
        // The dismiss logs event FMP003 on screen FMP002.
        assertTrue(analytics().contains("{type=event, screen=FMP002, event=FMP003}"));
    }

    @Test
    public void alertEndsItselfAfter180Seconds() {
        // wait advances the clock a frame at a time. The alert is still open after 179 s and gone
        // once the 180th second has passed.
        play(START_ALERT, "wait 179");
        assertNotNull(watch.alert());
        play("wait 1");
        assertNull(watch.alert());
        // A timed-out alert reports time_over to the phone instead of found_device.
        assertToPhone(STARTED, "{\"msg_id\":\"fmw-finishalert-req\",\"type\":\"time_over\"}");
    }

    @Test
    public void stopFromThePhoneClosesTheAlert() {
        // A stop request on an open alert closes it and gets a successful stop reply, with no
        // finish request sent.
        play(START_ALERT, "{\"msg_id\":\"fmw-stopalert-req\"}");
        assertNull(watch.alert());
        assertToPhone(STARTED, "{\"msg_id\":\"fmw-stopalert-rsp\",\"result\":true}");
    }

    @Test
    public void lockFromThePhoneStartsTheLockScreen() {
        // The pin and contact text go as extras to the lock screen service in another package.
        // Start records that start in startedForOthers and does not run it.
        play("{\"msg_id\":\"fmw-lockdevice-req\",\"pin\":\"1234\",\"contact_info\":\"Call me\"}");
        Intent lock = watch.startedForOthers().get(0);
        assertEquals(new ComponentName(SyncConstants.LOCK_SCREEN_PKG_NAME, SyncConstants.LOCK_SCREEN_SERVICE_NAME),
                lock.getComponent());
        assertEquals(ApplicationConstants.ACTION_MSG_ID_FMW_LOCK_SCREEN, lock.getAction());
        assertEquals("1234", lock.getStringExtra("pin"));
        assertEquals("Call me", lock.getStringExtra("contact_info"));
        assertToPhone("{\"msg_id\":\"fmw-lockdevice-rsp\",\"result\":true}");
        // The lock request also stores the locked state in preferences.
        assertTrue(PreferenceUtils.getFindMyWatchLockState(app));
    }

    @Test
    public void unlockFromThePhoneStartsTheLockScreen() {
        // The watch starts locked, so the test shows that the unlock request clears the stored
        // state.
        PreferenceUtils.setFindMyWatchLockState(app, true);
        play("{\"msg_id\":\"fmw-unlockdevice-req\"}");
        assertEquals(ApplicationConstants.ACTION_MSG_ID_FMW_UNLOCK_SCREEN_FROM_PHONE,
                watch.startedForOthers().get(0).getAction());
        assertToPhone("{\"msg_id\":\"fmw-unlockdevice-rsp\",\"result\":true}");
        assertFalse(PreferenceUtils.getFindMyWatchLockState(app));
    }

    @Test
    public void updatedContactInfoGoesToTheLockScreen() {
        play("{\"msg_id\":\"fmw-updateinfo-req\",\"contact_info\":\"Call me later\"}");
        Intent update = watch.startedForOthers().get(0);
        assertEquals(ApplicationConstants.ACTION_MSG_ID_FMW_UPDATE_CONTACT_INFO, update.getAction());
        assertEquals("Call me later", update.getStringExtra("contact_info"));
        assertToPhone("{\"msg_id\":\"fmw-updateinfo-rsp\",\"result\":true}");
    }

    @Test
    public void currentStateOverBluetoothUnlocksALockedWatchFirst() {
        PreferenceUtils.setFindMyWatchLockState(app, true);
        // connection_type 0 is the Bluetooth case (see SyncMsgTest). On a locked watch it first
        // starts the unlock action on the lock screen, then replies with lock_state false.
        play("{\"msg_id\":\"fmw-currentstate-req\",\"connection_type\":0}");
        assertEquals(ApplicationConstants.ACTION_MSG_ID_FMW_UNLOCK_SCREEN_FROM_PHONE,
                watch.startedForOthers().get(0).getAction());
        assertToPhone("{\"msg_id\":\"fmw-currentstate-rsp\",\"lock_state\":false}");
        assertFalse(PreferenceUtils.getFindMyWatchLockState(app));
    }

    @Test
    public void lockOnTheWatchIsStoredAndSentOnce() {
        // The lock line broadcasts to the app's lock receiver as the lock screen would. The sync
        // service must then have run in the foreground with notification id 1 and removed that
        // notification.
        play("lock");
        assertEquals(1, shadowOf(watch.syncService()).getLastForegroundNotificationId());
        assertTrue(shadowOf(watch.syncService()).getNotificationShouldRemoved());
        assertTrue(PreferenceUtils.getFindMyWatchLockState(app));
        assertToPhone("{\"msg_id\":\"fmw-lockdevice-req\"}");
        // A second lock on a watch that is already locked sends nothing to the phone.
        play("lock");
        assertToPhone();
    }

    @Test
    public void malformedOrUnknownInputGetsNoReply() {
        // The empty string goes to receive directly, because play treats only lines starting with
        // { as phone messages.
        watch.receive("");
        // A truncated JSON, an unknown id and a message without msg_id must all be dropped with no
        // reply and no service started.
        play("{\"msg_id\":", "{\"msg_id\":\"fmw-unknown-req\"}", "{\"pin\":\"1234\"}");
        assertToPhone();
        assertTrue(watch.startedForOthers().isEmpty());
    }
}
