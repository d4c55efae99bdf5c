/*
 * Click handler for the second of three option tabs in ContactActivity. It marks the suggestion
 * option as the only one chosen and restyles all three views to match.
 */
package com.dradedor.saumo.activities;

import android.view.View;

import com.dradedor.saumo.R;

class SecondTabClickListener implements View.OnClickListener {
	final ContactActivity contactActivity;

	SecondTabClickListener(ContactActivity contactActivity) {
		this.contactActivity = contactActivity;
	}

	@Override
	public void onClick(View v) {
		// The three flags stay mutually exclusive, mirroring the first and third tab listeners,
		// each of which sets a different flag true.
		contactActivity.includeProblem = false;
		contactActivity.includeSuggestion = true;
		contactActivity.includeOther = false;
		contactActivity.problemOption.setBackgroundColor(contactActivity.getResources().getColor(android.R.color.transparent));
		// Unlike the outer tabs, which use white_left and white_right drawables, the middle tab
		// gets a plain white background colour.
		contactActivity.suggestionOption.setBackgroundColor(contactActivity.getResources().getColor(android.R.color.white));
		contactActivity.otherOption.setBackgroundColor(contactActivity.getResources().getColor(android.R.color.transparent));
		contactActivity.problemOption.setTextColor(contactActivity.getResources().getColor(android.R.color.white));
		contactActivity.suggestionOption.setTextColor(contactActivity.getResources().getColor(R.color.bleu_saumo));
		contactActivity.otherOption.setTextColor(contactActivity.getResources().getColor(android.R.color.white));
	}
}
