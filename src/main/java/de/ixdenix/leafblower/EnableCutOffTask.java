package de.ixdenix.leafblower;

/**
 * Aktiviert den Abschaltknopf. Wird über die runOnUiThread()-Methode auf dem
 * UI-Thread ausgeführt.
 *
 */
class EnableCutOffTask implements Runnable {
    final MainActivity activity;

    EnableCutOffTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Views may only be changed on the UI thread; StartSuccessThread posts this.
        activity.cutOffButton.setEnabled(true);
    }
}
