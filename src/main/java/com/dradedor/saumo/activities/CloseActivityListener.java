/*
 * Click handler that finishes the CountryCodeSelectorActivity it was built with, closing that
 * screen and returning to the activity beneath it.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class CloseActivityListener implements View.OnClickListener {
	final CountryCodeSelectorActivity countryCodeSelectorActivity;

	CloseActivityListener(CountryCodeSelectorActivity countryCodeSelectorActivity) {
		this.countryCodeSelectorActivity = countryCodeSelectorActivity;
	}

	@Override
	public void onClick(View v) {
		countryCodeSelectorActivity.finish();
	}
}
