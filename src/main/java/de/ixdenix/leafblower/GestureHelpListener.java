/*
 * First Next handler of the help chain. It replaces the acceleration help dialog with a gesture
 * explanation and starts the swipe animation behind it.
 */
package de.ixdenix.leafblower;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

class GestureHelpListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    GestureHelpListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Wird aufgerufen, wenn der Weiter-Button gedrückt wird
     *
     * Zeigt eine zweite Nachricht an, in der die Geste erklärt wird, und
     * startet die Gesten-Animation.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().getAttributes().alpha = 0.85f;
        alertDialog.setCancelable(false);
        // Without dimming, the gesture animation behind the translucent dialog stays visible.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alertDialog.setMessage(activity.getText(R.string.alertGesture));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getText(R.string.next),
                new DifficultyHelpListener(this));
        alertDialog.show();

        // Started after `show()` so the animation runs while this dialog is open.
        activity.showGestureAnimation();
    }
}
