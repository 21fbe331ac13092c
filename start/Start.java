/*
 * Runs the app under Robolectric as a scripted watch. main passes the command line through a
 * system property to a JUnit run of run, which calls begin and feeds each session line to play.
 * play turns the first word into a broadcast, a touch or rotary event, a shadow or settings
 * change, or a phone message. settle and drain then run the loopers and start the services and the
 * alert the app asked for. What the app sent to the phone, the services it started in other
 * packages and the alert's controller are kept in fields that tests read through the public
 * getters. report prints only what is new since the previous line.
 */
package findmywatch.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.google.android.gms.wearable.DataLayer;
import com.samsung.android.watch.findmywatch.ApplicationConstants;
import com.samsung.android.watch.findmywatch.R;
import com.samsung.android.watch.findmywatch.receiver.FindMyWatchLockReceiver;
import com.samsung.android.watch.findmywatch.sync.SyncConstants;
import com.samsung.android.watch.findmywatch.sync.SyncService;
import com.samsung.android.watch.findmywatch.sync.util.PreferenceUtils;
import com.samsung.android.watch.findmywatch.ui.alert.AlertActivity;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The app's start, with Robolectric as the watch: `java findmywatch.start.Start SESSION [--log]`.
 * It starts the Application from the manifest, connects the phone on the data layer stand-in and
 * reads the session a line at a time (see the README), plays the host's part between lines and
 * prints what the watch did. --log prints the app's own log lines too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Node id under which the phone joins the data layer, and the sender named on every message
     * passed to receive.
     */
    private static final String PHONE = "phone";
    /**
     * Separates the app's own service starts from other packages' in drain, and leaves out
     * broadcasts whose action starts with it in report.
     */
    private static final String APP_PACKAGE = "com.samsung.android.watch.findmywatch";

    private Application mApp;
    private ShadowApplication mShadowApp;
    private ServiceController<SyncService> mSyncService;
    private ActivityController<AlertActivity> mAlert;
    private MediaPlayer mPlayer;
    private AudioManager mAudio;
    /**
     * Intents the host broadcast during the current line, so report does not print them as the
     * app's. report clears the list after each line.
     */
    private final List<Intent> mHostBroadcasts = new ArrayList<>();
    private final List<String> mToPhone = new ArrayList<>();
    private final List<Intent> mStartedForOthers = new ArrayList<>();
    /**
     * Cursors into mToPhone, mStartedForOthers, the shadow's broadcast list and the log, so each
     * report prints only the entries added since the last one.
     */
    private int mReportedToPhone;
    private int mReportedStarts;
    private int mBroadcasts;
    private int mLogs;
    private int mStartId;
    /**
     * Last state line printed; report prints the state again only when it differs.
     */
    private String mReported = "";

    public static void main(String[] args) {
        // JUnit passes run no arguments, so the command line goes through a system property. run
        // splits it on single spaces, so the session path must not contain one.
        System.setProperty("findmywatch.start", String.join(" ", args));
        // Running this one method through JUnitCore applies the class's Robolectric runner and
        // native graphics mode to it.
        Result result = new JUnitCore().run(Request.method(Start.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status is 1 when run failed or threw, and 0 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        String[] args = System.getProperty("findmywatch.start").split(" ");
        begin();
        // Blank lines and # lines are skipped without an echo. Every other line is echoed after >
        // before its effects are reported.
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            play(line);
            // --log must be the second argument to print the app's FMW$ log lines as well.
            report(args.length > 1 && args[1].equals("--log"));
        }
    }

    /**
     * Plays the host's part from the app's start on; the phone is connected.
     */
    public void begin() {
        // Time passes only when the session waits, and a frame at a time as the watch settles.
        ShadowChoreographer.setPaused(true);
        // Robolectric has already created the application from the manifest by the time the test
        // method runs.
        mApp = RuntimeEnvironment.getApplication();
        mShadowApp = shadowOf(mApp);
        // The signature permission covers the app's guarded broadcasts, and phone state covers
        // reading the call state.
        mShadowApp.grantPermissions(ApplicationConstants.PERMISSION_SIGNATURE,
                android.Manifest.permission.READ_PHONE_STATE);
        // Robolectric's player doubles its pending events each time a looping sound wraps, so the
        // host gives the sound a length that no alert (at most 180 s) reaches.
        ShadowMediaPlayer.addMediaInfo(sound(), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // Keeps the most recently created MediaPlayer, which the host treats as the alert's
        // player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayer = player);
        connectPhone();
    }

    /**
     * Plays one line of a session, then lets the watch settle.
     */
    public void play(String line) throws IOException {
        // The first word picks the action and the second word, if any, is its argument; further
        // words are ignored. A JSON line falls to the default case, which uses the whole line.
        String[] words = line.split("\\s+");
        String argument = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "lock":
            case "unlock":
                // An explicit broadcast to the app's lock receiver with the lock flag, naming the
                // lock screen package as origin.
                broadcast(new Intent().setComponent(new ComponentName(mApp, FindMyWatchLockReceiver.class))
                        .putExtra("lock", words[0].equals("lock"))
                        .putExtra("origin", SyncConstants.LOCK_SCREEN_PKG_NAME));
                break;
            case "drag":
            case "tap":
                if (alert() != null) {
                    View button = alert().findViewById(R.id.circle_button_image_view);
                    // Half the press shape's width plus one pixel, so a drag ends just past the
                    // edge that CircleDismissViewTest shows is needed.
                    int edge = alert().findViewById(R.id.circle_button_press_wave).getLayoutParams().width / 2 + 1;
                    int[] at = new int[2];
                    // Coordinates are taken in the window, because the activity dispatches touches
                    // in window coordinates.
                    button.getLocationInWindow(at);
                    float x = at[0] + button.getWidth() / 2f;
                    float y = at[1] + button.getHeight() / 2f;
                    touch(MotionEvent.ACTION_DOWN, x, y);
                    // drag moves out in four equal quarter steps, and tap makes no moves, so it is
                    // just a down and an up. For example, a width of 100 gives an edge of 51 and
                    // moves at x plus 12.75, 25.5, 38.25 and 51.
                    for (int step = 1; words[0].equals("drag") && step <= 4; step++) {
                        touch(MotionEvent.ACTION_MOVE, x + edge * step / 4f, y);
                    }
                    // The up is sent at the centre, after the last move has already reached the
                    // edge.
                    touch(MotionEvent.ACTION_UP, x, y);
                }
                break;
            case "talkback":
                AccessibilityManager accessibility = mApp.getSystemService(AccessibilityManager.class);
                shadowOf(accessibility).setTouchExplorationEnabled(argument.equals("on"));
                shadowOf(accessibility).setEnabled(argument.equals("on"));
                break;
            case "rotary":
                if (alert() != null) {
                    MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
                    MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
                    // A single rotary encoder scroll with axis value -1, sent to the alert as a
                    // generic motion event.
                    coords.setAxisValue(MotionEvent.AXIS_SCROLL, -1f);
                    long now = SystemClock.uptimeMillis();
                    alert().dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1,
                            new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords},
                            0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_ROTARY_ENCODER, 0));
                }
                break;
            case "leave":
                if (alert() != null) {
                    // Only pauses the alert's controller; the alert is not stopped or destroyed
                    // here.
                    mAlert.pause();
                }
                break;
            case "call":
            case "idle":
                // A call is the whole watch's: the app's and the alert's context each have a TelephonyManager.
                int callState = words[0].equals("call") ? TelephonyManager.CALL_STATE_RINGING : TelephonyManager.CALL_STATE_IDLE;
                // The app's TelephonyManager always gets the state. The alert's own manager is set
                // only while an alert is open.
                shadowOf(mApp.getSystemService(TelephonyManager.class)).setCallState(callState, "01234");
                if (alert() != null) {
                    shadowOf(alert().getSystemService(TelephonyManager.class)).setCallState(callState, "01234");
                }
                break;
            // Each pass settles once, which moves the clock on by one frame delay, until the given
            // whole seconds have passed. A missing or non-numeric argument throws
            // NumberFormatException.
            case "wait":
                // A frame at a time, as the watch draws them.
                for (long end = SystemClock.uptimeMillis() + Integer.parseInt(argument) * 1000L;
                        SystemClock.uptimeMillis() < end; ) {
                    settle();
                }
                break;
            case "disconnect":
                // Drops the phone from the data layer. connect rejoins it with a fresh listener
                // that again fills mToPhone.
                DataLayer.of(mApp).disconnect(PHONE);
                break;
            case "connect":
                connectPhone();
                break;
            case "spp-lost":
                // Reports the SPP link on this fixed UUID as disconnected. The same broadcast with
                // a different UUID is ignored, as AlertPresenterTest shows.
                broadcast(new Intent(BluetoothDevice.ACTION_SEC_SPP_CONNECTION_STATE_CHANGED)
                        .putExtra(BluetoothDevice.EXTRA_UUID, ParcelUuid.fromString("5e8945b0-9525-11e3-a5e2-0800200c9a66"))
                        .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
                break;
            case "bezel":
                // Writes 1 for on and 0 for any other argument.
                Settings.Global.putInt(mApp.getContentResolver(), "setting_touch_bezel_on", argument.equals("on") ? 1 : 0);
                break;
            case "screen":
                screen(argument);
                break;
            default:
                // Any other line that starts with { is taken as a phone message. Other unknown
                // words print a notice and still settle.
                if (line.startsWith("{")) {
                    receive(line);
                } else {
                    System.out.println("unknown: " + words[0]);
                }
        }
        // Every line ends with a settle, so its effects are done before the next line. receive
        // alone does not settle.
        settle();
    }

    /**
     * The phone sends this JSON to the watch; the watch does not settle yet.
     */
    public void receive(String json) {
        // Calls the sync service's handler directly, creating the service first if needed, as if
        // PHONE had sent the UTF-8 bytes on the sync path.
        syncService().onMessageReceived(new DataLayer.Message(PHONE, SyncConstants.SYNC_URI_PATH,
                json.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The alert on the screen, or null.
     */
    public AlertActivity alert() {
        // drain sets mAlert to null once the alert finishes, so this returns null after a dismiss.
        return mAlert == null ? null : mAlert.get();
    }

    /**
     * What the watch sent to the phone, oldest first.
     */
    public List<String> toPhone() {
        // The live list rather than a copy, so callers see later messages and may clear it.
        return mToPhone;
    }

    /**
     * The services that the app started in other packages, oldest first.
     */
    public List<Intent> startedForOthers() {
        return mStartedForOthers;
    }

    public MediaPlayer player() {
        // Set by the create listener in begin; null until a player is created.
        return mPlayer;
    }

    /**
     * Where the alert's player reads its sound from.
     */
    public DataSource sound() {
        // The raw resource URI of the alert sound. begin gives it a 600 s length, and tests can
        // register a failure on it.
        return DataSource.toDataSource(mApp, Uri.parse("android.resource://" + APP_PACKAGE + "/raw/find_my_watch"));
    }

    /**
     * The app's SyncService, created as the data layer or a start of it would create it.
     */
    public SyncService syncService() {
        // Created once and reused, so messages and start commands all reach the same service
        // instance.
        if (mSyncService == null) {
            mSyncService = Robolectric.buildService(SyncService.class).create();
        }
        return mSyncService.get();
    }

    private void connectPhone() {
        // Each message the app sends to the phone is decoded as UTF-8 and appended to mToPhone.
        // The phone connects under the capability constant passed here.
        DataLayer.of(mApp).connect(PHONE, event -> mToPhone.add(new String(event.getData(), StandardCharsets.UTF_8)),
                SyncConstants.Capability.FIND_MY_WATCH_FOR_MOBILE);
    }

    private void broadcast(Intent intent) {
        // Recorded so report can leave the host's own broadcasts out.
        mHostBroadcasts.add(intent);
        mApp.sendBroadcast(intent);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; the event goes through the alert's window like a
        // real touch.
        alert().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void screen(String file) throws IOException {
        if (alert() == null) {
            System.out.println("screen: no alert is showing");
            return;
        }
        View decor = alert().getWindow().getDecorView();
        // Draws the whole window into an ARGB bitmap of the decor's current size and writes it as
        // PNG, which is lossless, so the quality argument has no effect.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    /**
     * Does what the watch does before the next step, which comes a frame later at the earliest:
     * runs what is due, lets a frame pass (layout and drawing), and runs what is due again.
     */
    public void settle() {
        drain();
        // idleFor moves the clock on by one frame delay and runs whatever falls due on the way,
        // frame callbacks included.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        drain();
    }

    /**
     * Runs the main looper and the app's worker threads, starts what the app started and ends the
     * alert when it finishes, until nothing is left to do; no time passes.
     */
    private void drain() {
        boolean busy = true;
        while (busy) {
            // Runs only what is already due on the main looper; the clock does not move.
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Loopers whose thread has quit are skipped.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            // busy starts true only if the main looper still has work due. Any service or activity
            // taken below, or a closed alert, sets it again so another pass runs.
            busy = !shadowOf(Looper.getMainLooper()).isIdle();
            for (Intent intent = mShadowApp.getNextStartedService(); intent != null;
                    intent = mShadowApp.getNextStartedService(), busy = true) {
                // Services in other packages are recorded but not run. Every start in the app's
                // package goes to the single SyncService with the next start id, counting from 1.
                if (!APP_PACKAGE.equals(intent.getComponent().getPackageName())) {
                    mStartedForOthers.add(intent);
                    continue;
                }
                syncService();
                mSyncService.withIntent(intent).startCommand(0, ++mStartId);
            }
            for (Intent intent = mShadowApp.getNextStartedActivity(); intent != null;
                    intent = mShadowApp.getNextStartedActivity(), busy = true) {
                // Every started activity is treated as the alert. While one is open, the intent is
                // delivered to it as a new intent. Otherwise setup creates, starts and resumes a
                // new alert, and its context's AudioManager is kept for report.
                if (alert() != null) {
                    mAlert.newIntent(intent);
                } else {
                    mAlert = Robolectric.buildActivity(AlertActivity.class, intent).setup();
                    mAudio = alert().getSystemService(AudioManager.class);
                    System.out.println("alert opened");
                }
            }
            // A finishing alert is closed and dropped here, which is what makes alert() return
            // null after a dismiss.
            if (alert() != null && alert().isFinishing()) {
                mAlert.close();
                mAlert = null;
                System.out.println("alert closed");
                busy = true;
            }
        }
    }

    private void report(boolean appLog) {
        // Prints only the messages added since the last report.
        for (; mReportedToPhone < mToPhone.size(); mReportedToPhone++) {
            System.out.println("phone <- " + mToPhone.get(mReportedToPhone));
        }
        for (; mReportedStarts < mStartedForOthers.size(); mReportedStarts++) {
            Intent intent = mStartedForOthers.get(mReportedStarts);
            System.out.println("start service " + intent.getComponent().flattenToShortString() + " " + describe(intent));
        }
        List<Intent> broadcasts = mShadowApp.getBroadcastIntents();
        for (; mBroadcasts < broadcasts.size(); mBroadcasts++) {
            Intent intent = broadcasts.get(mBroadcasts);
            // Leaves out the host's own broadcasts from this line and any broadcast whose action
            // starts with the app package.
            if (!mHostBroadcasts.contains(intent) && !intent.getAction().startsWith(APP_PACKAGE)) {
                System.out.println("broadcast " + describe(intent));
            }
        }
        mHostBroadcasts.clear();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; mLogs < logs.size(); mLogs++) {
            ShadowLog.LogItem log = logs.get(mLogs);
            // Analytics lines always print, and the app's FMW$ lines print only with --log; &&
            // binds tighter than ||.
            if (log.tag.equals(SamsungAnalytics.TAG) || appLog && log.tag.startsWith("FMW$")) {
                System.out.println("log " + log.tag + ": " + log.msg);
            }
        }
        // The alert's context has its own AudioManager here; the alert sets the alarm volume on it.
        AudioManager audio = mAudio != null ? mAudio : mApp.getSystemService(AudioManager.class);
        // The sound counts as on only while the shadow player is in the STARTED state.
        boolean sound = mPlayer != null && shadowOf(mPlayer).getState() == ShadowMediaPlayer.State.STARTED;
        Vibrator vibrator = mApp.getSystemService(Vibrator.class);
        // One line with lock state, sound and looping, alarm volume against its maximum, and
        // vibration with its repeat index.
        String state = "lock state " + PreferenceUtils.getFindMyWatchLockState(mApp)
                + ", sound " + (sound ? "on (looping " + mPlayer.isLooping() + ")" : "off")
                + ", alarm volume " + audio.getStreamVolume(AudioManager.STREAM_ALARM)
                + " of " + audio.getStreamMaxVolume(AudioManager.STREAM_ALARM)
                + ", vibration " + (shadowOf(vibrator).isVibrating() ? "on (repeat from "
                + shadowOf(vibrator).getRepeat() + ")" : "off");
        if (!Objects.equals(state, mReported)) {
            System.out.println(state);
            mReported = state;
        }
    }

    private static String describe(Intent intent) {
        // The action and a space, then the extras bundle's string form; each part is left out when
        // it is absent.
        return (intent.getAction() == null ? "" : intent.getAction() + " ")
                + (intent.getExtras() == null ? "" : intent.getExtras().toString());
    }
}
