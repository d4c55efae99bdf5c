/*
 * Click handler for the first of three option tabs in ContactActivity. It marks the problem option
 * as the only one chosen and restyles all three views to match.
 */
package com.dradedor.saumo.activities;

import android.view.View;

import com.dradedor.saumo.R;

class FirstTabClickListener implements View.OnClickListener {
	final ContactActivity contactActivity;

	FirstTabClickListener(ContactActivity contactActivity) {
		this.contactActivity = contactActivity;
	}

	@Override
	public void onClick(View v) {
		// The three flags are kept mutually exclusive. SecondTabClickListener and
		// ThirdTabClickListener set the same fields, each making a different one true.
		contactActivity.includeProblem = true;
		contactActivity.includeSuggestion = false;
		contactActivity.includeOther = false;
		// The chosen tab gets the white_left drawable and the bleu_saumo text colour, while the
		// other two get a transparent background and white text.
		contactActivity.problemOption.setBackgroundResource(R.drawable.white_left);
		contactActivity.suggestionOption.setBackgroundColor(contactActivity.getResources().getColor(android.R.color.transparent));
		contactActivity.otherOption.setBackgroundColor(contactActivity.getResources().getColor(android.R.color.transparent));
		contactActivity.problemOption.setTextColor(contactActivity.getResources().getColor(R.color.bleu_saumo));
		contactActivity.suggestionOption.setTextColor(contactActivity.getResources().getColor(android.R.color.white));
		contactActivity.otherOption.setTextColor(contactActivity.getResources().getColor(android.R.color.white));
	}
}
