// Stand-in for the Greystripe SDK's banner view: serves no ad. Each refresh ends in
// onFailedToFetchAd, posted on the main thread.
package com.greystripe.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GSMobileBannerAdView extends View implements GSAd {

	private final List<GSAdListener> listeners = new ArrayList<GSAdListener>();

	/**
	 * pubId is ignored in this stub, while the Greystripe SDK sends it with its ad requests.
	 */
	public GSMobileBannerAdView(Context context, String pubId) {
		super(context);
	}

	public void addListener(GSAdListener listener) {
		listeners.add(listener);
	}

	public void refresh() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (GSAdListener listener : new ArrayList<GSAdListener>(listeners)) {
					listener.onFailedToFetchAd(GSMobileBannerAdView.this, GSAdErrorCode.NO_AD);
				}
			}
		});
	}
}
