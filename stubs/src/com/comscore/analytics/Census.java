// Stand-in for the comScore SDK's Census: sends nothing, only logs the customer id it is given.
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

public class Census {

	private static final String TAG = "Census";

	private static final Census INSTANCE = new Census();

	public static Census getInstance() {
		return INSTANCE;
	}

	/** The publisher secret is not logged. */
	public void notifyStart(Context context, String customerId, String publisherSecret) {
		Log.d(TAG, "notifyStart: customerId=" + customerId);
	}
}
