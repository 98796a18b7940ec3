package de.ixdenix.leafblower;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Ist der {@link GestureDetector.OnGestureListener} für Fling-Gesten.
 *
 */
class FlingListener extends GestureDetector.SimpleOnGestureListener {
    final MainActivity activity;

    FlingListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Only downward flings count, and none while starting. Speed = velocityY × dpi / 160; for
     * example, 4000 px/s at 320 dpi gives 8000. A start is rolled at 16000 × factor or more (easy
     * 12000, hard 19200); from 5000 × factor only the fail sound plays.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Nur wenn die Fling-Geste in der Motor-starten-Richtung, d.h. von oben
        // nach unten erfolgte...
        if ((e1.getRawY() < e2.getRawY()) && !activity.starting) {
            // Passe die Geschwindigkeit (Pixel/s) an die DPI an
            float adjustedSpeed = (activity.densityDpi * velocityY) / 160f;

            // A failed roll falls through to the next branch, which also matches and plays the
            // fail sound.
            if ((adjustedSpeed >= (16000 * activity.getStarterFactor()))
                    && !activity.rollStarterFailure()) {
                activity.startEngine();
            } else if (adjustedSpeed >= (5000 * activity.getStarterFactor())) {
                activity.playStartFail();
            }
        }

        // Always consumes the fling, including upward ones.
        return true;
    }
}
