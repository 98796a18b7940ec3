package de.ixdenix.leafblower;

/**
 * Deaktiviert den Abschaltknopf. Wird über die runOnUiThread()-Methode auf dem
 * UI-Thread ausgeführt.
 *
 */
class DisableCutOffTask implements Runnable {
    final MainActivity activity;

    DisableCutOffTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on create, on pause and at stop, so the button is only usable while the engine
        // runs.
        activity.cutOffButton.setEnabled(false);
    }
}
