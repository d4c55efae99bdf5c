/*
 * Third step of the inscription flow. It inflates its layout, and once the activity is created it
 * redraws the homme or femme button in its pressed state when InscriptionActivity reports that a
 * sex is already chosen, so an earlier choice appears as selected.
 */
package com.dradedor.saumo.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dradedor.saumo.R;
import com.dradedor.saumo.activities.InscriptionActivity;
import com.dradedor.saumo.network.AppState;

public class InscriptionStepThreeFragment extends Fragment {
    private View view;

    public static InscriptionStepThreeFragment newInstance() {
        return new InscriptionStepThreeFragment();
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        if(((InscriptionActivity) getActivity()).isSexChosen()) {
            // A male listing marks the homme button; otherwise the femme button is marked.
            if (AppState.getInstance().currentListing.isMale()) {
                ((ImageButton)getActivity().findViewById(R.id.button_homme)).setImageResource(R.drawable.homme_pressed);

            } else {
                ((ImageButton)getActivity().findViewById(R.id.button_femme)).setImageResource(R.drawable.femme_pressed);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.inscription_step_three, container, false);

        return view;
    }
}
