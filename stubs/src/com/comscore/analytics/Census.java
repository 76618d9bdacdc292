// Stand-in for the comScore SDK's Census: sends nothing, only logs the ids it is started with.
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

public class Census {

	private static final String TAG = "Census";

	private static final Census INSTANCE = new Census();

	public static Census getInstance() {
		return INSTANCE;
	}

	public void notifyStart(Context context, String customerId, String publisherSecret) {
		Log.d(TAG, "notifyStart: customerId=" + customerId + " publisherSecret=" + publisherSecret);
	}
}
