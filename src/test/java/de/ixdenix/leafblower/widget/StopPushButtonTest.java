/*
 * Checks that pressing StopPushButton sets its angle field to 35 and clicks at once on touch down,
 * and that release sets the angle back to 0. It also checks that a disabled button ignores
 * touches.
 */
package de.ixdenix.leafblower.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StopPushButtonTest {
    private int clicks;

    private static void touch(StopPushButton button, int action) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    private static float angle(StopPushButton button) {
        // Reads the private angle field by reflection.
        return ReflectionHelpers.getField(button, "angle");
    }

    @Test
    public void pressTiltsLeverAndClicksOnlyWhileEnabled() {
        StopPushButton button = new StopPushButton(RuntimeEnvironment.getApplication());
        button.setOnClickListener(view -> clicks++);

        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(35f, angle(button), 0f);
        assertEquals(1, clicks);
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(0f, angle(button), 0f);

        button.setEnabled(false);
        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(1, clicks);
        button.setEnabled(true);
        // Re-enabling is expected to deliver one more click, raising the count to 2.
        assertEquals(2, clicks);
    }
}
