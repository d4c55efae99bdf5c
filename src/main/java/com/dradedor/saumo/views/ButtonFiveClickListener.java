/*
 * Lets ChoiceDialog offer a fifth button through the same DialogInterface listener style as the
 * standard ones.
 */
package com.dradedor.saumo.views;

import android.view.View;

/**
 * Forwards a click on the fifth button to the builder's listener, reporting -5 as which.
 */
class ButtonFiveClickListener implements View.OnClickListener {

    final ChoiceDialog builder;
    private final ChoiceAlertDialog dialog;

    ButtonFiveClickListener(ChoiceDialog builder, ChoiceAlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // -5 lies outside the standard button codes (-1 positive, -2 negative, -3 neutral), so the
        // listener can tell this button apart; buttonFiveListener must be set.
        this.builder.buttonFiveListener.onClick(this.dialog, -5);
    }

}
