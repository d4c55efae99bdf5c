/*
 * Secondary-tag picker: reuses the parent's list setup, then changes the title, swaps in
 * TagSecondaryClickListener and calls setShowChecks(false) before refreshing the list.
 */
package com.dradedor.saumo.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.dradedor.saumo.R;

public class TagSecondaryActivity extends TagPrincipalActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	TextView title = (TextView) findViewById(R.id.titletag);
	title.setText("Sélectionnez vos tags secondaires");
	
	listView.setOnItemClickListener(new TagSecondaryClickListener(this, this));
	adapter.setShowChecks(false);
	adapter.notifyDataSetChanged();
	
	
	}
	
	
}
