/*
 * Runs a successful start on a background thread. It plays the starter sound with vibration, then,
 * unless the activity was paused, starts both looping engine sounds and enables throttle and
 * cut-off. `ready` stays false throughout, blocking further start and stop requests.
 */
package de.ixdenix.leafblower;

class StartSuccessThread extends Thread {
    final MainActivity activity;

    StartSuccessThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.ready = false; // ready signalisiert, ob keine
        // Animation abgespielt wird

        // Abspielen der Animation
        activity.startSuccessSound.play();
        activity.vibrator.vibrate(MainActivity.vibrationPattern, 0);

        try {
            // Sleeps 250 ms less than the starter sound, so the running loops begin before it
            // ends.
            Thread.sleep(activity.startSuccessSound.getDuration() - 250);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // If the activity was paused during the starter sound, no loops start and `starting` is
        // reset, allowing a new start.
        if (!activity.paused) {
            // Abspielen der Hintergrundgeräusche
            activity.runningFlowSound.play();
            activity.runningEngineSound.play();

            // Both calls go through `runOnUiThread` because this code runs off the UI thread.
            activity.enableThrottle();
            activity.enableCutOffButton();
        } else
            activity.starting = false;

        activity.ready = true;
    }
}
