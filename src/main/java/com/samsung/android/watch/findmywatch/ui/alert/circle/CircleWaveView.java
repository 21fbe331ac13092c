package com.samsung.android.watch.findmywatch.ui.alert.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import com.samsung.android.watch.findmywatch.R;

/**
 * a circular wave view
 */
public class CircleWaveView extends View {
    /**
     * A property that represents wave scale progress.
     */
    public static final Property<CircleWaveView, Float> CIRCLE_SCALE_PROGRESS =
            new Property<CircleWaveView, Float>(Float.class, "CircleScaleProgress") {
        // This lets ObjectAnimator drive the wave radius through setCircleSize.
        @Override
        public Float get(CircleWaveView object) {
            return object.getCircleSize();
        }

        @Override
        public void set(CircleWaveView object, Float value) {
            object.setCircleSize(value);
        }
    };

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mScaleValue = 0.0F;
    private Bitmap mCircleBitmap;
    private Canvas mCircleCanvas;
    private Paint mCirclePaint;
    private float mWaveSize;

    /**
     * CircleWaveView
     *
     * @param context Interface to global information about an application environment
     */
    public CircleWaveView(Context context) {
        this(context, null);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * a circular wave view
     *
     * @param context Interface to global information about an application environment
     * @param attrs A collection of attributes, as found associated with a tag in an XML document.
     * @param defStyleAttr reference to a style resource that supplies default values for the view
     * @param defStyleRes fallback value for defStyleAttr
     */
    public CircleWaveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mCirclePaint = new Paint();

        setLayerType(LAYER_TYPE_HARDWARE, null);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(context.getColor(R.color.alert_circle_button_wave_color));
    }

    /**
     * Set circle size
     * @param scaleValue wave view scale value
     */
    public void setCircleSize(float scaleValue) {
        mScaleValue = scaleValue;
        // postInvalidate may be called from any thread.
        postInvalidate();
    }

    /**
     * Get circle size
     * @return circle size
     */
    public float getCircleSize() {
        return mScaleValue;
    }

    @Override
    public void setBackgroundResource(int resId) {
        // The resource id is never applied. Only the wave color is refreshed, so the view has no
        // background drawable.
        mCirclePaint.setColor(getContext().getColor(R.color.alert_circle_button_wave_color));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This is the radius of the hole cut out of the wave, 60% of half the width. For example,
        // w = 200 gives 60.
        mWaveSize = (float) ((w >> 1) * 0.6);
        // The offscreen bitmap and its canvas exist only after the first size change, and onDraw
        // depends on them.
        mCircleBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mCircleCanvas = new Canvas(mCircleBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int centerX = getWidth() >> 1;
        final int centerY = getHeight() >> 1;

        // The bitmap is cleared each frame. With CLEAR the color value has no effect.
        mCircleCanvas.drawColor(0xffffffff, PorterDuff.Mode.CLEAR);

        // At scale 1 the disc spans the full width. With w = 200 and scale 0.5 the radius is 50,
        // which sits inside the 60 hole, so nothing shows until the scale passes 0.6.
        mCircleCanvas.drawCircle(centerX, centerY, mScaleValue * centerX, mCirclePaint);
        // Punching out the center turns the disc into a ring.
        mCircleCanvas.drawCircle(centerX, centerY, mWaveSize, mMaskPaint);

        // draw to canvas
        canvas.drawBitmap(mCircleBitmap, 0, 0, null);
    }
}
