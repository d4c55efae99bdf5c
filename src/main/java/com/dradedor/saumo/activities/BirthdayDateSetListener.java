/*
 * Called by the date picker dialog, it turns the chosen day into a Calendar time and writes it to
 * two places: the profile's birth date text, formatted by the profile screen's dateFormat, and the
 * current listing as epoch milliseconds.
 */
package com.dradedor.saumo.activities;

import android.app.DatePickerDialog;
import android.util.Log;
import android.widget.DatePicker;

import com.dradedor.saumo.network.AppState;

import java.util.Calendar;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
    final ProfilActivity profilActivity;

    BirthdayDateSetListener(ProfilActivity profilActivity) {
        this.profilActivity = profilActivity;
    }

    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // DatePicker months are zero-based, as Calendar.set expects, so month passes through
        // unchanged; set(y, m, d) leaves the hour, minute, second and millisecond of getInstance()
        // as they were, so the stored value carries the current time of day.
        calendar.set(year, month, day);
        String dateString = profilActivity.dateFormat.format(calendar.getTime());
        profilActivity.birthdateText.setText(dateString);
        Log.v("saumo", "birthdayDialog : " + calendar.getTimeInMillis());
        AppState.getInstance().currentListing.setBirthDate(calendar.getTimeInMillis());
    }
}
