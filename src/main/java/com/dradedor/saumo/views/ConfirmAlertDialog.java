/*
 * A Dialog without a title, built in code: a vertical LinearLayout holds the message, and each
 * addButton call appends a full-width Button below it. ConfirmDialog and ChoiceAlertDialog both
 * call the (context, message) constructor first and then add their buttons. Each button is wrapped
 * in a relay that calls a DialogInterface.OnClickListener with this dialog and a which value.
 */
package com.dradedor.saumo.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The dialog a ConfirmDialog builds: its message above its buttons, in one column. Buttons do not
 * close the dialog by themselves.
 */
public class ConfirmAlertDialog extends Dialog {

    /**
     * Kept so that addButton can keep appending to the same column after the constructor has run.
     */
    private final LinearLayout layout;

    ConfirmAlertDialog(ConfirmDialog builder) {
        this(builder.context, builder.message);
        // Positive comes before negative in the column, and a button without a listener is not
        // added even if its text was set.
        if (builder.positiveListener != null) {
            addButton(builder.positiveText, new DialogButtonClickListener(builder.positiveListener, this, DialogInterface.BUTTON_POSITIVE));
        }
        if (builder.negativeListener != null) {
            addButton(builder.negativeText, new DialogButtonClickListener(builder.negativeListener, this, DialogInterface.BUTTON_NEGATIVE));
        }
    }

    /**
     * The message alone; the buttons are added below it in the order of the addButton calls.
     */
    ConfirmAlertDialog(Context context, String message) {
        super(context);
        // This has to come before setContentView, because Android refuses window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp rounded to pixels, so 24 px at density 1.5. It is used both for the outer margin
        // and for the gap under the message.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);

        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        // The value is in scaled pixels, the default unit of TextView.setTextSize.
        messageView.setTextSize(16);
        messageView.setPadding(0, 0, 0, padding);
        layout.addView(messageView);

        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each button takes the full width and goes below the earlier ones. A listener that wants the
     * dialog closed has to dismiss it itself.
     */
    void addButton(String text, View.OnClickListener clickListener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(clickListener);
        layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

}
