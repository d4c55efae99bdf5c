/*
 * A click relay for dialog buttons. It holds a fixed DialogInterface listener, dialog and which,
 * and calls the listener with the dialog and which whatever view was clicked.
 */
package com.dradedor.saumo.views;

import android.content.DialogInterface;
import android.view.View;

/**
 * Forwards a click on a dialog button to its listener, reporting the dialog and the button's
 * which (-1 for the first or positive button, -2 for the negative one).
 */
class DialogButtonClickListener implements View.OnClickListener {

    private final DialogInterface.OnClickListener listener;
    private final DialogInterface dialog;
    private final int which;

    DialogButtonClickListener(DialogInterface.OnClickListener listener, DialogInterface dialog, int which) {
        this.listener = listener;
        this.dialog = dialog;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        // The clicked View is ignored: which always comes from the constructor.
        this.listener.onClick(this.dialog, this.which);
    }

}
