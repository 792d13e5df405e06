package com.fendabex.utility.custom_seekbar;

/**
 * One progress change of an IndicatorSeekBar, as passed to OnSeekChangeListener.onSeeking.
 */
public class SeekParams {

    /** The bar that changed. */
    public IndicatorSeekBar seekBar;
    /** The new progress, rounded to a whole number. */
    public int progress;
    /** The new progress, between the bar's min and max. */
    public float progressFloat;
    /** True when the change came from the user's touch, false when from setProgress/setMin/setMax. */
    public boolean fromUser;
    /** The thumb's position in whole steps from the bar's start (progress minus min). */
    public int thumbPosition;
    /** The label of the tick under the thumb; this bar has no ticks, so always null. */
    public String tickText;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
