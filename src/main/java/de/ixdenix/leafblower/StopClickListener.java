/*
 * Forwards a click on the cut-off button to `stopEngine`, which acts only when ready and starting.
 */
package de.ixdenix.leafblower;

import android.view.View;

class StopClickListener implements View.OnClickListener {
    final MainActivity activity;

    StopClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Wird aufgerufen, wenn der Abschaltknopf gedrückt wird.
     */
    @Override
    public void onClick(View view) {
        activity.stopEngine();
    }
}
