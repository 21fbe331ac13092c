// Stand-in for the device vendor's window manager. This host has no compositor to capture from, so
// screenshot gives null and the caller's own fallback runs.
package com.samsung.android.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class SemWindowManager {
    private static final SemWindowManager sInstance = new SemWindowManager();

    public static SemWindowManager getInstance() {
        return sInstance;
    }

    public Bitmap screenshot(int displayId, int maxLayer, boolean useIdentityTransform, Rect crop,
                             int width, int height, boolean captureSecureLayers) {
        return null;
    }
}
