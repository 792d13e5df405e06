package com.fendabex.utility;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fendabex.NewUiLanding;

/**
 * NewUiLanding's counterpart of GestureListener: a right-to-left fling calls executeSwipe(1) (next
 * page), a left-to-right one executeSwipe(2) (previous page).
 */
public class GestureListenerForNewUI extends GestureDetector.SimpleOnGestureListener {

    private NewUiLanding activity;

    public void setActivity(NewUiLanding activity) {
        this.activity = activity;
    }

    /** Returns true so that the detector follows the gesture to its fling. */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int direction = GestureListener.swipeDirection(e1, e2, velocityX);
        if (direction == 0 || activity == null) {
            return false;
        }
        activity.executeSwipe(direction);
        return true;
    }
}
