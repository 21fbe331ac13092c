package com.samsung.android.watch.findmywatch.ui.alert.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.watch.findmywatch.R;

/**
 * a circular clip view for make press effect
 */
public class CircleClipView extends View {

    // circle masking paint
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // masking circle radius value
    private float mMaskingRadius = 0;

    // min value of masking radius
    private float mMaskingMinRadius = 0;

    /**
     * CircleClipView
     *
     * @param context
     */
    public CircleClipView(Context context) {
        this(context, null);
    }

    public CircleClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * a circular clip view for make press effect
     * @param context Interface to global information about an application environment
     * @param attrs A collection of attributes, as found associated with a tag in an XML document.
     * @param defStyleAttr reference to a style resource that supplies default values for the view
     * @param defStyleRes fallback value for defStyleAttr
     */
    public CircleClipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The CLEAR paint erases pixels only within this view's own offscreen layer. Without a
        // layer it would also wipe out whatever was drawn behind the view.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Set a minimum radius
     *
     * @param radius
     */
    public void setMinRadius(float radius) {
        // This sets both the current radius and its floor. setMaskingRadius ignores any value
        // below this floor until it is set again.
        mMaskingRadius = radius;
        mMaskingMinRadius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A radius of 0 or less draws no hole, so the background shows in full.
        if (mMaskingRadius > 0) {
            canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, mMaskingRadius, mMaskPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // The press shape never grows past the resource size or the view's shorter side. For
            // example, a 200px dimension in a 180x220 view gives 180.
            final int pressShapeSize = (int) getResources().getDimension(
                    R.dimen.alert_circle_button_pressed_shape_size);

            final int size = Math.min(pressShapeSize, Math.min(getHeight(), getWidth()));

            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = size;
            params.height = size;

            // This requests another layout. That pass does nothing more unless the bounds change
            // again.
            setLayoutParams(params);
        }
    }

    /**
     * Set the masked radius
     *
     * @param radius
     */
    public void setMaskingRadius(float radius) {
        // Radii below the floor are dropped, not clamped, so the hole keeps its last larger size.
        if (mMaskingMinRadius > radius) {
            return;
        }

        if (mMaskingRadius != radius) {
            mMaskingRadius = radius;
            invalidate();
        }
    }
}
