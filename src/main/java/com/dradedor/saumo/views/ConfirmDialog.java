/*
 * Collects a message and two optional labelled buttons, and create() builds a ConfirmAlertDialog
 * that reads these fields directly. Setting the same button twice keeps only the last text and
 * listener.
 */
package com.dradedor.saumo.views;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a ConfirmAlertDialog: a message with one or two buttons. A button set here is shown
 * only when it has a listener; the listener closes the dialog itself.
 */
public class ConfirmDialog {

    final Context context;
    String message;
    String positiveText;
    DialogInterface.OnClickListener positiveListener;
    String negativeText;
    DialogInterface.OnClickListener negativeListener;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns this builder so the button calls can be chained.
     */
    public ConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * The first button; its listener gets -1 as which.
     */
    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        // A null listener leaves this button out of the next create(), whatever its text.
        this.positiveText = text;
        this.positiveListener = listener;
    }

    /**
     * The second button; its listener gets -2 as which.
     */
    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
    }

    /**
     * A lone button, such as an information dialog's "Ok". It takes the first button's place.
     */
    public void addButton(String text, DialogInterface.OnClickListener listener) {
        // Because both methods fill the same slot, calling addButton and setPositiveButton in
        // either order keeps only the pair given last.
        setPositiveButton(text, listener);
    }

    /**
     * Each call builds a new dialog from the current fields, and the builder keeps no reference to
     * it.
     */
    public ConfirmAlertDialog create() {
        return new ConfirmAlertDialog(this);
    }

}
