package com.dradedor.saumo.views;

import android.app.Dialog;
import android.content.DialogInterface;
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

    ConfirmAlertDialog(ConfirmDialog builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = Math.round(16 * builder.context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView messageView = new TextView(builder.context);
        messageView.setText(builder.message);
        messageView.setTextSize(16);
        messageView.setPadding(0, 0, 0, padding);
        layout.addView(messageView);

        if (builder.positiveListener != null) {
            addButton(layout, builder.positiveText, builder.positiveListener, DialogInterface.BUTTON_POSITIVE);
        }
        if (builder.negativeListener != null) {
            addButton(layout, builder.negativeText, builder.negativeListener, DialogInterface.BUTTON_NEGATIVE);
        }

        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addButton(LinearLayout layout, String text, DialogInterface.OnClickListener listener, int which) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new DialogButtonClickListener(listener, this, which));
        layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

}
