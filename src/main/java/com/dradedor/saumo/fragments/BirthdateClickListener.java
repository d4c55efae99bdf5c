/*
 * Click handler for the birthdate field that opens the owning fragment's date picker and clears
 * any error shown on the field.
 */
package com.dradedor.saumo.fragments;

import android.view.View;

class BirthdateClickListener implements View.OnClickListener {
    final InscriptionStepOneFragment fragment;

    BirthdateClickListener(InscriptionStepOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.datePicker.show();
        fragment.birthdateField.setError(null);

    }
}
