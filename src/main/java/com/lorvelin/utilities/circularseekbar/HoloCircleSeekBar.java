/*
 * Draws the ring, arc and pointer in onDraw from value and maxValue alone, so every state change
 * only needs invalidate(). Touches map back to a value through valueAt, which uses the view centre
 * and the angle from the top. onMeasure keeps the view square so that this centre is also the
 * ring's centre. setMax only lowers value to the new max, while setValue clamps both ends.
 */
package com.lorvelin.utilities.circularseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A circular seek bar: a ring whose arc from the top, clockwise, shows value out of max, with a
 * pointer the user drags round the ring. While dragging the change listener hears each new value;
 * on release the select listener hears the chosen value. setValue moves the pointer without
 * telling either listener.
 */
public class HoloCircleSeekBar extends View {

    public interface OnCircleSeekBarChangeListener {
        void onProgressChanged(HoloCircleSeekBar seekBar, int progress, boolean fromUser);
    }

    public interface OnCircleSeekBarSelectListener {
        void onProgressChanged(HoloCircleSeekBar seekBar, int progress, boolean fromUser);
    }

    /**
     * Zero is allowed as a max: onDraw then draws no arc and valueAt returns 0.
     */
    private int maxValue = 100;
    private int value = 0;
    private OnCircleSeekBarChangeListener onSeekBarChangeListener;
    private OnCircleSeekBarSelectListener onSeekBarSelectListener;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();

    public HoloCircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths are given in dp and scaled by density, so at density 2.0 the rings are 12
        // px wide.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * density);
        arcPaint.setColor(Color.rgb(0x00, 0x79, 0x6B));
        pointerPaint.setColor(Color.rgb(0x00, 0x79, 0x6B));
    }

    public void setMax(int max) {
        maxValue = max;
        // Lowers value so the arc never sweeps past a full turn after max shrinks; for example,
        // value 80 becomes 50 after setMax(50).
        if (value > maxValue)
            value = maxValue;
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Moves the pointer to value, kept within 0..max.
     */
    public void setValue(int value) {
        this.value = Math.max(0, Math.min(value, maxValue));
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnCircleSeekBarChangeListener listener) {
        onSeekBarChangeListener = listener;
    }

    public void setOnSeekBarSelectValueListener(OnCircleSeekBarSelectListener listener) {
        onSeekBarSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Uses the smaller side for both dimensions, so the ring stays a circle and valueAt's
        // centre (width/2, height/2) matches the ring's centre.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pointer radius is 1.5 times the stroke width, and the ring is inset by that radius
        // plus the larger of the left and top padding, so the pointer fits inside the view at the
        // ring's edge.
        float pointerRadius = ringPaint.getStrokeWidth() * 1.5f;
        float inset = pointerRadius + Math.max(getPaddingLeft(), getPaddingTop());
        ringRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(ringRect, ringPaint);
        // The sweep is the value's share of 360 degrees; for example, 25 of 100 gives 90. The
        // maxValue == 0 test avoids dividing by zero.
        float sweep = maxValue == 0 ? 0 : 360f * value / maxValue;
        // A start angle of -90 puts zero at the top, because Android's 0 degrees points right and
        // angles grow clockwise.
        canvas.drawArc(ringRect, -90, sweep, false, arcPaint);
        // The pointer sits at the arc's end: a sweep of 90 gives 0 radians, which places it at the
        // ring's right edge.
        double angle = Math.toRadians(sweep - 90);
        float cx = ringRect.centerX() + (float) (ringRect.width() / 2 * Math.cos(angle));
        float cy = ringRect.centerY() + (float) (ringRect.height() / 2 * Math.sin(angle));
        canvas.drawCircle(cx, cy, pointerRadius, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Stops parent views from taking over the gesture once the finger is on the ring.
                getParent().requestDisallowInterceptTouchEvent(true);
                int progress = valueAt(event.getX(), event.getY());
                // The change listener is told only when the value differs, so a move that stays
                // within one step fires nothing.
                if (progress != value) {
                    value = progress;
                    invalidate();
                    if (onSeekBarChangeListener != null)
                        onSeekBarChangeListener.onProgressChanged(this, value, true);
                }
                return true;
            // On release, the select listener gets the current value even if the touch never
            // changed it.
            case MotionEvent.ACTION_UP:
                if (onSeekBarSelectListener != null)
                    onSeekBarSelectListener.onProgressChanged(this, value, true);
                return true;
            default:
                // Other actions, cancel included, go to View's default handling and do not notify
                // the select listener.
                return super.onTouchEvent(event);
        }
    }

    /**
     * The value under a touch point: its angle clockwise from the top, as a share of max.
     */
    private int valueAt(float x, float y) {
        // atan2 measures from the positive x axis with y growing downward, so adding 90 makes the
        // top 0; for example, a touch straight left gives 180 + 90 = 270.
        double degrees = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f)) + 90;
        // Touches in the upper-left quarter come out negative, for example -135 + 90 = -45, and
        // are wrapped to 315.
        if (degrees < 0)
            degrees += 360;
        // Rounds to the nearest step, so a point just left of the top can give maxValue itself;
        // for example, 359 degrees at max 100 gives 100.
        return (int) Math.round(degrees / 360 * maxValue);
    }
}
