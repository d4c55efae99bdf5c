/*
 * Collects a message and up to five labelled buttons, then passes itself to ChoiceAlertDialog,
 * which reads these package-private fields directly. Each add method fills one fixed slot. Calling
 * the same method twice keeps only the last text and listener, and the order of the calls does not
 * change the order of the buttons.
 */
package com.dradedor.saumo.views;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a ChoiceAlertDialog: a message and up to five buttons. Each button is shown only when it
 * was added, and its listener gets the dialog and the button's which: -1 for addButton, then -2
 * (cancel), -3 (block), -4 (report) and -5 (participant).
 */
public class ChoiceDialog {

    final Context context;
    String message;
    String buttonOneText;
    DialogInterface.OnClickListener buttonOneListener;
    String buttonTwoText;
    DialogInterface.OnClickListener buttonTwoListener;
    String buttonThreeText;
    DialogInterface.OnClickListener buttonThreeListener;
    String buttonFourText;
    DialogInterface.OnClickListener buttonFourListener;
    String buttonFiveText;
    DialogInterface.OnClickListener buttonFiveListener;

    public ChoiceDialog(Context context) {
        this.context = context;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Despite its general name, this fills the positive slot: its tap reports BUTTON_POSITIVE and
     * it sits first in the column.
     */
    public void addButton(String text, DialogInterface.OnClickListener listener) {
        this.buttonOneText = text;
        this.buttonOneListener = listener;
    }

    /**
     * A null listener leaves the cancel button out, because ChoiceAlertDialog checks the listener
     * and not the text.
     */
    public void addCancelButton(String text, DialogInterface.OnClickListener listener) {
        this.buttonTwoText = text;
        this.buttonTwoListener = listener;
    }

    public void addBlockButton(String text, DialogInterface.OnClickListener listener) {
        this.buttonThreeText = text;
        this.buttonThreeListener = listener;
    }

    public void addReportButton(String text, DialogInterface.OnClickListener listener) {
        this.buttonFourText = text;
        this.buttonFourListener = listener;
    }

    public void addParticipantButton(String text, DialogInterface.OnClickListener listener) {
        this.buttonFiveText = text;
        this.buttonFiveListener = listener;
    }

    /**
     * Each call builds a new dialog from the current field values, so the builder can be changed
     * and used again.
     */
    public ChoiceAlertDialog create() {
        return new ChoiceAlertDialog(this);
    }

}
