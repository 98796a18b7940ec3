/*
 * Stops the engine on a background thread. It plays the stop sound with looping vibration, halts
 * both running loops after 200 ms, then waits out the rest. Finally it clears `starting` and sets
 * `ready`, so a new start is possible.
 */
package de.ixdenix.leafblower;

class StopThread extends Thread {
    final MainActivity activity;

    StopThread(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.ready = false;

        activity.stopSound.play();
        activity.vibrator.vibrate(MainActivity.vibrationPattern, 0);

        try {
            // The running loops keep playing for the first 200 ms, so they overlap the start of
            // the stop sound.
            Thread.sleep(200l);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Stoppe die laufenden Soundeffekte
        activity.runningEngineSound.stop();
        activity.runningFlowSound.stop();

        try {
            // Together with the 200 ms above, the thread waits 400 ms less than the stop sound
            // before releasing `ready`.
            Thread.sleep(activity.stopSound.getDuration() - 600);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        activity.vibrator.cancel();

        activity.starting = false;
        activity.ready = true;
    }
}
