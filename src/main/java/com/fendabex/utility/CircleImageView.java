/*
 * Clips the drawn image to a circle centred in the padded content area, with a radius of half the
 * smaller side.
 */
package com.fendabex.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView clipped to the largest circle centred in its content area, used for the profile
 * picture.
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Reused and reset on each draw, so no new Path is made per frame.
     */
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        clipPath.reset();
        // A 100 by 60 content area with left padding 10 gives centre x 60 and radius 30, trimming
        // the wider sides.
        clipPath.addCircle(left + width / 2f, top + height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // Saving here and restoring after the draw keeps the clip to this image only.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
