/*
 * Relays a tap on the block button of a ChoiceAlertDialog to the listener kept in its
 * ChoiceDialog, handing over the dialog so the listener can close it.
 */
package com.dradedor.saumo.views;

import android.view.View;

/**
 * Forwards a click on the third button to the builder's listener, reporting -3 as which.
 */
class ButtonThreeClickListener implements View.OnClickListener {

    final ChoiceDialog builder;
    private final ChoiceAlertDialog dialog;

    ButtonThreeClickListener(ChoiceDialog builder, ChoiceAlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The listener is read from the builder when the tap happens, and ChoiceAlertDialog
        // attaches this relay only when buttonThreeListener was set.
        this.builder.buttonThreeListener.onClick(this.dialog, -3);
    }

}
