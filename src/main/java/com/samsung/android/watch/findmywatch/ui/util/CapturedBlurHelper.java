/*
 * Gives an image view a blurred copy of what is currently on screen. A scaled-down screenshot of
 * the default display is taken and handed to the view's window-captured blur mode. When the
 * screenshot fails, a black color filter is used instead.
 */
package com.samsung.android.watch.findmywatch.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.samsung.android.view.SemWindowManager;
import com.samsung.android.watch.findmywatch.util.Logger;

/**
 * This is helper class for the captured blur.
 */
public class CapturedBlurHelper {
    private static final String TAG = "CapturedBlurHelper";
    private static final float BLUR_RADIUS_FOR_BLURVIEW_TAG = 10f;
    private static final int BLUR_SCALE_FOR_BLURVIEW_TAG = 1;
    private static final int SEM_BLUR_MODE_WINDOW_CAPTURED = 2;

    /**
     * Set captured blur the background of view.
     */
    public static void setCapturedBlurBg(Context ctx, ImageView view){
        Bitmap background = captureScreen(ctx);
        // Without a captured bitmap there is nothing to blur, so the view is tinted black instead
        // of being left unblurred.
        if (background == null) {
            Log.e(TAG, "failed to capture screen");
            view.setColorFilter(Color.BLACK);
        } else {
            view.semSetBlurMode(SEM_BLUR_MODE_WINDOW_CAPTURED, BLUR_RADIUS_FOR_BLURVIEW_TAG, BLUR_SCALE_FOR_BLURVIEW_TAG, background);
        }
    }

    /**
     * Back up current screen.
     */
    private static Bitmap captureScreen(Context ctx){
        Bitmap bitmap = null;

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        int displayId = wm.getDefaultDisplay().getDisplayId();

        int maxLayer = 2000;
        Rect crop = new Rect();
        crop.set(0, 0, 0, 0);

        Point displaySize = new Point();
        ctx.getDisplay().getRealSize(displaySize);

        // capture at a fifth of the real display size
        int bitmapWidth = (int)(displaySize.x / 5f);
        // The float division is cast to int, which drops the fraction, so a 454 by 454 display
        // gives a 90 by 90 bitmap.
        int bitmapHeight = (int)(displaySize.y / 5f);

        // A failed screenshot comes back as null and is returned unchanged, and setCapturedBlurBg
        // handles that case.
        bitmap = SemWindowManager.getInstance().screenshot(displayId, maxLayer, false, crop, bitmapWidth, bitmapHeight, false);

        if(bitmap == null){
            Logger.e(TAG, "bitmap is null. screenshot() failed.");
        }

        return bitmap;
    }
}
