/*
 * Builds a circular dismiss button from an inflated layout. While idle, a looping wave animation
 * plays behind the button; a touch inside the button, or gaining focus, grows a press circle over
 * it. During a drag, the finger's distance from the button centre sets the press circle's cut-out
 * radius and is passed to the drag listener as progress, and reaching the threshold calls the
 * dismiss listener. onLayout sets the centre, radius and threshold that the touch math uses.
 * Releasing shrinks the press circle, and the wave restarts once the circle is hidden.
 */
package com.samsung.android.watch.findmywatch.ui.alert.circle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.watch.findmywatch.R;
import com.samsung.android.watch.findmywatch.util.Logger;

import java.util.Optional;

/**
 * Notification Dismiss View
 */
public class CircleDismissView extends FrameLayout implements View.OnTouchListener {
    private static final String TAG = "CircleDismissView";

    // child views
    private ImageView mCircleButtonImageView;
    /**
     * Icon drawn over the circle button; setCircleImageView replaces its image.
     */
    private ImageView mCircleButtonIconImageView;
    /**
     * Press circle shown during a touch. CircleClipView trims its own layout width on layout, and
     * half of that width becomes the dismiss threshold.
     */
    private CircleClipView mPressClipView;
    /**
     * Target of the looping wave animator built in createAnimation.
     */
    private CircleWaveView mWaveAnimView;

    // target drawable for inner circle button
    private int mCircleRes;

    // listener for dismiss
    private OnDismissListener mOnDismissListener;
    // listener for press circle
    private OnPressCircleListener mOnPressCircleListener;
    // listener for drag circle
    private OnDragCircleListener mOnDragCircleListener;

    // inner center view animator
    private Animator mWaveAnimator;

    // inner center view will be dismissed if this value is greater than or equal
    // to mThreshold
    private float mThreshold = 200f;

    // inner center view radius
    private float mCenterRadius = 0f;

    // inner clip view last radius
    private float mClipViewMinRadius = 0f;

    // inner center view x position
    private float mCenterX = 0f;

    // inner center view y position
    private float mCenterY = 0f;

    // drag action is started in inner center view area
    private boolean mIsDragging = false;

    // dismiss mode
    private boolean mIsDismiss = false;

    /**
     * a circle button provide dismiss action
     *
     * @param context Interface to global information about an application environment
     */
    public CircleDismissView(Context context) {
        this(context, null);
    }

    public CircleDismissView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * a circle button provide dismiss action
     *
     * @param context Interface to global information about an application environment
     * @param attrs A collection of attributes, as found associated with a tag in an XML document.
     * @param defStyleAttr reference to a style resource that supplies default values for the view
     */
    public CircleDismissView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflation and all child lookups happen in initView here, so every child field is set
        // once construction returns.
        super(context, attrs, defStyleAttr);

        // Load attributes
        initView(attrs);
    }

    /**
     * Get CircleButtonImageView
     * @return CircleButtonImageView
     */
    public ImageView getCircleButtonImageView() {
        return mCircleButtonImageView;
    }

    /**
     * Set ring icon image to inner circle button with icon drawable
     *
     * @param iconDrawable
     */
    public void setCircleImageView(Drawable iconDrawable) {
        // Only the icon view changes; the circle background set in initCoverView stays.
        mCircleButtonIconImageView.setImageDrawable(iconDrawable);
    }

    /**
     * Set dismiss listener
     *
     * @param onDismissListener
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * Set press listener
     *
     * @param onPressCircleListener
     */
    public void setOnPressCircleListener(OnPressCircleListener onPressCircleListener) {
        mOnPressCircleListener = onPressCircleListener;
    }


    /**
     * Set drag listener
     *
     * @param onDragCircleListener
     */
    public void setOnDragCircleListener(OnDragCircleListener onDragCircleListener) {
        mOnDragCircleListener = onDragCircleListener;
    }

    /**
     * Start wave animation
     */
    public void startAnimation() {
        Logger.d(TAG, "startAnimation");
        // Has no effect while the press circle is visible, because animateWave(true) returns early
        // unless that view is INVISIBLE.
        animateWave(true);
    }

    /**
     * Stop wave animation
     */
    public void stopAnimation() {
        Logger.d(TAG, "stopAnimation");
        // Cancels the loop; the cancel flag in createAnimation's listener keeps the set from
        // restarting itself.
        animateWave(false);
    }

    /**
     * Start pressing wave for rotary input
     */
    public void rotaryStartAnimation() {
        // Rotary input plays the same grow animation as a touch down, without any drag or dismiss
        // handling.
        startPressingWave();
    }

    /**
     * Cancel pressing wave for rotary input
     */
    public void rotaryCancelAnimation() {
        cancelPressingWave();
    }

    /**
     * Cancel and release the wave animator
     */
    public void clearAnimator() {
        // After this, animateWave(true) can only make the wave view visible, because no animator
        // is left to start and nothing here builds a new one.
        if (mWaveAnimator != null) {
            mWaveAnimator.cancel();
            mWaveAnimator.removeAllListeners();
            mWaveAnimator = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Event coordinates are in this view's space, the same space as the child bounds read in
        // onLayout, so the centre math needs no offset.
        final int action = event.getActionMasked();
        final float touchX = event.getX();
        final float touchY = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isInCenterRadius(touchX, touchY)) {
                    mIsDragging = true;
                    startPressingWave();
                    // Returning true claims the gesture so later MOVE and UP events reach this
                    // listener; a touch outside the circle returns false and is left to other
                    // handlers.
                    return true;
                }
                return false;

            case MotionEvent.ACTION_MOVE:
                if (mIsDragging) {
                    handleDragCenterView(touchX, touchY);
                    return true;
                }
                return false;

            case MotionEvent.ACTION_CANCEL:
            // A second finger lifting also ends the drag, not only the last finger.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // After a dismiss mIsDragging is already false, so the UP of that gesture returns
                // false and does not shrink the press circle.
                if (mIsDragging) {
                    cancelPressingWave();
                    mIsDragging = false;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // Integer halving of the child's edges, e.g. left 40 and right 141 give 90.
            mCenterX = (mCircleButtonImageView.getLeft() + mCircleButtonImageView.getRight()) >> 1;
            mCenterY = (mCircleButtonImageView.getTop() + mCircleButtonImageView.getBottom()) >> 1;

            // Half the button width is the touch radius, e.g. a 100 px wide button accepts touches
            // strictly within 50 px of the centre.
            mCenterRadius = Math.round(mCircleButtonImageView.getWidth() >> 1);

            // Half of the press circle's layout width is the drag distance that dismisses, e.g. a
            // width of 300 gives a threshold of 150.
            mThreshold = (float) mPressClipView.getLayoutParams().width / 2;
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        // Gaining focus plays the press grow animation and losing it plays the shrink, mirroring a
        // touch down and release.
        if (gainFocus) {
            startPressingWave();
        } else {
            cancelPressingWave();
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    private void initView(AttributeSet attrs) {
        if (attrs != null) {
            // obtainAttributes reads only values written on the XML tag, without theme or style
            // defaults.
            TypedArray a = getResources().obtainAttributes(attrs, R.styleable.CircleDismissView);

            mIsDismiss = a.getBoolean(2, true);

            // Recycling returns the TypedArray to the framework, so it must not be read after
            // this.
            a.recycle();
        }
        mCircleRes = R.drawable.circle_dismiss_button_background_shape;
        // Inflating into this view attaches the layout's children to it, so the findViewById calls
        // that follow search them.
        inflate(getContext(), R.layout.view_circle_layout, this);

        mCircleButtonImageView = findViewById(R.id.circle_button_image_view);

        // initAnimView must come before initCoverView, because setWaveBackground uses the wave and
        // press views that initAnimView looks up.
        initAnimView();
        initCoverView();
        // This view listens to its own touches, so onTouch sees each event before onTouchEvent.
        setOnTouchListener(this);
    }

    private void initAnimView() {
        mWaveAnimView = findViewById(R.id.circle_button_ringing_wave);

        mWaveAnimator = createAnimation();

        mPressClipView = findViewById(R.id.circle_button_press_wave);
        // Starting hidden lets animateWave(true) run the wave, which it refuses while the press
        // circle is visible.
        mPressClipView.setVisibility(View.INVISIBLE);
    }

    private void initCoverView() {
        mCircleButtonImageView.setBackgroundResource(mCircleRes);
        mCircleButtonIconImageView = findViewById(R.id.circle_button_icon_image_view);
        mCircleButtonIconImageView.setImageResource(R.drawable.w_alert_dismiss_ic);

        setWaveBackground();
    }

    private AnimatorSet createAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mWaveAnimView, View.ALPHA, 0.0F, 1.0F);
        fadeIn.setStartDelay(300);
        fadeIn.setDuration(900);
        fadeIn.setInterpolator(new PathInterpolator(0.4f, 0.2f, 0.0f, 1.0f));

        // CIRCLE_SCALE_PROGRESS drives CircleWaveView.setCircleSize, whose onDraw uses the value
        // times half the width as the radius, so 0 to 1 grows the wave from nothing to the view's
        // edge.
        ObjectAnimator scale = ObjectAnimator.ofFloat(mWaveAnimView, CircleWaveView.CIRCLE_SCALE_PROGRESS,
                0.0F, 1.0F);
        scale.setStartDelay(200);
        scale.setDuration(1200);
        scale.setInterpolator(new PathInterpolator(0.4f, 0.2f, 0.0f, 1.0f));

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mWaveAnimView, View.ALPHA, 1.0F, 0F);
        fadeOut.setStartDelay(1500);
        fadeOut.setDuration(1200);
        fadeOut.setInterpolator(new PathInterpolator(0.4f, 0.2f, 0.0f, 1.0f));
        // On the set's clock, the scale runs from 200 to 1400 ms, the fade-in from 300 to 1200 ms
        // and the fade-out from 1500 to 2700 ms, so the two alpha animators never overlap and one
        // loop lasts 2700 ms.
        animatorSet.playTogether(fadeIn, scale, fadeOut);

        // restart the wave when it ends without being canceled
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // Reset on each start, so a cancel only suppresses the restart of the run it
            // interrupted.
            private boolean mCanceled = false;
            @Override
            public void onAnimationStart(Animator animation) {
                mCanceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    animation.start();
                }
            }
        });

        return animatorSet;
    }

    private void setWaveBackground() {
        // CircleWaveView overrides setBackgroundResource to only reset its paint colour and ignore
        // the id, so only the press circle really gets this drawable as its background.
        mWaveAnimView.setBackgroundResource(R.drawable.circle_dismiss_button_background_shape_front);
        mPressClipView.setBackgroundResource(R.drawable.circle_dismiss_button_background_shape_front);
    }

    private void handleCancelPressingWaveInternal() {
        // Hiding first is required, because animateWave(true) returns early while the press circle
        // is not INVISIBLE.
        mPressClipView.setVisibility(View.INVISIBLE);
        animateWave(true);
    }

    private void animateWave(boolean start) {
        if (mWaveAnimView == null) {
            return;
        }

        if (start) {
            if (mPressClipView.getVisibility() != View.INVISIBLE) {
                return;
            }
            mWaveAnimView.setVisibility(View.VISIBLE);

            // isStarted is also true during the start delay, so a loop that is already waiting or
            // running is not restarted.
            if (mWaveAnimator != null && !mWaveAnimator.isStarted()) {
                mWaveAnimator.start();
            }
        } else {
            if (mWaveAnimator != null) {
                mWaveAnimator.cancel();
            }
            mWaveAnimView.setVisibility(View.GONE);
        }
    }

    private void startPressingWave() {
        if (mOnPressCircleListener != null) {
            mOnPressCircleListener.onPressCircle(true);
        }

        // Scale is zeroed around the visibility change and then animated to 1 over 400 ms, so the
        // circle grows from the centre instead of appearing at full size.
        mPressClipView.setScaleY(0);
        mPressClipView.setVisibility(View.VISIBLE);
        mPressClipView.setScaleX(0);
        mPressClipView.animate().scaleX(1).scaleY(1)
                .setInterpolator(new PathInterpolator(0.2f, 0.4f, 0.0f, 1.0f))
                .setDuration(400).start();
    }

    private void cancelPressingWave() {
        if (mOnPressCircleListener != null) {
            mOnPressCircleListener.onPressCircle(false);
        }

        mCircleButtonImageView.setVisibility(View.VISIBLE);
        // Hiding the press circle and restarting the wave wait for the 200 ms shrink to end,
        // through the end action.
        mPressClipView.animate().scaleX(0).scaleY(0)
                .setInterpolator(new PathInterpolator(0.4f, 0.2f, 0.0f, 1.0f))
                .setDuration(200)
                .withEndAction(() -> handleCancelPressingWaveInternal()).start();
        // for next time run
        mPressClipView.setMinRadius(mClipViewMinRadius);
    }

    private void handleDragCenterView(float touchX, float touchY) {
        // Straight-line distance in px, e.g. centre (150,150) and touch (180,190) give sqrt(900 +
        // 1600) = 50.
        final float distance = getTouchDistanceFromCenter(touchX, touchY);

        // The clip view's minimum radius is mClipViewMinRadius, which stays 0 here, so any
        // distance is accepted and the cut-out follows the finger.
        mPressClipView.setMaskingRadius(distance);

        // Dismiss fires on the first MOVE at or beyond the threshold.
        if (distance >= mThreshold) {
            Log.i(TAG, "onDismiss distance : " + distance + " mThreshold : " + mThreshold);
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
            // stop dragging once dismissed
            mIsDragging = false;
        } else {
            // Progress falls from 1 at the centre toward 0 near the threshold, e.g. distance 50
            // with threshold 150 gives 1 - 1/3 ≈ 0.67. It stays above 0 because this branch needs
            // distance < threshold.
            Optional.ofNullable(mOnDragCircleListener)
                    .ifPresent(listener -> listener.onDrag(1 - distance / mThreshold));
        }
    }

    private float getTouchDistanceFromCenter(float x, float y) {
        float xSquare = ((x - mCenterX) * (x - mCenterX));
        float ySquare = ((y - mCenterY) * (y - mCenterY));
        return (float) Math.sqrt(xSquare + ySquare);
    }

    private boolean isInCenterRadius(float x, float y) {
        // Compares squares to avoid a square root and accepts only points strictly inside. With
        // radius 50 and centre (100,100), a touch at (130,140) gives 2500 - 900 - 1600 = 0 and is
        // rejected.
        return (mCenterRadius * mCenterRadius - (x - mCenterX) * (x - mCenterX) -
                (y - mCenterY) * (y - mCenterY)) > 0;
    }

    public interface OnDismissListener {
        /**
         * Called at most once per drag, because dragging stops as soon as the threshold is
         * crossed.
         */
        void onDismiss();
    }

    public interface OnPressCircleListener {
        /**
         * Called with true when the press circle starts growing and with false when it starts
         * shrinking.
         */
        void onPressCircle(Boolean isPressed);
    }

    public interface OnDragCircleListener {
        /**
         * Receives 1 - distance / threshold for each drag MOVE that stays below the threshold.
         */
        void onDrag(Float progress);
    }
}
