package com.samsung.android.watch.findmywatch.ui.util;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Reports a screen reader as active only when the accessibility manager exists, accessibility is
 * enabled and touch exploration is on, and returns false in every other case.
 */
public class UiUtil {
    public static boolean isTalkBackEnabled(Context context) {
        AccessibilityManager accessibilityManager = context.getSystemService(AccessibilityManager.class);

        return accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }
}
