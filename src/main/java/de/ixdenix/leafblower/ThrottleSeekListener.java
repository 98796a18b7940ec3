package de.ixdenix.leafblower;

import android.widget.SeekBar;

/**
 * Lauscht, wenn der Gasregler bewegt wird.
 *
 */
class ThrottleSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    ThrottleSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Wird aufgerufen, wenn sich der Gasregler verstellt.
     *
     * Passt Abspielrate und Lautstärke der Motorgeräusche an den Gaswert an;
     * die Lautstärke des Gebläses folgt dabei einer Exponentialfunktion.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The listener arguments are ignored. The throttle is read back through the activity,
        // giving a range of 0.5 to 1.5.
        float throttle = activity.getThrottle();

        activity.runningFlowSound.setRate(throttle);
        // exp(t - 0.5) / e gives about 0.37 at t = 0.5, 0.61 at 1.0 and 1.0 at 1.5.
        activity.runningFlowSound.setVolume((float) (Math.exp(throttle - 0.5f) / Math.exp(1)));

        activity.runningEngineSound.setRate(throttle);
        // Linear fade: 1.0 at idle (0.5), 0 at full throttle (1.5), so the engine falls off as the
        // flow rises.
        activity.runningEngineSound.setVolume(1.5f - throttle);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Wird nicht benötigt
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Wird nicht benötigt
    }
}
