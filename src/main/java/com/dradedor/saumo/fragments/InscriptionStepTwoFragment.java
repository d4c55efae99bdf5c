/*
 * Second step of the inscription flow; it only inflates its layout and keeps the root view in a
 * field, with no logic of its own.
 */
package com.dradedor.saumo.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradedor.saumo.R;

public class InscriptionStepTwoFragment extends Fragment {
    private View view;

    /**
     * Sets no arguments, so the fragment carries no state through a restore.
     */
    public static InscriptionStepTwoFragment newInstance() {
        return new InscriptionStepTwoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.inscription_step_two, container, false);

        return view;
    }
}
