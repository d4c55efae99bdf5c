package com.dradedor.saumo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.adapters.CountryAdapter;
import com.dradedor.saumo.model.Country;
import com.dradedor.saumo.network.AppState;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Dial-code picker. The chosen code is stored, minus its first character, in the current listing's
 * mobileCountryCode.
 */
public class CountryCodeSelectorActivity extends Activity {

    // Variables
    private Button backButton;
    private ListView countryList;
    private CountryAdapter countryAdapter;
    private ArrayList countries;

    /**
     * The mobileCountryCode holds the dial code without its first character; for example, a dial
     * code of "+33" is stored as "33". The literal string "null" is treated as unset. The loop does
     * not stop at the first match, so if several countries share a code, the last one is selected.
     */
    private void selectCurrentCountry() {
        if (AppState.getInstance().currentListing.getMobileCountryCode() != null &&
            !AppState.getInstance().currentListing.getMobileCountryCode().equals("null")) {
                for (Country c : (ArrayList<Country>)countries) {
                    if (AppState.getInstance().currentListing.getMobileCountryCode().equals(
                         c.getDialCode().substring(1))) {

                        int position = countries.indexOf(c);
                        countryList.setSelection(position);
                    }
                }
        }
    }

    // On click on one of the countries of the list
    public void countryClick(View v) {
        // The clicked view's parent is the row, so its position gives the country index.
        int position = countryList.getPositionForView((View)v.getParent());
        AppState.getInstance().currentListing.setMobileCountryCode(
            ((Country)countries.get(position)).getDialCode().substring(1));
            
        countryAdapter.notifyDataSetChanged();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Open animation; the matching close animation is set in onPause, onStop and onDestroy.
        overridePendingTransition(R.anim.push_up_in, R.anim.hold);
        setContentView(R.layout.activity_country_code_selector);

        backButton = (Button) findViewById(R.id.backCountry);
        backButton.setOnClickListener(new CloseActivityListener(this));

        countryList = (ListView) findViewById(R.id.listCountryCode);
        countries = new ArrayList<Country>(Arrays.asList(Country.values()));
        countryAdapter = new CountryAdapter(this, R.layout.country_code_item,
                                            countries);
        countryList.setAdapter(countryAdapter);
        countryAdapter.notifyDataSetChanged();

        selectCurrentCountry();
    }

    @Override
    protected void onDestroy() {
        overridePendingTransition(R.anim.hold, R.anim.push_down_out);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.hold, R.anim.push_down_out);
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
        if (AppState.restartApp(CountryCodeSelectorActivity.this)) {
            return;
        }
    }

    @Override
    protected void onStop() {
        overridePendingTransition(R.anim.hold, R.anim.push_down_out);
        super.onStop();
    }
}
