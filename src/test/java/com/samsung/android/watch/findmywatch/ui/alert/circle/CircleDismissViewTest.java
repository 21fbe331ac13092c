/*
 * Drives the dismiss view's touch listener directly with motion events, placed from the button's
 * bounds and the press shape's width. A press that starts outside the button is refused. A drag
 * stopping one pixel short of the edge only swaps the press and ringing waves. A drag reaching the
 * edge dismisses the alert.
 */
package com.samsung.android.watch.findmywatch.ui.alert.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.watch.findmywatch.R;
import com.samsung.android.watch.findmywatch.WatchTestBase;

import org.junit.Test;

public class CircleDismissViewTest extends WatchTestBase {

    @Test
    public void onlyADragFromTheButtonToThePressShapesEdgeDismisses() {
        play(START_ALERT);
        CircleDismissView view = watch.alert().findViewById(R.id.circle_dismiss_view);
        View button = view.findViewById(R.id.circle_button_image_view);
        View press = view.findViewById(R.id.circle_button_press_wave);
        // Centre of the button. The edge is half the press shape's width, which is how far a drag
        // must get.
        float x = (button.getLeft() + button.getRight()) / 2f;
        float y = (button.getTop() + button.getBottom()) / 2f;
        float edge = press.getLayoutParams().width / 2f;

        // A down one pixel left of the button is refused. The move after it is refused too, even
        // though it reaches the edge.
        assertFalse(view.onTouch(view, event(MotionEvent.ACTION_DOWN, button.getLeft() - 1, y)));
        assertFalse(view.onTouch(view, event(MotionEvent.ACTION_MOVE, x + edge, y)));

        assertTrue(view.onTouch(view, event(MotionEvent.ACTION_DOWN, x, y)));
        // A second after a press on the button, the press wave shows and the ringing wave is gone.
        play("wait 1");
        assertEquals(View.VISIBLE, press.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.circle_button_ringing_wave).getVisibility());
        // Moving to one pixel short of the edge and lifting keeps the alert, and a second later
        // the ringing wave is back.
        assertTrue(view.onTouch(view, event(MotionEvent.ACTION_MOVE, x + edge - 1, y)));
        assertTrue(view.onTouch(view, event(MotionEvent.ACTION_UP, x + edge - 1, y)));
        play("wait 1");
        assertEquals(View.INVISIBLE, press.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.circle_button_ringing_wave).getVisibility());
        assertNotNull(watch.alert());

        assertTrue(view.onTouch(view, event(MotionEvent.ACTION_DOWN, x, y)));
        // A move exactly to the edge dismisses. settle lets the alert finish and the found-device
        // request go out.
        view.onTouch(view, event(MotionEvent.ACTION_MOVE, x + edge, y));
        watch.settle();
        assertNull(watch.alert());
        assertToPhone(STARTED, FOUND_DEVICE);
    }

    /**
     * Single-pointer event with down time and event time both set to now, and meta state 0.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
