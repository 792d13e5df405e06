package com.fendabex.utility;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fendabex.BaseScreen;

/**
 * Turns horizontal flings on BaseScreen's onboarding pages into page changes: a right-to-left
 * fling calls executeSwipe(1) (next page), a left-to-right one executeSwipe(2) (previous page).
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    /** The shortest horizontal distance, in pixels, that counts as a swipe. */
    private static final int SWIPE_MIN_DISTANCE = 100;
    /** The slowest horizontal speed, in pixels per second, that counts as a swipe. */
    private static final int SWIPE_MIN_VELOCITY = 100;

    private BaseScreen activity;

    public void setActivity(BaseScreen activity) {
        this.activity = activity;
    }

    /** Returns true so that the detector follows the gesture to its fling. */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int direction = swipeDirection(e1, e2, velocityX);
        if (direction == 0 || activity == null) {
            return false;
        }
        activity.executeSwipe(direction);
        return true;
    }

    /**
     * The executeSwipe argument for a fling: 1 for right to left, 2 for left to right, 0 when the
     * fling is too short, too slow or more vertical than horizontal.
     */
    static int swipeDirection(MotionEvent e1, MotionEvent e2, float velocityX) {
        if (e1 == null || e2 == null) {
            return 0;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(dx) < Math.abs(dy)
                || Math.abs(velocityX) < SWIPE_MIN_VELOCITY) {
            return 0;
        }
        return dx < 0 ? 1 : 2;
    }
}
