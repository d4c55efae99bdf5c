/*
 * Click handler that opens CountryCodeSelectorActivity on top of the NewNumActivity it was built
 * with, without waiting for a result.
 */
package com.dradedor.saumo.activities;

import android.content.Intent;
import android.view.View;

class OpenCountryCodeListener implements View.OnClickListener {
	final NewNumActivity newNumActivity;

	OpenCountryCodeListener(NewNumActivity newNumActivity) {
		this.newNumActivity = newNumActivity;
	}

	@Override
	public void onClick(View v) {
		Intent countrySelect = new Intent(newNumActivity,
				CountryCodeSelectorActivity.class);
		newNumActivity.startActivity(countrySelect);
	}
}
