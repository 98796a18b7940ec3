/*
 * Second step of the help dialog chain. When Next is pressed, it stops the gesture animation,
 * closes the gesture dialog and opens a final dialog explaining starter difficulty.
 */
package de.ixdenix.leafblower;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Window;

class DifficultyHelpListener implements DialogInterface.OnClickListener {
    final GestureHelpListener parentListener;

    DifficultyHelpListener(GestureHelpListener parentListener) {
        this.parentListener = parentListener;
    }

    /**
     * Wird aufgerufen, wenn der Weiter-Button gedrückt wird
     *
     * Beendet die Gesten-Animation und zeigt eine Nachricht an, in der die
     * Anspringschwierigkeiten erklärt werden.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The animation was started by `GestureHelpListener` together with the dialog being closed
        // here.
        parentListener.activity.hideGestureAnimation();
        dialog.dismiss();

        AlertDialog alertDialog = new AlertDialog.Builder(parentListener.activity).create();
        // The title feature has to be requested before `show()` creates the window.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().getAttributes().alpha = 0.85f;
        // Not cancelable, so only the OK button, handled by `DismissListener`, closes this last
        // dialog.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(parentListener.activity.getText(R.string.alertDifficulty));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, parentListener.activity.getText(android.R.string.ok),
                new DismissListener(this));
        alertDialog.show();
    }
}
