/*
 * Hosts the full-screen alert. It keeps the display on and builds its content only when it is
 * launched with the start-alert action; any other action, or none, finishes the activity at once.
 * On start it puts an AlertFragment in the content frame, reusing one that is already there, and
 * then constructs an AlertPresenter with this activity and that fragment. A later intent that
 * carries the stop-alert action, delivered to the running instance, closes the alert.
 */
package com.samsung.android.watch.findmywatch.ui.alert;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.watch.findmywatch.ApplicationConstants;
import com.samsung.android.watch.findmywatch.R;
import com.samsung.android.watch.findmywatch.ui.util.ActivityUtils;
import com.samsung.android.watch.findmywatch.util.Logger;

public class AlertActivity extends FragmentActivity {
    private static final String TAG = "AlertActivity";
    private static final String VERIFICATION_LOG = "VerificationLog";
    /**
     * Set in onCreate and onRestart and cleared by the next onResume, so the Executed verification
     * line is logged once per create or restart and not on every resume after a pause.
     */
    private boolean mExecuted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate()");
        Log.i(VERIFICATION_LOG, "onCreate");
        mExecuted = true;
        super.onCreate(savedInstanceState);
        // Adds the keep-screen-on window flag for the alert's lifetime; AlertFragment.setScreenOn
        // can clear or re-add this same flag later.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String action = getIntent().getAction();
        if (action != null) {
            Logger.d(TAG, "action : " + action);
            if (action.equals(ApplicationConstants.ACTION_MSG_ID_FMW_START_ALERT)) {
                setContentView(R.layout.activity_alert);
                FragmentManager fm = getSupportFragmentManager();
                AlertFragment fragment = (AlertFragment)
                        fm.findFragmentById(R.id.alert_content_frame);
                // A fragment that is already in the frame, such as one the fragment manager
                // restored after recreation, is reused instead of being stacked under a new one.
                if (fragment == null) {
                    fragment = AlertFragment.newInstance();
                    ActivityUtils.addFragmentToActivity(fm, fragment, R.id.alert_content_frame,
                            false, null);
                } else {
                    ActivityUtils.replaceFragmentToActivity(fm, fragment, R.id.alert_content_frame,
                            false, null);
                }
                new AlertPresenter(this, fragment);
            } else {
                // Nothing is inflated on this path, so the activity closes without showing any
                // content.
                Logger.e(TAG, "no matched action !! terminate alert app");
                finish();
            }
        } else {
            Logger.e(TAG, "action is null !! terminate alert app");
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i(VERIFICATION_LOG, "ON-RESUME");
        super.onResume();

        if(mExecuted) {
            mExecuted = false;
            Log.i(VERIFICATION_LOG, "Executed");
        }
    }

    @Override
    protected void onRestart() {
        Logger.d(TAG, "onRestart");
        mExecuted = true;
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy()");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d(TAG, "onNewIntent()");
        String action = intent.getAction();
        if(action != null) {
            Logger.d(TAG, "action : " + action);
            // Only the stop action is handled; other actions delivered to the running activity are
            // logged and ignored.
            if (action.equals(ApplicationConstants.ACTION_MSG_ID_FMW_STOP_ALERT)) {
                finish();
            }
		}
    }
}
