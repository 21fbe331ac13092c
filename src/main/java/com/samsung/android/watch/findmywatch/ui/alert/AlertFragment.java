/*
 * Implements the view side of the alert. It inflates the layout, finds the blur background, time,
 * text, dismiss-button and sweep views, and forwards rotary scrolls, dismiss-button clicks,
 * presses and drags, and the end of the sweep animation to the presenter. The presenter has to be
 * injected through setPresenter before the fragment is created. Lifecycle calls then reach the
 * presenter in order: start() in onCreate, startAlert() once the views are wired in onCreateView,
 * onResume/onPause with the fragment, and end() in onDestroy. The presenter drives the screen back
 * through the animation, accessibility, screen-on and terminate methods.
 */
package com.samsung.android.watch.findmywatch.ui.alert;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.wearable.input.RotaryEncoderHelper;
import com.samsung.android.watch.findmywatch.R;
import com.samsung.android.watch.findmywatch.ui.alert.circle.CircleDismissView;
import com.samsung.android.watch.findmywatch.ui.alert.circle.SweepView;
import com.samsung.android.watch.findmywatch.ui.util.CapturedBlurHelper;
import com.samsung.android.watch.findmywatch.util.Logger;
import com.samsung.android.watch.findmywatch.util.SamsungAnalyticsConstants;
import com.samsung.android.watch.findmywatch.util.SamsungAnalyticsLogUtil;

import java.util.Optional;

public class AlertFragment extends Fragment implements AlertContract.View {
    private static final String TAG = "AlertFragment";
    private static final float CIRCLE_DIM = 0.25F;

    /**
     * Set only through setPresenter. onCreate is the only place that checks it for null; every
     * listener and the other lifecycle forwards dereference it directly.
     */
    private AlertContract.Presenter mPresenter;
    private android.view.View mView;
    private TextView mCurrentTimeView;
    private ImageView mBlurBg;
    private CircleDismissView mDismissButton;
    private SweepView mSweepView;
    private TextView mFindingWatchText;

    public AlertFragment() {
    }

    public static AlertFragment newInstance() {
        AlertFragment fragment = new AlertFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate()");
        // A missing presenter is only logged here, but onCreateView and the later callbacks use it
        // without a check, so setPresenter must run before this fragment is created.
        if(mPresenter == null) {
            Logger.e(TAG, "mPresenter is null !!");
        } else {
            mPresenter.start();
        }
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView()");
        mView = inflater.inflate(R.layout.fragment_alert, container, false);
        // Focus lets the root view receive the rotary scroll events, which are dispatched to the
        // focused view, so the listener below sees them.
        mView.requestFocus();
        mView.setOnGenericMotionListener((v, event) -> {
            // Only scroll events from the rotary encoder are consumed and forwarded. Returning
            // false passes every other generic motion event on to normal handling.
            if(event.getAction() == MotionEvent.ACTION_SCROLL && event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {
                float rotaryChange = RotaryEncoderHelper.getRotaryAxisValue(event);
                mPresenter.onRotaryEventCallback(rotaryChange);
                return true;
            }
            return false;
        });

        mBlurBg = mView.findViewById(R.id.blur_bg);
        CapturedBlurHelper.setCapturedBlurBg(requireContext(), mBlurBg);

        //current time
        mCurrentTimeView = mView.findViewById(R.id.current_time);

        //finding watch
        mFindingWatchText = mView.findViewById(R.id.find_watch_text);

        //dismiss button
        mDismissButton = mView.findViewById(R.id.circle_dismiss_view);
        // The dismiss view's callbacks are passed straight to the presenter without handling here;
        // the press state and drag progress arrive as the listener's boxed values.
        mDismissButton.setOnDismissListener(() -> mPresenter.onDismissButtonClicked());
        mDismissButton.setOnPressCircleListener(isPressed -> mPresenter.onDismissButtonPressed(isPressed));
        mDismissButton.setOnDragCircleListener(progress -> mPresenter.onDismissButtonDragged(progress));

        //sweep animation
        mSweepView = mView.findViewById(R.id.sweep_view);
        mSweepView.setOnAnimationEndListener(() -> mPresenter.onSweepAnimationFinished());

        // Runs after every view field is assigned and every listener is attached, so any view
        // command the presenter issues during startAlert finds those fields set.
        mPresenter.startAlert();

        SamsungAnalyticsLogUtil.insertScreenView(SamsungAnalyticsConstants.SCREEN_ID_SWIPE_ALERT);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume()");
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        Logger.d(TAG, "onPause()");
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy()");
        mPresenter.end();
        super.onDestroy();
    }

    @Override
    public void setPresenter(AlertContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void setDismissButtonPressEvent(Boolean isPressed) {

    }

    @Override
    public void setDismissButtonDragEvent(Float progress) {

    }

    @Override
    public void setSweepAnimation() {
        // Posts to the main looper, so the sweep starts 1000 ms after this call; the null check on
        // mSweepView runs when the delay ends, not when the task is posted.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            Optional.ofNullable(mSweepView).ifPresent(sweepView -> sweepView.start());
        },1000);
    }

    @Override
    public void setCircleAnimation(boolean start) {
        // Must be called after onCreateView, because the dismiss button is used here without the
        // null check that the rotary methods apply.
        if(start) mDismissButton.startAnimation();
        else mDismissButton.stopAnimation();
    }

    @Override
    public void setAccessibility(String gesture) {
        Logger.d(TAG, "setAccessibility()");
        // A null or empty gesture leaves the button unchanged. Otherwise the text becomes the
        // button image's content description, and a plain click, as a screen reader delivers it,
        // calls the same onDismissButtonClicked as the dismiss listener.
        if(TextUtils.isEmpty(gesture)) return;
        if(mDismissButton != null && mDismissButton.getCircleButtonImageView() != null) {
            mDismissButton.getCircleButtonImageView().setContentDescription(gesture);
            mDismissButton.getCircleButtonImageView().setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    Log.i(TAG, "(talkback mode) onClick()");
                    mPresenter.onDismissButtonClicked();
                }
            });
        }
    }

    @Override
    public void setRotaryStartAnimation() {
        Optional.ofNullable(mDismissButton).ifPresent(button -> button.rotaryStartAnimation());
    }

    @Override
    public void setRotaryCancelAnimation() {
        Optional.ofNullable(mDismissButton).ifPresent(button -> button.rotaryCancelAnimation());
    }

    @Override
    public void setScreenOn(boolean screenOn) {
        Logger.d(TAG, "setScreenOn() : " + screenOn);
        // Toggles the same keep-screen-on flag that AlertActivity adds in onCreate, so passing
        // false lets the display time out. requireActivity throws if the fragment is detached.
        if(screenOn) requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void terminateAlertActivity() {
        Logger.d(TAG, "terminateAlertActivity");
        // The circle animation is stopped first. If the fragment is no longer attached, the method
        // returns without finishing anything.
        if(mDismissButton != null) mDismissButton.stopAnimation();
        Activity activity = getActivity();
        if(activity == null) return;
        activity.finish();
    }
}
