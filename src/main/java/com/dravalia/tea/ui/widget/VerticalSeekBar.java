/*
 * Turns a stock SeekBar on its side. It swaps width and height when measuring and sizing, rotates
 * the canvas before drawing, and replaces the touch handling with its own mapping from y to
 * progress. Because the base touch code is bypassed, the listener is kept here so start-tracking
 * and stop-tracking can be sent by hand. Progress changes still reach the base class through
 * super.setProgress.
 */
package com.dravalia.tea.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的SeekBar：底部为0，顶部为max
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * A copy of the listener, used by onTouchEvent to send the tracking callbacks itself; the base
     * class still receives it too.
     */
    private OnSeekBarChangeListener onSeekBarChangeListener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        onSeekBarChangeListener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes height as width so the base class lays out its track along the view's tall side.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back, so the view ends up tall
        // while the base bar thinks it is wide.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // The rotate and translate map bar x to view y = height - x. With a height of 300, bar x 0
        // lands at the bottom and bar x 300 at the top, which puts 0 at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Calls onSizeChanged again so the base class recomputes the thumb position for the new
        // progress while the size stays the same.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false when disabled, so the event is not consumed and can go to other views.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStopTrackingTouch(this);
                }
                break;
            // A cancelled gesture only ends tracking and leaves progress wherever the last move
            // put it.
            case MotionEvent.ACTION_CANCEL:
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Every action is consumed while enabled, unhandled ones included.
        return true;
    }

    private void trackTouch(MotionEvent event) {
        // Example: a height of 400 with no padding and a touch at y 100 with max 100 gives 100 -
        // 25, so progress is 75.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Clamping makes touches above the bar give max and touches below it give 0.
        float y = Math.max(0, Math.min(height, event.getY() - getPaddingTop()));
        setProgress(getMax() - (int) (getMax() * y / height));
    }
}
