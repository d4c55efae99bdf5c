/*
 * A framework android.app Fragment, not the support-library one, so it must be added through a
 * framework FragmentManager.
 */
package com.dradedor.saumo.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradedor.saumo.R;

/**
 * The last step: only inflates its layout, whose CGU and privacy links call InscriptionActivity's
 * openCGU and openCondidential.
 */
public class InscriptionStepFourFragment extends Fragment {
    /**
     * Kept after inflation; nothing else is done with it here.
     */
    private View view;

    /**
     * Takes no arguments, so the fragment needs no Bundle.
     */
    public static InscriptionStepFourFragment newInstance() {
        return new InscriptionStepFourFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the view to the container.
        view = inflater.inflate(R.layout.inscription_step_four, container, false);

        return view;
    }
}
