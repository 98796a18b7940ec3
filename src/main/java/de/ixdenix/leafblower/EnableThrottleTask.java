package de.ixdenix.leafblower;

/**
 * Aktiviert den Gasregler. Wird über die runOnUiThread()-Methode auf dem
 * UI-Thread ausgeführt.
 *
 */
class EnableThrottleTask implements Runnable {
    final MainActivity activity;

    EnableThrottleTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only enables; the progress stays at 0 from DisableThrottleTask, so the engine starts at
        // idle.
        activity.throttleSeekBar.setEnabled(true);
    }
}
