/*
 * Checks that SettingsActivity shows the stored control mode and starter difficulty as checked
 * radio buttons and stores the checked ones only when left with Back. It also checks that
 * MainActivity's starter factor follows the stored difficulty. Without an accelerometer, gesture
 * control is the only choice offered and stored.
 */
package de.ixdenix.leafblower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Array positions match the stored values: controlMode 0 gesture, 1 acceleration, 2 both;
     * starterDifficulty 0 easy, 1 normal, 2 hard, whose starter factors are 0.75, 1 and 1.2.
     */
    private static final int[] MODES = { R.id.radioGestureStarter, R.id.radioAccelerationStarter, R.id.radioBoth };
    private static final int[] DIFFICULTIES = { R.id.radioEasy, R.id.radioNormal, R.id.radioHard };
    private static final float[] FACTORS = { 0.75f, 1f, 1.2f };

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file that MainActivityTest writes to choose the main screen's settings.
     */
    private final SharedPreferences pref = context.getSharedPreferences("settings", 0);

    private static ActivityController<SettingsActivity> open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    private static RadioButton radio(SettingsActivity activity, int id) {
        return activity.findViewById(id);
    }

    private void setAccelerometer(boolean present) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, present);
    }

    @Test
    public void backSavesChoicesAndMainScreenFollows() {
        setAccelerometer(true);
        SettingsActivity activity = open().get();
        // With nothing stored and an accelerometer present, both controls and easy are
        // preselected.
        assertTrue(radio(activity, R.id.radioBoth).isChecked());
        assertTrue(radio(activity, R.id.radioEasy).isChecked());

        radio(activity, R.id.radioAccelerationStarter).performClick();
        radio(activity, R.id.radioHard).performClick();
        // A full Back key press, down then up, finishes the screen and saves the choices.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(1, pref.getInt("controlMode", -1));
        assertEquals(2, pref.getInt("starterDifficulty", -1));
        // A freshly launched main screen reads hard as a starter factor of 1.2.
        assertEquals(1.2f, Robolectric.buildActivity(MainActivity.class).setup().get().getStarterFactor(), 0f);

        ActivityController<SettingsActivity> controller = open();
        radio(controller.get(), R.id.radioGestureStarter).performClick();
        // Leaving without Back, by pause, stop and destroy, saves nothing, so the mode stays 1.
        controller.pause().stop().destroy();
        assertEquals(1, pref.getInt("controlMode", -1));
    }

    @Test
    public void storedValuesShowAndShownValuesStore() {
        setAccelerometer(true);
        for (int i = 0; i < 3; i++) {
            pref.edit().putInt("controlMode", i).putInt("starterDifficulty", i).commit();
            assertEquals(FACTORS[i], Robolectric.buildActivity(MainActivity.class).setup().get().getStarterFactor(), 0f);
            SettingsActivity activity = open().get();
            assertTrue(radio(activity, MODES[i]).isChecked());
            assertTrue(radio(activity, DIFFICULTIES[i]).isChecked());

            // Cycles 0 → 1 → 2 → 0, so every click changes both stored values.
            int next = (i + 1) % 3;
            radio(activity, MODES[next]).performClick();
            radio(activity, DIFFICULTIES[next]).performClick();
            activity.onBackPressed();
            assertEquals(next, pref.getInt("controlMode", -1));
            assertEquals(next, pref.getInt("starterDifficulty", -1));
        }
    }

    @Test
    public void withoutAccelerometerGestureIsForced() {
        setAccelerometer(false);
        SettingsActivity activity = open().get();
        assertTrue(radio(activity, R.id.radioGestureStarter).isChecked());
        assertTrue(radio(activity, R.id.radioEasy).isChecked());

        // A stored mode of 2 is shown as gesture, the other two choices are disabled, and Back
        // writes 0 over it.
        pref.edit().putInt("controlMode", 2).commit();
        activity = open().get();
        assertTrue(radio(activity, R.id.radioGestureStarter).isChecked());
        assertFalse(radio(activity, R.id.radioAccelerationStarter).isEnabled());
        assertFalse(radio(activity, R.id.radioBoth).isEnabled());
        activity.onBackPressed();
        assertEquals(0, pref.getInt("controlMode", -1));
    }
}
