/*
 * Takes the throttle away on the main screen by disabling its throttle bar and setting it back to
 * 0; it reaches straight into the activity's throttleSeekBar field.
 */
package de.ixdenix.leafblower;

/**
 * Deaktiviert den Gasregler und setzt ihn zurück. Wird über die
 * runOnUiThread()-Methode auf dem UI-Thread ausgeführt.
 *
 */
class DisableThrottleTask implements Runnable {
    final MainActivity activity;

    DisableThrottleTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.throttleSeekBar.setEnabled(false);
        // Resetting to 0 returns the throttle to 0.5, so the next start begins at idle.
        activity.throttleSeekBar.setProgress(0);
    }
}
