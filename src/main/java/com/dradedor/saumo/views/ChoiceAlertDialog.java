/*
 * Turns a filled ChoiceDialog into a column of buttons on a ConfirmAlertDialog, and each tap is
 * relayed back to the builder's listener along with its which value.
 */
package com.dradedor.saumo.views;

import android.content.DialogInterface;

/**
 * The dialog a ChoiceDialog builds: its message above its buttons, in one column. The cancel
 * button comes last. Buttons do not close the dialog by themselves.
 */
public class ChoiceAlertDialog extends ConfirmAlertDialog {

    /**
     * The buttons appear in the order of these checks: one, three, four, five, then two. A button
     * whose listener is null is left out even when its text was set.
     */
    ChoiceAlertDialog(ChoiceDialog builder) {
        super(builder.context, builder.message);
        if (builder.buttonOneListener != null) {
            // The first button uses the generic relay, with BUTTON_POSITIVE (-1) fixed when it is
            // built, instead of reading the builder on every tap.
            addButton(builder.buttonOneText, new DialogButtonClickListener(builder.buttonOneListener, this, DialogInterface.BUTTON_POSITIVE));
        }
        if (builder.buttonThreeListener != null) {
            addButton(builder.buttonThreeText, new ButtonThreeClickListener(builder, this));
        }
        if (builder.buttonFourListener != null) {
            addButton(builder.buttonFourText, new ButtonFourClickListener(builder, this));
        }
        if (builder.buttonFiveListener != null) {
            addButton(builder.buttonFiveText, new ButtonFiveClickListener(builder, this));
        }
        if (builder.buttonTwoListener != null) {
            addButton(builder.buttonTwoText, new ButtonTwoClickListener(builder, this));
        }
    }

}
