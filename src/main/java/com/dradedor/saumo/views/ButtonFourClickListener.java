/*
 * Relays a tap on the report button of a ChoiceAlertDialog to the listener kept in its
 * ChoiceDialog, handing over the dialog so the listener can close it.
 */
package com.dradedor.saumo.views;

import android.view.View;

/**
 * Forwards a click on the fourth button to the builder's listener, reporting -4 as which.
 */
class ButtonFourClickListener implements View.OnClickListener {

    final ChoiceDialog builder;
    private final ChoiceAlertDialog dialog;

    ButtonFourClickListener(ChoiceDialog builder, ChoiceAlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The listener is read from the builder when the tap happens, and ChoiceAlertDialog
        // attaches this relay only when buttonFourListener was set.
        this.builder.buttonFourListener.onClick(this.dialog, -4);
    }

}
