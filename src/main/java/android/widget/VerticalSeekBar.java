/*
 * Makes a stock SeekBar stand upright. It is measured and sized with width and height swapped, so
 * the base class lays out a bar lying along the view's height. The canvas is then turned a quarter
 * turn before the base class draws it. Touches are mapped from their y position, and setProgress()
 * repeats the size step.
 */
package android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A {@link SeekBar} drawn upright: the top end is the maximum, the bottom end 0. Every progress
 * change reaches the listener set with setOnSeekBarChangeListener().
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bar is laid out lying down and turned in onDraw(), so width and height swap.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base class measured the lying bar, so its measured width is the bar's length;
        // swapping back reports that length as the height.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the -90° turn the bar would sit above the view; shifting by the height puts
        // progress 0 at the bottom edge and the maximum at the top.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Moves the thumb along the turned bar.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled, the bar ignores touches.
        if (!isEnabled())
            return false;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            // With height 400 and max 100, y 40 gives 100 - (int) 10.0 = 90 and y 360 gives 10;
            // the cast truncates any fraction toward zero.
            setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
            break;
        }
        return true;
    }
}
