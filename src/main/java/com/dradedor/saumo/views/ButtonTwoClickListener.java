/*
 * Relays a tap on the cancel button of a ChoiceAlertDialog to the listener kept in its
 * ChoiceDialog, handing over the dialog so the listener can close it.
 */
package com.dradedor.saumo.views;

import android.content.DialogInterface;
import android.view.View;

/**
 * Forwards a click on the second button, the cancel button, to the builder's listener, reporting
 * BUTTON_NEGATIVE (-2) as which.
 */
class ButtonTwoClickListener implements View.OnClickListener {

    final ChoiceDialog builder;
    private final ChoiceAlertDialog dialog;

    ButtonTwoClickListener(ChoiceDialog builder, ChoiceAlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The listener is read from the builder when the tap happens, and ChoiceAlertDialog
        // attaches this relay only when buttonTwoListener was set, which also puts this button
        // last in the column.
        this.builder.buttonTwoListener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
    }

}
