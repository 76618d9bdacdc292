// Stand-in for the Rhythm SDK's interstitial view: serves no ad. Each request ends in
// onNoAdReceived, posted on the main thread.
package com.qualara.sdk.display;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qualara.sdk.NoAdReason;

public class InterstitialAdView extends View {

	private String targeting;
	private AdEventListener<InterstitialAdView> listener;

	public InterstitialAdView(Context context) {
		super(context);
	}

	/**
	 * adUnit is ignored in this stub, while the Rhythm SDK requests an ad of that unit.
	 */
	public InterstitialAdView(Context context, AdUnit adUnit) {
		super(context);
	}

	public void setTargeting(String targeting) {
		this.targeting = targeting;
	}

	public String getTargeting() {
		return targeting;
	}

	public void setAdEventListener(AdEventListener<InterstitialAdView> listener) {
		this.listener = listener;
	}

	public void requestNewAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AdEventListener<InterstitialAdView> l = listener;
				if (l != null) {
					l.onWillRequestAd(InterstitialAdView.this);
					l.onNoAdReceived(InterstitialAdView.this, NoAdReason.noAdAvailable);
				}
			}
		});
	}

	public void showAsTakeover() {
		// no ad to show
	}
}
