/*
 * Runs the watch's find-me alert screen: start() registers call-state, accessibility, broadcast
 * and data-layer listeners and asks SyncService to ready the alert, then startAlert() starts a
 * 180-second timeout and posts looping alarm sound plus vibration to a worker thread. Exits
 * include a dismiss swipe, two rotary turns, a call, a stop broadcast, a lost node or capability,
 * the timeout and pausing. Each tells the view to terminate the activity, and most first send
 * SyncService a finish reason and set mOnDestroying so onPause does not add a found-device finish.
 * A ReentrantLock guards mMediaPlayer across the worker task, its prepared callback and
 * stopSoundVibration, and end() undoes what start() set up.
 */
package com.samsung.android.watch.findmywatch.ui.alert;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.accessibility.AccessibilityManager;

import com.samsung.android.watch.findmywatch.ApplicationConstants;
import com.samsung.android.watch.findmywatch.DataLayerManager;
import com.samsung.android.watch.findmywatch.R;
import com.samsung.android.watch.findmywatch.sync.SyncService;
import com.samsung.android.watch.findmywatch.ui.util.UiUtil;
import com.samsung.android.watch.findmywatch.util.Logger;
import com.samsung.android.watch.findmywatch.util.SamsungAnalyticsConstants;
import com.samsung.android.watch.findmywatch.util.SamsungAnalyticsLogUtil;
import com.samsung.android.watch.findmywatch.util.broadcast.BroadcastUtil;
import com.samsung.android.watch.findmywatch.util.thread.WorkerHandler;
import com.samsung.android.watch.findmywatch.util.thread.WorkerTask;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public class AlertPresenter implements AlertContract.Presenter, DataLayerManager.DataLayerConnectionListener {
    private static final String TAG = "AlertPresenter";

    /**
     * Timer tick period in milliseconds; onTick is empty, so only the final onFinish has an
     * effect.
     */
    private static final int COUNT_DOWN_INTERVAL = 1000;
    /**
     * Window in milliseconds after the last rotary event; when it passes with no new event, the
     * rotary count resets and the cancel animation plays.
     */
    private static final long ROTARY_RESPONSE_TIME_LIMIT = 1000;
    private static final String ACCESSIBILITY_TEXT_COMMA = ", ";
    /**
     * Alert timeout in seconds, turned into 180 × 1000 = 180000 ms in startAlertTimer.
     */
    private static final int ALERT_MAX_TIME = 180;
    /**
     * Settings.Global key read by isBezelSupported, where a value of 1 means the touch bezel is
     * on.
     */
    private static final String SETTING_TOUCH_BEZEL_ON = "setting_touch_bezel_on";
    private final Context mContext;
    private AlertContract.View mView;
    private final AudioManager mAudioManager;
    private Handler mRotaryResponseHandler = null;
    private int mRotaryDirection;
    /**
     * Rotary events seen inside the current response window; a count of 2 ends the alert.
     */
    private int mRotaryActionCount = 0;
    /**
     * The user's alarm volume saved by setMaxVolume; -1 until the sound has started.
     */
    private int mCurrentVolume = -1;

    /**
     * Held around every create, start, stop and release of mMediaPlayer so the worker thread and
     * the main thread never touch it at once.
     */
    private final ReentrantLock mLock = new ReentrantLock();
    /**
     * Created in start() and quit in end(); startAlert posts to it, so start() must run before
     * startAlert() and end().
     */
    private WorkerHandler mWorker;

    private AudioAttributes mAudioAttributes;
    private AudioFocusRequest mAudioFocusRequest;
    private MediaPlayer mMediaPlayer;
    private TelephonyManager mTelephonyManager;
    /**
     * True once an exit path has already reported its own finish reason, so onPause skips sending
     * the found-device finish.
     */
    private boolean mOnDestroying;
    private AccessibilityManager mAccessibilityManager;
    private CountDownTimer mCountDownTimer;

    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(final int state, final String incomingNumber) {
            // Both a ringing and an answered call end the alert, reported with the incoming-call
            // reason rather than found-device.
            if (TelephonyManager.CALL_STATE_RINGING == state ||
                TelephonyManager.CALL_STATE_OFFHOOK == state) {
                Logger.e(TAG, "Can't use Find My Watch during calls : " + state);
                mContext.startService(new Intent(mContext, SyncService.class).setAction(
                        ApplicationConstants.ACTION_MSG_ID_FMW_FINISH_ALERT_FOR_INCOMING_CALL));
                mView.terminateAlertActivity();
                mOnDestroying = true;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    private final AccessibilityManager.AccessibilityStateChangeListener
            mAccessibilityStateChangeListener = enabled -> {
        Log.i(TAG, "onAccessibilityStateChanged() : enabled(" + enabled + ")");
        if (enabled) {
            mView.setAccessibility(getDismissButtonDescription());
        }
    };

    public AlertPresenter(final Context context, final AlertContract.View view) {
        mContext = context;
        mView = view;

        // Hands this presenter back to the view so its button, rotary and animation callbacks
        // reach the methods below.
        mView.setPresenter(this);

        mAudioManager = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE));
    }

    @Override
    public void end() {
        Logger.d(TAG, "end()");
        if (null != mRotaryResponseHandler) {
            mRotaryResponseHandler.removeCallbacksAndMessages(null);
            mRotaryResponseHandler = null;
        }

        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }

        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        if (null != mAccessibilityManager) {
            mAccessibilityManager.removeAccessibilityStateChangeListener(
                    mAccessibilityStateChangeListener);
        }

        // Throws if start() never ran, because mWorker is only created there.
        mWorker.quit();
        mView.setScreenOn(false);
        stopSoundVibration();

        BroadcastUtil.unregister(mContext, mReceiver);

        DataLayerManager.getInstance().removeDataLayerConnectionListener(this);
        // Pairs with the init call in start(); the listener is removed first so no callback
        // arrives during teardown.
        DataLayerManager.getInstance().deInit(mContext);
    }

    @Override
    public void startAlert() {
        Logger.d(TAG, "startAlert()");
        startAlertTimer();
        startSoundVibration();

        if (UiUtil.isTalkBackEnabled(mContext)) {
            mView.setAccessibility(getDismissButtonDescription());
        }
    }

    @Override
    public void start() {
        Logger.d(TAG, "start()");
        // Appending this instance's string form gives each presenter's worker thread its own name.
        mWorker = WorkerHandler.createWorkerHandler("alert_worker@" + this);

        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        mAccessibilityManager = mContext.getSystemService(AccessibilityManager.class);
        mAccessibilityManager.addAccessibilityStateChangeListener(
                mAccessibilityStateChangeListener);

        mView.setScreenOn(true);

        BroadcastUtil.register(mContext, mReceiver);

        DataLayerManager.getInstance().init(mContext);
        // The result of this node check arrives later through onCheckConnectedNode, which ends the
        // alert when no node is connected.
        DataLayerManager.getInstance().checkNodeConnection(mContext);
        DataLayerManager.getInstance().addDataLayerConnectionListener(this);

        mContext.startService(new Intent(mContext, SyncService.class).setAction(
                ApplicationConstants.ACTION_MSG_ID_FMW_READY_ALERT));

        // Casts mContext to Activity inside closeQuickPanel, so the context passed to the
        // constructor must be an Activity.
        closeQuickPanel();
    }

    @Override
    public void onResume() {
        // With the bezel on, the sweep animation runs first and its end calls
        // onSweepAnimationFinished, which starts the circle animation; otherwise the circle starts
        // at once.
        if (isBezelSupported()) {
            mView.setSweepAnimation();
        } else {
            mView.setCircleAnimation(true);
        }
    }

    @Override
    public void onPause() {
        Logger.d(TAG, "onPause");
        if (!mOnDestroying) {
            mContext.startService(new Intent(mContext, SyncService.class).setAction(
                    ApplicationConstants.ACTION_MSG_ID_FMW_FINISH_ALERT_FOR_FOUND_DEVICE));

            mView.terminateAlertActivity();
        }

        // Runs on every pause, so sound, vibration, volume and audio focus are restored even when
        // the activity is already finishing.
        stopSoundVibration();
    }

    @Override
    public void onDismissButtonClicked() {
        Logger.d(TAG, "onDismissButtonClicked()");

        SamsungAnalyticsLogUtil.insertEvent(SamsungAnalyticsConstants.SCREEN_ID_SWIPE_ALERT,
                SamsungAnalyticsConstants.EVENT_ID_SWIPE_ALERT_DISMISS, -1L);

        mContext.startService(new Intent(mContext, SyncService.class).setAction(
                ApplicationConstants.ACTION_MSG_ID_FMW_FINISH_ALERT_FOR_FOUND_DEVICE));

        mView.terminateAlertActivity();
        mOnDestroying = true;
    }

    @Override
    public void onDismissButtonPressed(final Boolean pressed) {
        Logger.d(TAG, "onDismissButtonPressed():" + pressed);
        // The circle animation is paused while the button is held and resumes on release.
        mView.setCircleAnimation(!pressed);
    }

    @Override
    public void onDismissButtonDragged(final Float progress) {
        mView.setDismissButtonDragEvent(progress);
    }

    @Override
    public void onSweepAnimationFinished() {
        Logger.d(TAG, "onSweepAnimationFinished()");
        mView.setCircleAnimation(true);
    }

    @Override
    public void onRotaryEventCallback(final float amount) {
        if (0 < amount) {
            mRotaryDirection = ApplicationConstants.RotaryDirection.COUNTER_CLOCK_WISE;

        } else {
            mRotaryDirection = ApplicationConstants.RotaryDirection.CLOCK_WISE;
        }

        // Drops the pending reset from the previous event so only the newest event's window can
        // clear the count.
        if (null != mRotaryResponseHandler) {
            mRotaryResponseHandler.removeCallbacksAndMessages(null);
            mRotaryResponseHandler = null;
        }

        // Bound to the main looper, so the reset and finish runnables run on the UI thread
        // together with the view calls.
        mRotaryResponseHandler = new Handler(Looper.getMainLooper());
        mRotaryResponseHandler.postDelayed(() -> {
            Logger.d(TAG, "RotaryResponseHandler.postDelayed()");
            if (0 < mRotaryActionCount) {
                mRotaryActionCount = 0;
                mView.setRotaryCancelAnimation();
            }

        }, ROTARY_RESPONSE_TIME_LIMIT);

        if (1 == ++mRotaryActionCount) {
            mView.setRotaryStartAnimation();

        } else if (1 < mRotaryActionCount) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                mContext.startService(new Intent(mContext, SyncService.class).setAction(
                        ApplicationConstants.ACTION_MSG_ID_FMW_FINISH_ALERT_FOR_FOUND_DEVICE));

                mView.terminateAlertActivity();
                mOnDestroying = true;
            }, 400);
        }
    }

    @Override
    public void onCheckConnectedNode(final boolean connected) {
        Logger.w(TAG, "onCheckConnectedNode:" + connected);
        if (!connected) {
            mView.terminateAlertActivity();
        }
    }

    @Override
    public void onCapabilityChanged(final boolean exist) {
        Logger.w(TAG, "onCapabilityChanged:" + exist);
        if (!exist) {
            mView.terminateAlertActivity();
        }
    }

    private final BroadcastUtil.Receiver mReceiver = new BroadcastUtil.Receiver() {
        @Override
        public void setIntentFilter(final IntentFilter intentFilter) {
            intentFilter.addAction(ApplicationConstants.ACTION_MSG_ID_FMW_STOP_ALERT);
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction() != null) {
                Logger.d(TAG, "onReceive() : " + intent.getAction());
                switch (intent.getAction()) {
                    case ApplicationConstants.ACTION_MSG_ID_FMW_STOP_ALERT:
                        mView.terminateAlertActivity();
                        mOnDestroying = true;
                        break;
                    default:
                        break;
                }
            } else {
                Logger.e(TAG, "getAction() is null !!");
            }
        }
    };

    private void startAlertTimer() {
        // Any earlier timer is cancelled first, so only one timeout can fire onFinish.
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        mCountDownTimer = new CountDownTimer(ALERT_MAX_TIME * 1000, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(final long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Logger.e(TAG, "max time is over !! stop find my watch");
                mContext.startService(new Intent(mContext, SyncService.class).setAction(
                        ApplicationConstants.ACTION_MSG_ID_FMW_FINISH_ALERT_FOR_TIME_OVER));
                mView.terminateAlertActivity();
                mOnDestroying = true;
            }
        }.start();
    }

    /**
     * Sound setup runs on the worker thread because MediaPlayer.prepare() blocks.
     */
    private void startSoundVibration() {
        Logger.d(TAG, "startSoundVibration()");
        mWorker.post(new TaskPlayFeedback());
    }

    private void stopSoundVibration() {
        Logger.d(TAG, "stopSoundVibration()");
        // Taken before restoring the volume and releasing the player, so a feedback task or
        // prepared callback running at the same time waits, then finds mMediaPlayer null and plays
        // nothing.
        mLock.lock();
        setCurrentVolume();

        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
        mLock.unlock();
    }

    /**
     * Saves the user's alarm volume for setCurrentVolume, raises the alarm stream to its maximum
     * with no flags (so no volume UI), then requests transient focus.
     */
    private void setMaxVolume() {
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
        setAudioFocus(true);
    }

    private void setCurrentVolume() {
        // Restores the value saved by setMaxVolume. If the sound never started, nothing was
        // raised or saved, so the volume is left as it is.
        if (0 <= mCurrentVolume) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, mCurrentVolume, 0);
        }
        setAudioFocus(false);
    }

    /**
     * The focus request is built once and kept, so abandoning focus passes the same object that
     * was used to request it.
     */
    private void setAudioFocus(final boolean using) {
        if (using) {
            if (null == mAudioFocusRequest) {
                mAudioFocusRequest = new AudioFocusRequest.Builder(
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setAudioAttributes(getAudioAttributes())
                        .build();
            }

            mAudioManager.requestAudioFocus(mAudioFocusRequest);
        } else {
            if (null != mAudioFocusRequest) {
                mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
            }
        }
    }

    /**
     * Built once with alarm usage and shared by the player and the focus request, so the sound
     * plays on the alarm stream whose volume setMaxVolume raised.
     */
    private AudioAttributes getAudioAttributes() {
        if (null == mAudioAttributes) {
            mAudioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                    .build();
        }

        return mAudioAttributes;
    }

    class TaskPlayFeedback extends WorkerTask {
        /**
         * Runs on the worker thread and builds an android.resource URI from the package, type and
         * entry names of the raw sound, then sets the player to loop on the alarm stream. Volume,
         * playback and vibration begin only in the prepared callback.
         */
        @Override
        public void execute() {
            mLock.lock();
            mMediaPlayer = new MediaPlayer();
            try {
                final Resources resources = mContext.getResources();
                final Uri uri = new Uri.Builder()
                        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                        .authority(resources.getResourcePackageName(R.raw.find_my_watch))
                        .appendPath(resources.getResourceTypeName(R.raw.find_my_watch))
                        .appendPath(resources.getResourceEntryName(R.raw.find_my_watch))
                        .build();
                mMediaPlayer.setDataSource(mContext, uri);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.setAudioAttributes(getAudioAttributes());
                mMediaPlayer.prepare();

            } catch (IOException e) {
                Logger.e(TAG, "MediaPlayer error : " + e.getMessage());
            }

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    Logger.d(TAG, "MediaPlayer onPrepared()");
                    mLock.lock();
                    // stopSoundVibration may have released and nulled the player after this task
                    // ran; then the volume is left alone and nothing starts.
                    if (null != mMediaPlayer) {
                        setMaxVolume();
                        mp.start();

                        ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE))
                                .vibrate(VibrationEffect.semCreateWaveform(
                                        HapticFeedbackConstants.semGetVibrationIndex(111), 0,
                                        VibrationEffect.SemMagnitudeType.TYPE_MAX));

                    } else {
                        Logger.e(TAG, "mediaPlayer already destroyed");
                    }
                    mLock.unlock();
                }
            });

            mLock.unlock();
        }
    }

    private void closeQuickPanel() {
        // Sent with a permission, so only receivers holding that permission get it; the extra
        // names this activity to the receiver.
        Logger.d(TAG, "closeQuickPanel");
        Intent closeQuickPanelIntent = new Intent(
                "com.google.android.apps.wearable.systemui.CLOSE_QUICK_PANEL");

        ComponentName componentName = ((Activity) mContext).getComponentName();

        closeQuickPanelIntent.putExtra("componentName", componentName);
        mContext.sendBroadcast(closeQuickPanelIntent,
                "com.google.android.apps.wearable.systemui.permission.DISABLE_EXPAND_QUICK_PANEL");
    }

    private String getDismissButtonDescription() {
        // Joins the dismiss text and the button text with a comma and space, such as "<dismiss>,
        // <button>", for the spoken description.
        return mContext.getResources().getString(R.string.dismiss_alert) +
                ACCESSIBILITY_TEXT_COMMA +
                mContext.getResources().getString(R.string.button);
    }

    private boolean isBezelSupported() {
        // A missing setting reads as 0, so the bezel counts as off unless the value is exactly 1.
        if (Settings.Global.getInt(mContext.getContentResolver(), SETTING_TOUCH_BEZEL_ON, 0) == 1) {
            return true;
        }
        return false;
    }
}
