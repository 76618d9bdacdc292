/*
 * Dialog click handler that starts the stored store-page intent, using the context from the most
 * recent register call.
 */
package com.dorvofen.phuncore.configmanager;

import android.content.DialogInterface;
import android.content.Intent;

class StartActivityListener implements DialogInterface.OnClickListener {
	
	final ConfigManager manager;
	final Intent intent;
	
	StartActivityListener( ConfigManager manager, Intent intent ) {
		this.manager = manager;
		this.intent = intent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		manager.contextRef.get().startActivity( intent );
	}

}
