package com.dradedor.saumo.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The dialog a ChoiceDialog builds: its message above its buttons, in one column. The cancel
 * button comes last. Buttons do not close the dialog by themselves.
 */
public class ChoiceAlertDialog extends Dialog {

    ChoiceAlertDialog(ChoiceDialog builder) {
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

        if (builder.buttonOneListener != null) {
            addButton(layout, builder.buttonOneText, new DialogButtonClickListener(builder.buttonOneListener, this, DialogInterface.BUTTON_POSITIVE));
        }
        if (builder.buttonThreeListener != null) {
            addButton(layout, builder.buttonThreeText, new DialogButtonClickListener3(builder, this));
        }
        if (builder.buttonFourListener != null) {
            addButton(layout, builder.buttonFourText, new DialogButtonClickListener4(builder, this));
        }
        if (builder.buttonFiveListener != null) {
            addButton(layout, builder.buttonFiveText, new DialogButtonClickListener5(builder, this));
        }
        if (builder.buttonTwoListener != null) {
            addButton(layout, builder.buttonTwoText, new DialogButtonClickListener2(builder, this));
        }

        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener clickListener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(clickListener);
        layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

}
