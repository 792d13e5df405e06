package com.fendabex.utility.tooltip;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tooltip bubble with an arrow, shown in a PopupWindow next to a view. Built with a chain that
 * ends in show(), for example
 * {@code ViewTooltip.on(activity, view).text("...").position(Position.BOTTOM).show()}.
 * The text may hold simple HTML such as br line breaks. Sizes (corner, arrow, distance) are in dp.
 */
public class ViewTooltip {

    /** Where the bubble sits along the view's edge. */
    public enum ALIGN {
        CENTER
    }

    /** Which side of the view the bubble appears on. */
    public enum Position {
        BOTTOM
    }

    /** Told when the tooltip has been shown; gets the tooltip's view. */
    public interface ListenerDisplay {
        void onDisplay(View view);
    }

    /** Told when the tooltip has been hidden; gets the tooltip's view. */
    public interface ListenerHide {
        void onHide(View view);
    }

    private final Activity activity;
    private final View anchor;
    private CharSequence text = "";
    private int textColor = Color.WHITE;
    private int color = Color.BLACK;
    private float corner = 5;
    private float arrowWidth = 15;
    private float arrowHeight = 15;
    private float distanceWithView = 0;
    private boolean autoHide;
    private long autoHideDuration;
    private boolean clickToHide;
    private ListenerDisplay listenerDisplay;
    private ListenerHide listenerHide;
    private PopupWindow popupWindow;

    private ViewTooltip(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    /** Starts a tooltip for a view of the activity. */
    public static ViewTooltip on(Activity activity, View view) {
        return new ViewTooltip(activity, view);
    }

    /** When autoHide is true the tooltip hides itself after duration milliseconds. */
    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.autoHideDuration = duration;
        return this;
    }

    /** When true, a tap on the tooltip hides it. */
    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    /** CENTER is the only alignment, and the one show() uses. */
    public ViewTooltip align(ALIGN align) {
        return this;
    }

    /** BOTTOM is the only position, and the one show() uses. */
    public ViewTooltip position(Position position) {
        return this;
    }

    /** The text, read as HTML. */
    @SuppressWarnings("deprecation")
    public ViewTooltip text(String text) {
        this.text = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text);
        return this;
    }

    public ViewTooltip textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** The bubble's colour. */
    public ViewTooltip color(int color) {
        this.color = color;
        return this;
    }

    /** The bubble's corner radius in dp. */
    public ViewTooltip corner(int corner) {
        this.corner = corner;
        return this;
    }

    public ViewTooltip arrowWidth(int arrowWidth) {
        this.arrowWidth = arrowWidth;
        return this;
    }

    public ViewTooltip arrowHeight(int arrowHeight) {
        this.arrowHeight = arrowHeight;
        return this;
    }

    /** The gap between the view and the arrow's tip, in dp. */
    public ViewTooltip distanceWithView(int distance) {
        this.distanceWithView = distance;
        return this;
    }

    public ViewTooltip onDisplay(ListenerDisplay listener) {
        this.listenerDisplay = listener;
        return this;
    }

    public ViewTooltip onHide(ListenerHide listener) {
        this.listenerHide = listener;
        return this;
    }

    /**
     * Shows the tooltip below the view (Position.BOTTOM), centred on it (ALIGN.CENTER) and kept
     * within the screen. Does nothing when the activity is finishing.
     */
    public ViewTooltip show() {
        if (activity.isFinishing()) {
            return this;
        }
        int padding = dp(8);
        int arrow = dp(arrowHeight);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        final TextView tooltipView = new TextView(activity);
        tooltipView.setText(text);
        tooltipView.setTextColor(textColor);
        tooltipView.setMaxWidth(screenWidth - 2 * padding);
        // Position.BOTTOM: the arrow is on the bubble's top edge, pointing up at the view.
        tooltipView.setPadding(padding, padding + arrow, padding, padding);

        tooltipView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth - 2 * padding, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int bubbleWidth = tooltipView.getMeasuredWidth();

        // ALIGN.CENTER: the bubble's centre under the view's centre, moved back inside the screen.
        int[] anchorOnScreen = new int[2];
        anchor.getLocationOnScreen(anchorOnScreen);
        int anchorCenter = anchorOnScreen[0] + anchor.getWidth() / 2;
        int bubbleLeft = anchorCenter - bubbleWidth / 2;
        bubbleLeft = Math.max(padding, Math.min(bubbleLeft, screenWidth - padding - bubbleWidth));
        tooltipView.setBackground(new BubbleDrawable(anchorCenter - bubbleLeft));

        popupWindow = new PopupWindow(tooltipView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(() -> {
            if (listenerHide != null) {
                listenerHide.onHide(tooltipView);
            }
        });
        if (clickToHide) {
            tooltipView.setOnClickListener(v -> hide());
        }
        popupWindow.showAsDropDown(anchor, bubbleLeft - anchorOnScreen[0], dp(distanceWithView));

        if (listenerDisplay != null) {
            listenerDisplay.onDisplay(tooltipView);
        }
        if (autoHide) {
            tooltipView.postDelayed(this::hide, autoHideDuration);
        }
        return this;
    }

    /** Hides the tooltip if it is showing; the hide listener is then called. */
    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics()));
    }

    /**
     * The bubble: a rounded rectangle with the arrow on its top edge, its tip at arrowX.
     */
    private class BubbleDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final float arrowX;

        BubbleDrawable(float arrowX) {
            this.arrowX = arrowX;
            paint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            float width = getBounds().width();
            float height = getBounds().height();
            float arrowH = dp(arrowHeight);
            float halfArrowW = dp(arrowWidth) / 2f;
            float radius = dp(corner);
            float tipX = Math.max(radius + halfArrowW, Math.min(arrowX, width - radius - halfArrowW));

            path.reset();
            path.addRoundRect(new RectF(0, arrowH, width, height), radius, radius, Path.Direction.CW);
            path.moveTo(tipX - halfArrowW, arrowH);
            path.lineTo(tipX, 0);
            path.lineTo(tipX + halfArrowW, arrowH);
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        @SuppressWarnings("deprecation")
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
