/*
 * Plays the failed-start sound with looping vibration on a background thread. It clears `ready`
 * for the sound's length, minus 100 ms, so no other start or stop begins meanwhile.
 */
package de.ixdenix.leafblower;

class StartFailThread extends Thread {
    final MainActivity activity;

    StartFailThread(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.ready = false;

        activity.startFailSound.play();
        // Repeat index 0 loops the vibration pattern until the `cancel()` below.
        activity.vibrator.vibrate(MainActivity.vibrationPattern, 0);

        try {
            Thread.sleep(activity.startFailSound.getDuration() - 100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        activity.vibrator.cancel();

        activity.ready = true;
    }
}
