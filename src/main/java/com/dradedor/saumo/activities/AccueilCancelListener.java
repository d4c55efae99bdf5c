/*
 * Dialog button listener that cancels the dialog it is attached to on any button press, keeping a
 * reference to its AccueilActivity.
 */
package com.dradedor.saumo.activities;

import android.content.DialogInterface;

class AccueilCancelListener implements DialogInterface.OnClickListener {
	
	final AccueilActivity parent;
	
    AccueilCancelListener(AccueilActivity parent){
    	this.parent = parent;
    }
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		
	}
}
