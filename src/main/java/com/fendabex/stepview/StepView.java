package com.fendabex.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of numbered circles joined by lines, one per step, with each step's label below it. Steps
 * before the current one are drawn as finished, the current one is highlighted, later ones are
 * grey. After done(true) every step is drawn as finished. Steps are counted from 0.
 */
public class StepView extends View {

    /** Whether the flow is still on its steps or has been marked done. */
    public enum State {
        IN_PROGRESS, DONE
    }

    /** Told which step (0-based) the user tapped. */
    public interface OnStepClickListener {
        void onStepClick(int step);
    }

    private static final int DONE_COLOR = Color.rgb(0x43, 0xA0, 0x47);
    private static final int CURRENT_COLOR = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int NEXT_COLOR = Color.rgb(0xBD, 0xBD, 0xBD);

    private final List<String> labels = new ArrayList<>();
    private int stepCount;
    private int currentStep;
    private boolean done;
    private OnStepClickListener onStepClickListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint numberPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float lineWidth;
    private final float labelGap;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = dp(12);
        lineWidth = dp(2);
        labelGap = dp(6);
        numberPaint.setColor(Color.WHITE);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTextSize(sp(12));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(sp(11));
    }

    /** Sets the number of steps, without labels. */
    public void setStepsNumber(int number) {
        labels.clear();
        stepCount = Math.max(0, number);
        currentStep = Math.min(currentStep, Math.max(0, stepCount - 1));
        requestLayout();
        invalidate();
    }

    /** Sets one step per item, labelled with the item's text. */
    public void setSteps(List<?> steps) {
        labels.clear();
        for (Object step : steps) {
            labels.add(String.valueOf(step));
        }
        stepCount = labels.size();
        currentStep = Math.min(currentStep, Math.max(0, stepCount - 1));
        requestLayout();
        invalidate();
    }

    /**
     * Makes step the current one (kept within the steps) and clears the done mark. The change is
     * drawn at once; animate is accepted for the callers but not used.
     */
    public void go(int step, boolean animate) {
        currentStep = Math.max(0, Math.min(step, stepCount - 1));
        done = false;
        invalidate();
    }

    /** Marks every step as finished (true) or goes back to showing the current step (false). */
    public void done(boolean isDone) {
        done = isDone;
        invalidate();
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public State getState() {
        return done ? State.DONE : State.IN_PROGRESS;
    }

    public void setOnStepClickListener(OnStepClickListener listener) {
        this.onStepClickListener = listener;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private boolean hasLabels() {
        return !labels.isEmpty();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float content = 2 * radius;
        if (hasLabels()) {
            content += labelGap + labelPaint.descent() - labelPaint.ascent();
        }
        int height = (int) Math.ceil(content) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /** The width of the slot each step gets. */
    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) Math.max(1, stepCount);
    }

    private float centerX(int step) {
        return getPaddingLeft() + cellWidth() * (step + 0.5f);
    }

    private int colorOf(int step) {
        if (done || step < currentStep) {
            return DONE_COLOR;
        }
        return step == currentStep ? CURRENT_COLOR : NEXT_COLOR;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stepCount == 0) {
            return;
        }
        float centerY = getPaddingTop() + radius;
        paint.setStrokeWidth(lineWidth);
        for (int i = 0; i < stepCount - 1; i++) {
            // The line to a step turns to the finished colour once that step is reached.
            paint.setColor(done || i + 1 <= currentStep ? DONE_COLOR : NEXT_COLOR);
            canvas.drawLine(centerX(i) + radius, centerY, centerX(i + 1) - radius, centerY, paint);
        }
        float numberBaseline = centerY - (numberPaint.descent() + numberPaint.ascent()) / 2f;
        float labelBaseline = centerY + radius + labelGap - labelPaint.ascent();
        for (int i = 0; i < stepCount; i++) {
            int color = colorOf(i);
            paint.setColor(color);
            boolean current = !done && i == currentStep;
            canvas.drawCircle(centerX(i), centerY, current ? radius : radius * 0.85f, paint);
            canvas.drawText(String.valueOf(i + 1), centerX(i), numberBaseline, numberPaint);
            if (i < labels.size()) {
                labelPaint.setColor(color == NEXT_COLOR ? Color.GRAY : color);
                labelPaint.setFakeBoldText(current);
                CharSequence label = TextUtils.ellipsize(labels.get(i), labelPaint, cellWidth(),
                        TextUtils.TruncateAt.END);
                canvas.drawText(label, 0, label.length(), centerX(i), labelBaseline, labelPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stepCount == 0 || onStepClickListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int step = (int) Math.floor((event.getX() - getPaddingLeft()) / cellWidth());
            if (step >= 0 && step < stepCount) {
                performClick();
                onStepClickListener.onStepClick(step);
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
