/*
 * Pairs the alert screen's view and presenter. The view takes animation, accessibility, screen-on
 * and termination commands. The presenter gets lifecycle calls along with the rotary,
 * sweep-finished, and dismiss-button press, drag and click input that the view forwards.
 */
package com.samsung.android.watch.findmywatch.ui.alert;

import com.samsung.android.watch.findmywatch.ui.base.BasePresenter;
import com.samsung.android.watch.findmywatch.ui.base.BaseView;

public interface AlertContract {
    interface View extends BaseView<Presenter> {
        void setSweepAnimation();
        void setCircleAnimation(boolean start);
        void setAccessibility(String gesture);
        void setRotaryStartAnimation();
        void setRotaryCancelAnimation();
        void setScreenOn(boolean screenOn);
        void setDismissButtonPressEvent(Boolean isPressed);
        /**
         * The drag progress is boxed, matching the listener value passed on by the fragment.
         */
        void setDismissButtonDragEvent(Float progress);
        void terminateAlertActivity();
    }

    interface Presenter extends BasePresenter {
        void onResume();
        void onPause();
        void startAlert();
        /**
         * axisValue is the rotary axis value that the fragment reads from a scroll event sent by
         * the rotary encoder.
         */
        void onRotaryEventCallback(float axisValue);
        void onSweepAnimationFinished();
        void onDismissButtonClicked();
        void onDismissButtonPressed(Boolean isPressed);
        void onDismissButtonDragged(Float progress);
    }
}
