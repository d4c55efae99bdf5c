/*
 * Turns the date picker's choice into text in the fragment's birthdate field, using the fragment's
 * own formatter.
 */
package com.dradedor.saumo.fragments;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Writes the picked date into the birthdate field as dd/MM/yyyy, the form that
 * InscriptionActivity.suivant parses. The picker's month is zero-based like Calendar's.
 */
class BirthdateSetListener implements DatePickerDialog.OnDateSetListener {
    final InscriptionStepOneFragment fragment;

    BirthdateSetListener(InscriptionStepOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day change; the time of day stays at now but is not printed.
        // Example: month 0 prints as 01.
        calendar.set(year, month, day);
        fragment.birthdateField.setText(fragment.dateFormat.format(calendar.getTime()));
    }
}
