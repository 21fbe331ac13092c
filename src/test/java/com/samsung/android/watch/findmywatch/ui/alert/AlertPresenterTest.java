/*
 * Tests the alert's ways to end through the host: bezel turns, taps with touch exploration on,
 * leaving the screen, an incoming call, and losing the phone or the SPP link. They also cover the
 * bezel sweep and an alert whose sound failed to start. Each test plays lines on Start and checks
 * the alert, its views and what reached the phone.
 */
package com.samsung.android.watch.findmywatch.ui.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioManager;
import android.os.ParcelUuid;
import android.view.View;

import com.samsung.android.watch.findmywatch.R;
import com.samsung.android.watch.findmywatch.WatchTestBase;
import com.samsung.android.watch.findmywatch.ui.alert.circle.CircleWaveView;
import com.samsung.android.watch.findmywatch.ui.alert.circle.SweepView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;

public class AlertPresenterTest extends WatchTestBase {
    @Test
    public void twoBezelTurnsWithinASecondDismissButTurnsApartDoNot() {
        // One rotary turn shows the press wave, and two seconds later the wave is hidden again.
        play(START_ALERT, "rotary");
        View press = watch.alert().findViewById(R.id.circle_button_press_wave);
        assertEquals(View.VISIBLE, press.getVisibility());
        play("wait 2");
        assertEquals(View.INVISIBLE, press.getVisibility());
        // Two turns two seconds apart do not dismiss. The last two, played back to back, dismiss
        // only after up to another second.
        play("rotary", "wait 2", "rotary", "rotary");
        assertNotNull(watch.alert());
        play("wait 1");
        assertNull(watch.alert());
        assertToPhone(STARTED, FOUND_DEVICE);
    }

    @Test
    public void aTapDismissesOnlyOnceTalkBackIsOn() {
        // A tap with touch exploration off does nothing. Turning it on relabels the button for
        // accessibility, and the next tap dismisses as a found device.
        play(START_ALERT, "tap", "talkback on");
        assertNotNull(watch.alert());
        assertEquals("Dismiss alert, Button",
                watch.alert().findViewById(R.id.circle_button_image_view).getContentDescription());
        play("tap");
        assertNull(watch.alert());
        assertToPhone(STARTED, FOUND_DEVICE);
        assertTrue(analytics().contains("{type=event, screen=FMP002, event=FMP003}"));
    }

    @Test
    public void leavingTheScreenCountsAsFound() {
        // Pausing the alert activity ends it as found.
        play(START_ALERT, "leave");
        assertNull(watch.alert());
        assertToPhone(STARTED, FOUND_DEVICE);
    }

    @Test
    public void aRingingCallEndsTheAlertWithItsOwnReasonAlone() {
        // A ringing call ends the alert with incoming_call, and no found-device finish follows.
        play(START_ALERT, "call");
        assertNull(watch.alert());
        assertToPhone(STARTED, "{\"msg_id\":\"fmw-finishalert-req\",\"type\":\"incoming_call\"}");
    }

    @Test
    public void losingThePhoneClosesTheAlert() {
        // Dropping the phone from the data layer closes the alert.
        play(START_ALERT, "disconnect");
        assertNull(watch.alert());

        // A disconnected state for a different UUID must be ignored, and a connected state for the
        // spp-lost UUID leaves the alert up. Only spp-lost, which is the disconnected state for
        // that same UUID, closes it.
        play("connect", START_ALERT);
        app.sendBroadcast(spp("00000000-0000-1000-8000-00805f9b34fb", BluetoothProfile.STATE_DISCONNECTED));
        app.sendBroadcast(spp("5e8945b0-9525-11e3-a5e2-0800200c9a66", BluetoothProfile.STATE_CONNECTED));
        watch.settle();
        assertNotNull(watch.alert());
        play("spp-lost");
        assertNull(watch.alert());

        // While the phone is disconnected, a start request opens no alert.
        play("disconnect", START_ALERT);
        assertNull(watch.alert());
    }

    @Test
    public void aBezelWatchSweepsBeforeTheWaveStarts() {
        // bezel on sets the global bezel setting. Two seconds in, the sweep is running and the
        // wave has no size yet; six seconds in, the sweep has stopped and the wave has grown.
        play("bezel on", START_ALERT, "wait 2");
        SweepView sweep = watch.alert().findViewById(R.id.sweep_view);
        CircleWaveView wave = watch.alert().findViewById(R.id.circle_button_ringing_wave);
        assertTrue(sweep.isRunning());
        assertEquals(0f, wave.getCircleSize(), 0f);
        play("wait 4");
        assertFalse(sweep.isRunning());
        assertTrue(wave.getCircleSize() > 0f);
        play("drag");
    }

    @Test
    public void anAlertWhoseSoundNeverStartedLeavesTheAlarmVolumeAlone() {
        // Setting the player's data source to the alert sound throws, so the alert runs without
        // sound.
        ShadowMediaPlayer.addException(watch.sound(), new IOException("busy"));
        play(START_ALERT);
        AudioManager audio = watch.alert().getSystemService(AudioManager.class);
        // A volume set by hand while the alert shows must survive the dismiss, since the alert
        // never raised the volume.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 4, 0);
        play("drag");
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    /**
     * Builds the SPP connection state broadcast with the given UUID and profile state, the same
     * shape that spp-lost sends.
     */
    private static Intent spp(String uuid, int state) {
        return new Intent(BluetoothDevice.ACTION_SEC_SPP_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_UUID, ParcelUuid.fromString(uuid))
                .putExtra(BluetoothProfile.EXTRA_STATE, state);
    }
}
