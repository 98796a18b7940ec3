/*
 * Draws a push button as a background ImageView child with a lever bitmap painted on top in
 * dispatchDraw. The bitmap is rotated by angle, which is 35 degrees while a finger is down and 0
 * otherwise. Touch-down fires the click at once if the view is enabled. If the view is enabled
 * while still held, setEnabled fires the click then, so a press made while disabled is not lost.
 */
package de.ixdenix.leafblower.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.ixdenix.leafblower.R;

public class StopPushButton extends FrameLayout {

    private float density;
    private ImageView backgroundView;
    private Bitmap foregroundBitmap;
    private Paint paint;
    /**
     * Rotation of the foreground in degrees. It is 0 at rest and 35 while pressed, and only
     * onTouchEvent changes it.
     */
    private float angle = 0;
    /**
     * Remembers a finger still being down so that setEnabled can deliver a click that was skipped
     * at touch-down.
     */
    private boolean pressed = false;

    public StopPushButton(Context context) {
        super(context);
        initViews();
    }

    public StopPushButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StopPushButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        density = getResources().getDisplayMetrics().density;
        backgroundView = new ImageView(getContext());
        backgroundView.setImageResource(R.drawable.push_button_background);
        LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        backgroundView.setLayoutParams(llp);
        addView(backgroundView, llp);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        foregroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.push_button_foreground);
        // Fixed size of 53 by 180 dp. For example, a density of 2 gives 106 by 360 pixels.
        foregroundBitmap = Bitmap.createScaledBitmap(foregroundBitmap, (int) (53 * density), (int) (180 * density), true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Matrix backgroundMatrix = canvas.getMatrix();
        // HACK: keeps only the vertical translation so the foreground is drawn uninfluenced

        if (!backgroundMatrix.isIdentity()) {
            float[] matrixValues = new float[9];
            backgroundMatrix.getValues(matrixValues);
            // setTranslate replaces the whole matrix, which drops any scale, rotation and
            // horizontal shift and keeps only the vertical offset.
            backgroundMatrix.setTranslate(0, matrixValues[Matrix.MTRANS_Y]);

            canvas.setMatrix(backgroundMatrix);
        }

        Matrix foregroundMatrix = new Matrix();
        // Centers the bitmap horizontally. For example, a 1080 px wide canvas and a 159 px bitmap
        // give 540 - 79.5 = 460.5.
        float offsetX = canvas.getWidth() / 2f - foregroundBitmap.getWidth() / 2f;
        // The pivot is at the bitmap's horizontal middle, 17.5% down its height, so the lever
        // swings about a point near its top.
        foregroundMatrix.postRotate(angle, foregroundBitmap.getWidth() / 2f, foregroundBitmap.getHeight() * 0.175f);
        // The shift is applied after the rotation, so the pivot moves together with the bitmap.
        foregroundMatrix.postTranslate(offsetX, 0);
        canvas.drawBitmap(foregroundBitmap, foregroundMatrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touched = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                angle = 35;
                invalidate();
                pressed = true;
                // The click fires on press rather than on release, and only while the view is
                // enabled.
                if (isEnabled()) this.performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                angle = 0;
                pressed = false;
                invalidate();
                break;
            default:
                // Actions other than down, up and cancel are reported as not handled and leave the
                // angle unchanged.
                touched = false;
                break;
        }
        return touched;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // This delivers the click that ACTION_DOWN skipped because the view was disabled.
        if (enabled && pressed) this.performClick();
    }
}
