package com.fendabex.utility.custom_seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * A seek bar over a float range (setMin, setMax, setProgress), moving in whole steps of 1, built on
 * android.widget.SeekBar. Every change of the value, from a drag or from the setters, is reported
 * to the OnSeekChangeListener with a SeekParams.
 */
public class IndicatorSeekBar extends FrameLayout {

    private final SeekBar seekBar;
    private OnSeekChangeListener listener;
    private float min = 0;
    private float max = 100;
    private float progress = 0;
    /** Set while the setters adjust the inner bar, so its own callbacks are not reported. */
    private boolean syncing;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int step, boolean fromUser) {
                if (!syncing) {
                    progress = IndicatorSeekBar.this.min + step;
                    notifySeeking(fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
        moveTo(progress);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the lowest value; the current value is kept, or raised to the new min. */
    public void setMin(float min) {
        this.min = min;
        moveTo(progress);
    }

    /** Sets the highest value; the current value is kept, or lowered to the new max. */
    public void setMax(float max) {
        this.max = max;
        moveTo(progress);
    }

    /** Moves the thumb to the value, kept within min and max and rounded to a whole step. */
    public void setProgress(float progress) {
        moveTo(progress);
    }

    /**
     * Brings the inner bar to the range and the value, then reports the value if it changed.
     */
    private void moveTo(float value) {
        int steps = Math.max(0, Math.round(max - min));
        int step = Math.max(0, Math.min(steps, Math.round(value - min)));
        syncing = true;
        seekBar.setMax(steps);
        seekBar.setProgress(step);
        syncing = false;
        float newProgress = min + step;
        if (newProgress != progress) {
            progress = newProgress;
            notifySeeking(false);
        }
    }

    private void notifySeeking(boolean fromUser) {
        if (listener == null) {
            return;
        }
        SeekParams params = new SeekParams(this);
        params.progress = Math.round(progress);
        params.progressFloat = progress;
        params.fromUser = fromUser;
        params.thumbPosition = seekBar.getProgress();
        listener.onSeeking(params);
    }
}
