/*
 * First step of the inscription flow: it inflates the layout, focuses the birthdate field and
 * builds the date picker that a click on the field opens. The picker starts on the date already in
 * the field when that text parses as dd/MM/yyyy, and on today otherwise.
 */
package com.dradedor.saumo.fragments;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dradedor.saumo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class InscriptionStepOneFragment extends Fragment {

    EditText birthdateField;
    DatePickerDialog datePicker;
    SimpleDateFormat dateFormat;

    public static InscriptionStepOneFragment newInstance() {
        return new InscriptionStepOneFragment();
    }

    private void initDatePicker() {
        Calendar calendar = Calendar.getInstance();

        if(birthdateField.getText() != null && birthdateField.getText().toString() != null && !birthdateField.getText().toString().equals("")) {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
            Date birthDate = null;

            try {
                birthDate = formatter.parse(birthdateField.getText().toString());
                calendar.setTime(birthDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so "14/07/1990" passes 1990,
        // 6, 14.
        datePicker = new DatePickerDialog(getActivity(), new BirthdateSetListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.inscription_step_one, container, false);
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);

        birthdateField = (EditText) view.findViewById(R.id.editText_birthdate);
        birthdateField.requestFocus();
        birthdateField.setOnClickListener(new BirthdateClickListener(this));
        // Must run after birthdateField is assigned, since initDatePicker reads its text and sets
        // the datePicker that the click listener shows.
        initDatePicker();

        return view;
    }


}
