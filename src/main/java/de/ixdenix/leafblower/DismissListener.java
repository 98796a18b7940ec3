/*
 * Closes the dialog whose button was pressed; it ends the help dialog chain.
 */
package de.ixdenix.leafblower;

import android.content.DialogInterface;

/**
 * Als Listener für einen einfachen "Ok"-Button.
 */
class DismissListener implements DialogInterface.OnClickListener {
    final DifficultyHelpListener parentListener;

    DismissListener(DifficultyHelpListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
