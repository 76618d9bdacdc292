// Stand-in for the Greystripe SDK's fullscreen ad: serves no ad. Each fetch ends in
// onFailedToFetchAd, posted on the main thread.
package com.greystripe.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GSFullscreenAd implements GSAd {

	private final List<GSAdListener> listeners = new ArrayList<GSAdListener>();

	public GSFullscreenAd(Context context, String pubId) {
	}

	public void addListener(GSAdListener listener) {
		listeners.add(listener);
	}

	/**
	 * Always false in this stub, while the Greystripe SDK returns true once a fetched ad can be
	 * displayed.
	 */
	public boolean isAdReady() {
		return false;
	}

	public void fetch() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (GSAdListener listener : new ArrayList<GSAdListener>(listeners)) {
					listener.onFailedToFetchAd(GSFullscreenAd.this, GSAdErrorCode.NO_AD);
				}
			}
		});
	}

	public void display() {
		// no ad to display
	}
}
