/*
 * Edits two settings, control mode and starter difficulty, which `MainActivity` reads from the
 * same "settings" preferences. `onCreate` maps the stored integers onto radio buttons.
 * `onBackPressed` maps the checked buttons back to integers and writes them, so changes are saved
 * only when leaving through Back. `isAccelerometerAvailable` decides the default control mode here
 * and in `MainActivity`.
 */
package de.ixdenix.leafblower;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.RadioButton;

public class SettingsActivity extends Activity {
    /** Radiogruppe der Steuerungsmethode. */
    private RadioButton gestureRadio;
    /** Radiogruppe der Steuerungsmethode. */
    private RadioButton accelerationRadio;
    /** Radiogruppe der Steuerungsmethode. */
    private RadioButton bothRadio;
    /** Radiogruppe der Anspringschwierigkeit. */
    private RadioButton easyRadio;
    /** Radiogruppe der Anspringschwierigkeit. */
    private RadioButton normalRadio;
    /** Radiogruppe der Anspringschwierigkeit. */
    private RadioButton hardRadio;
    /** Benutzereinstellungen. */
    private SharedPreferences pref;

    /**
     * Überprüft, ob der Beschleunigungssensor vorhanden ist.
     *
     * @param context Anwendungskontext.
     * @return True, wenn vorhanden.
     */
    public static boolean isAccelerometerAvailable(Context context) {
        // The result depends only on the package manager's feature check, not on whether a sensor
        // is actually obtained.
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_SENSOR_ACCELEROMETER);
    }

    @Override
    public void onBackPressed() {
        // The radio buttons remain readable after the superclass starts finishing the activity.
        super.onBackPressed();

        pref = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();

        // Speichere Steuerungsmethode
        if (gestureRadio.isChecked())
            edit.putInt("controlMode", 0);
        else if (accelerationRadio.isChecked())
            edit.putInt("controlMode", 1);
        else
            edit.putInt("controlMode", 2);

        // Speichere Anspringschwierigkeit
        if (easyRadio.isChecked())
            edit.putInt("starterDifficulty", 0);
        else if (normalRadio.isChecked())
            edit.putInt("starterDifficulty", 1);
        else
            edit.putInt("starterDifficulty", 2);

        // `apply()` writes asynchronously; `MainActivity` reads the values on each call, not once.
        edit.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Finde alle Gui-Elemente
        gestureRadio = findViewById(R.id.radioGestureStarter);
        accelerationRadio = findViewById(R.id.radioAccelerationStarter);
        bothRadio = findViewById(R.id.radioBoth);
        easyRadio = findViewById(R.id.radioEasy);
        normalRadio = findViewById(R.id.radioNormal);
        hardRadio = findViewById(R.id.radioHard);

        // Lade Einstellungen
        pref = getSharedPreferences("settings", MODE_PRIVATE);

        // Default 2 (both) with an accelerometer, otherwise 0 (gesture). `MainActivity` uses the
        // same default, so both screens agree before anything is saved.
        int controlMode = pref.getInt("controlMode",
                (isAccelerometerAvailable(this) ? 2 : 0));
        // 0 = gesture, 1 = acceleration, anything else = both. `MainActivity` enables gestures
        // unless the value is 1, and acceleration unless it is 0.
        if (controlMode == 0)
            gestureRadio.setChecked(true);
        else if (controlMode == 1)
            accelerationRadio.setChecked(true);
        else
            bothRadio.setChecked(true);

        // 0 = easy, 1 = normal, anything else = hard; `MainActivity` maps these to factors 0.75, 1
        // and 1.2.
        int starterDifficulty = pref.getInt("starterDifficulty", 0);
        if (starterDifficulty == 0)
            easyRadio.setChecked(true);
        else if (starterDifficulty == 1)
            normalRadio.setChecked(true);
        else
            hardRadio.setChecked(true);

        // Without the sensor feature, any stored mode is overridden by gesture. Pressing Back then
        // saves 0.
        if (!isAccelerometerAvailable(this)) {
            gestureRadio.setChecked(true);
            accelerationRadio.setEnabled(false);
            bothRadio.setEnabled(false);
        }
    }
}
