/*
 * Click handler for the upgrade alert's "Later" button; it does nothing, so the dialog simply
 * closes.
 */
package com.dorvofen.phuncore.configmanager;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	
	final ConfigManager manager;
	
	NoOpClickListener( ConfigManager manager ) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// the dialog just closes

	}

}
