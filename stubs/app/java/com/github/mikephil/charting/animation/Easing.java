package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/** Stand-in for the chart library's easing curves (see charts.PieChart), with only the ones the app uses. */
public final class Easing {
    /** A curve over the animation phase, 0 to 1. */
    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction Linear = t -> t;
    public static final EasingFunction EaseInOutQuad = t -> t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t);

    private Easing() {
    }
}
