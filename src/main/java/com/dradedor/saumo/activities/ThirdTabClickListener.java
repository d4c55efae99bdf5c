/*
 * Click handler for the third of three option tabs in ContactActivity. It marks the other option
 * as the only one chosen and restyles all three views to match.
 */
package com.dradedor.saumo.activities;

import android.view.View;

import com.dradedor.saumo.R;

class ThirdTabClickListener implements View.OnClickListener {
	final ContactActivity contactActivity;

	ThirdTabClickListener(ContactActivity contactActivity) {
		this.contactActivity = contactActivity;
	}

	@Override
	public void onClick(View v) {
		// The three flags stay mutually exclusive, mirroring the first and second tab listeners,
		// each of which sets a different flag true.
		contactActivity.includeProblem = false;
		contactActivity.includeSuggestion = false;
		contactActivity.includeOther = true;
		contactActivity.problemOption.setBackgroundColor(contactActivity.getResources().getColor(android.R.color.transparent));
		contactActivity.suggestionOption.setBackgroundColor(contactActivity.getResources().getColor(android.R.color.transparent));
		// The chosen tab gets the white_right drawable and the bleu_saumo text colour, while the
		// other two get a transparent background and white text.
		contactActivity.otherOption.setBackgroundResource(R.drawable.white_right);
		contactActivity.problemOption.setTextColor(contactActivity.getResources().getColor(android.R.color.white));
		contactActivity.suggestionOption.setTextColor(contactActivity.getResources().getColor(android.R.color.white));
		contactActivity.otherOption.setTextColor(contactActivity.getResources().getColor(R.color.bleu_saumo));
	}
}
