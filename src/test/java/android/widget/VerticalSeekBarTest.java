/*
 * Checks that touches on a laid-out VerticalSeekBar set progress counted up from the bottom, that
 * each change reaches the listener, and that a disabled bar refuses touches and keeps its
 * progress.
 */
package android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerticalSeekBarTest {

    private static boolean touch(VerticalSeekBar bar, int action, float y) {
        long t = SystemClock.uptimeMillis();
        return bar.onTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    @Test
    public void touchesSetProgressFromTheBottomUpAndReachTheListener() {
        VerticalSeekBar bar = new VerticalSeekBar(RuntimeEnvironment.getApplication(), null);
        // Layout fixes the height at 400, which the touch mapping divides by; the default max is
        // 100.
        bar.layout(0, 0, 40, 400);
        List<Integer> heard = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                heard.add(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        touch(bar, MotionEvent.ACTION_DOWN, 40);
        touch(bar, MotionEvent.ACTION_MOVE, 360);
        // Touching y 40 of 400 gives 100 - 10 = 90, and y 360 gives 10.
        assertEquals(List.of(90, 10), heard);

        bar.setEnabled(false);
        // A disabled bar returns false at once, so progress stays at 10.
        assertFalse(touch(bar, MotionEvent.ACTION_DOWN, 40));
        assertEquals(10, bar.getProgress());
    }
}
