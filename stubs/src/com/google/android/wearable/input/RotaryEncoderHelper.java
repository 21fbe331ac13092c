// Stand-in for the wearable support library's RotaryEncoderHelper, which no registry serves.
package com.google.android.wearable.input;

import android.view.MotionEvent;

public class RotaryEncoderHelper {
    /**
     * The rotary scroll value that the event carries.
     */
    public static float getRotaryAxisValue(MotionEvent event) {
        return event.getAxisValue(MotionEvent.AXIS_SCROLL);
    }
}
