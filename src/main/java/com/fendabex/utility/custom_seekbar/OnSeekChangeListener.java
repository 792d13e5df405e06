package com.fendabex.utility.custom_seekbar;

/**
 * Receives an IndicatorSeekBar's changes: every progress change, from touch or from setProgress,
 * and the start and end of a drag.
 */
public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
