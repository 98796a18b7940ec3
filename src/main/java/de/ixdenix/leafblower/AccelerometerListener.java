/*
 * Turns accelerometer readings into engine start attempts. It samples at most one reading every
 * 500 ms and compares it with the previous sampled reading. A change above 22 times the starter
 * factor on any axis is a strong shake: the activity rolls for failure and either starts the
 * engine or plays the fail sound. A change above 14 times the factor plays only the fail sound.
 */
package de.ixdenix.leafblower;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class AccelerometerListener implements SensorEventListener {
    final MainActivity activity;
    /**
     * Zero means no reading has been sampled yet, so the first event always passes the time check.
     */
    private long lastEventTime;
    private float lastX;
    private float lastY;
    private float lastZ;

    AccelerometerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Die Genauigkeit des Beschleunigungssensors wird nicht benötigt.
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Stelle sicher, dass sich weniger als zwei Startvorgänge gleichzeitig
        // ausführen.
        if ((((System.currentTimeMillis() - lastEventTime) > 500)
                || (lastEventTime == 0)) && !activity.starting) {
            // The timestamp is stored before any threshold test, so every 500 ms window accepts
            // only one reading, even one that triggers nothing.
            lastEventTime = System.currentTimeMillis();
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            float deltaX = Math.abs(lastX - x);
            float deltaY = Math.abs(lastY - y);
            float deltaZ = Math.abs(lastZ - z);

            // Ignoriere leichte Beschleunigungen
            if (deltaX < 2)
                deltaX = 0;
            if (deltaY < 2)
                deltaY = 0;
            if (deltaZ < 2)
                deltaZ = 0;

            // Aktualisiere Beschleunigungswert
            lastX = x;
            lastY = y;
            lastZ = z;

            // Wenn eine starke Beschleunigung stattgefunden hat...
            if ((deltaX > (22 * activity.getStarterFactor()))
                    || (deltaY > (22 * activity.getStarterFactor()))
                    || (deltaZ > (22 * activity.getStarterFactor()))) {
                // Berechne Erfolg
                if (!activity.rollStarterFailure())
                    activity.startEngine();
                else
                    activity.playStartFail();
            // Wenn eine leichte Beschleunigung stattgefunden hat...
            } else if ((deltaX > (14 * activity.getStarterFactor()))
                    || (deltaY > (14 * activity.getStarterFactor()))
                    || (deltaZ > (14 * activity.getStarterFactor()))) {
                // With factor 0.75 the thresholds are 16.5 and 10.5. A delta of 12 therefore lands
                // here and only plays the fail sound.
                activity.playStartFail();
            }
        }
    }
}
