/*
 * Draws two mirrored gradient arcs that start at the bottom centre and run up the left and right
 * sides, with a length set by mEndAngle, and fades the view. An AnimatorSet plays an end-angle
 * animator and then an alpha animator. Its listener replays the set until two rounds have
 * completed, then drops the set and notifies the end listener. init must build the paints, bounds
 * and set before any size change or draw, because onSizeChanged and onDraw use them without
 * checks.
 */
package com.samsung.android.watch.findmywatch.ui.alert.circle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.samsung.android.watch.findmywatch.R;

import java.util.Optional;

/**
 * Sweep effect of notification when show.
 */
public class SweepView extends View implements Animatable {

    /**
     * Rounds before the end listener fires. One uninterrupted round is two 1000 ms animators, so
     * both rounds take 4000 ms.
     */
    private static final int SWEEP_ANIMATION_REPEAT_COUNT = 2;
    private static final float END_ANGLE_MAX = 100.0f;
    private static final int SWEEP_DURATION = 1000;
    private static final String ALPHA = "alpha";
    private static final String END_ANGLE = "endAngle";
    /**
     * On a Canvas, 90° points straight down, so both arcs begin at the bottom centre.
     */
    private static final float START_ANGLE = 90.0f;
    private AnimatorSet mAnimatorSet;
    private OnAnimationEndListener mOnAnimationEndListener;
    private Paint mLeftPaint;
    private Paint mRightPaint;
    private RectF mBounds;
    /**
     * Completed rounds. It is not reset on stop(), so a later start() counts toward the same two
     * rounds.
     */
    private int mCount = 0;
    private float mPaddingPx;
    private float mEndAngle = 0.0f;

    public SweepView(Context context) {
        super(context);
        init();
    }

    public SweepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SweepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * SweepView animation has two rounds.
     * After the second round the animation stops and the listener is notified.
     * @param onAnimationEndListener SweepAnimation end Listener
     */
    public void setOnAnimationEndListener(OnAnimationEndListener onAnimationEndListener) {
        mOnAnimationEndListener = onAnimationEndListener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int color = getContext().getColor(R.color.alert_sweep_color);
        // Shaders are rebuilt every frame from the current width and height, so they always match
        // the view's size.
        mLeftPaint.setShader(getSweepGradient(0, color));
        mRightPaint.setShader(getSweepGradient(color, 0));
        // A positive sweep runs clockwise from the bottom and draws up the left side; the negated
        // sweep mirrors it up the right side.
        canvas.drawArc(mBounds, START_ANGLE, mEndAngle, false, mLeftPaint);
        // The right arc covers gradient positions counting down from 1, and its colours run from
        // full to transparent. Its tip at 100° therefore also sits about 28% of the way to full
        // colour, matching the left arc.
        canvas.drawArc(mBounds, START_ANGLE, -mEndAngle, false, mRightPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Inset by mPaddingPx on every side, e.g. a 200 px view with 10 px padding gives bounds
        // from 10 to 190.
        mBounds.set(mPaddingPx, mPaddingPx, w - mPaddingPx, h - mPaddingPx);
    }

    @Override
    public void start() {
        // Once both rounds have finished the set is null, so later calls notify the listener
        // straight away without animating.
        if (mAnimatorSet == null) {
            Optional.ofNullable(mOnAnimationEndListener)
                    .ifPresent(OnAnimationEndListener::onAnimationEnd);
        } else {
            mAnimatorSet.start();
        }
    }

    @Override
    public void stop() {
        // Cancelling keeps mAnimatorSet, so start() can run it again.
        Optional.ofNullable(mAnimatorSet)
                .ifPresent(animatorSet -> animatorSet.cancel());
    }

    @Override
    public boolean isRunning() {
        // False once the second round has finished and the set has been dropped.
        return mAnimatorSet != null && mAnimatorSet.isRunning();
    }

    private void init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Dividing the pixel dimension by density and truncating gives whole dp. For example, 7 px
        // at density 2 gives 3 dp, which converts back to 6 px. The padding goes through the same
        // rounding.
        int bodyStrikeWidth = (int) (getResources()
                .getDimension(R.dimen.alert_sweep_body_strike_width) /
                getResources().getDisplayMetrics().density);
        mPaddingPx = convertDpToPixel((float) (int) (getResources()
                .getDimension(R.dimen.alert_sweep_bottom_padding) /
                getResources().getDisplayMetrics().density), getContext());
        float strokeWidth = convertDpToPixel((float) bodyStrikeWidth, getContext());
        mAnimatorSet = createAnimatorSet();
        mLeftPaint = createBodyPaint(strokeWidth);
        mRightPaint = createBodyPaint(strokeWidth);
        // Allocated here and filled in onSizeChanged.
        mBounds = new RectF();
    }

    /**
     * play sweep angle animation and alpha animation
     */
    private AnimatorSet createAnimatorSet() {
        final AnimatorSet animatorSet = new AnimatorSet();
        // The fade starts only after the sweep ends, so each round is sweep then fade.
        animatorSet.playSequentially(createSweepAngleAnimator(this),
                createAlphaAnimator(this));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // cancel() from stop() also calls onAnimationEnd. This flag keeps a stopped set from
            // counting a round and restarting itself.
            private boolean mCanceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled) {
                    // Cleared so the next completed run is counted again.
                    mCanceled = false;
                    return;
                }
                mCount++;
                if (mCount < SWEEP_ANIMATION_REPEAT_COUNT) {
                    mAnimatorSet.start();
                } else {
                    mCount = 0;
                    // Dropping the set makes start() a direct listener call and isRunning() false
                    // from now on.
                    mAnimatorSet = null;
                    Optional.ofNullable(mOnAnimationEndListener)
                            .ifPresent(OnAnimationEndListener::onAnimationEnd);
                }
            }
        });
        return animatorSet;
    }

    private Animator createSweepAngleAnimator(SweepView sweepView) {
        ObjectAnimator sweep = ObjectAnimator.ofFloat(sweepView,
                END_ANGLE, 0, END_ANGLE_MAX).setDuration(SWEEP_DURATION);
        sweep.setInterpolator(new PathInterpolator(0.4f, 0.2f, 0.0f, 1.0f));
        return sweep;
    }

    private Animator createAlphaAnimator(SweepView sweepView) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(sweepView,
                ALPHA, 1.0f, 0.0f).setDuration(SWEEP_DURATION);
        alpha.setInterpolator(new LinearInterpolator());
        return alpha;
    }

    private Paint createBodyPaint(float strokeWidth) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    private SweepGradient getSweepGradient(int startColor, int endColor) {
        float px = getWidth() / 2.0f;
        float py = getHeight() / 2.0f;
        int[] colors = new int[]{startColor, endColor};
        float[] positions = new float[]{0.0f, 1.0f};
        Matrix matrix = new Matrix();
        // Rotating by START_ANGLE puts the gradient's 0 position at the bottom, where both arcs
        // start. At END_ANGLE_MAX each tip reaches about 100/360, roughly 28%, of the way from
        // transparent toward full color.
        matrix.setRotate(START_ANGLE, px, py);
        SweepGradient gradient = new SweepGradient(px, py, colors, positions);
        gradient.setLocalMatrix(matrix);
        return gradient;
    }

    private void setEndAngle(float angle) {
        // Invalidating makes onDraw redraw both arcs with the new sweep.
        mEndAngle = angle;
        invalidate();
    }

    /**
     * Multiplies dp by the display density, e.g. 3 dp at density 2 gives 6 px.
     */
    private static float convertDpToPixel(Float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public interface OnAnimationEndListener {
        /**
         * Fires once after the last round, or directly from start() when no set remains.
         */
        void onAnimationEnd();
    }
}
