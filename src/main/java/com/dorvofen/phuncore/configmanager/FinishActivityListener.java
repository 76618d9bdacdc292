/*
 * Dialog click handler that dismisses the dialog and finishes the activity given at construction,
 * closing it once the no-network alert is acknowledged.
 */
package com.dorvofen.phuncore.configmanager;

import android.app.Activity;
import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
	
	final ConfigManager manager;
	final Activity activity;
	
	FinishActivityListener( ConfigManager manager, Activity activity ) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}

}
