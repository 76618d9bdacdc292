/*
 * Adapts the ad network's banner callbacks to the mediation SDK's adapter listener for one ad. A
 * received banner is reported at once through onReceiveAd, a missing one as failure code 205, and
 * the request and readiness callbacks report nothing. Both reports pass along the ad the
 * constructor was given, unchanged.
 */
package com.admarvel.android.admarvelrhythmadapter;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelAdapterListener;
import com.admarvel.android.ads.AdMarvelUtils;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.display.AdEventListener;
import com.qualara.sdk.display.AdView;

//internal listener class to capture Ad Adapter SDK events
public class InternalRhythmListener implements AdEventListener<AdView> {
	/**
	 * May be null; every event is then silently dropped.
	 */
	private AdMarvelAdapterListener adMarvelAdapterListener;
	private AdMarvelAd adMarvelAd;

	public InternalRhythmListener(AdMarvelAdapterListener adMarvelAdapterListener, AdMarvelAd adMarvelAd) {
		super();
		this.adMarvelAdapterListener = adMarvelAdapterListener;
		this.adMarvelAd = adMarvelAd;
	}

	public void onWillRequestAd(AdView adView) {
		// the request itself is not reported
	}

	public void onAdReceived(AdView adView) {
		// signal to SDK an ad has been successfully returned
		if (adMarvelAdapterListener != null) {
			// Banners are reported on receipt rather than on readiness, the reverse of the
			// interstitial listener, which waits for onAdReady.
			adMarvelAdapterListener.onReceiveAd(adMarvelAd);
		}
	}

	public void onAdReady(AdView adView) {
		// a banner is reported once received, so readiness is not reported again
	}

	/**
	 * The Rhythm reason is dropped. Every failure is reported as code 205 with its
	 * AdMarvel reason text.
	 */
	public void onNoAdReceived(AdView adView, NoAdReason reason) {
		// signal to SDK an ad failed to have been returned
		if (adMarvelAdapterListener != null) {
			adMarvelAdapterListener.onFailedToReceiveAd(205, AdMarvelUtils.getErrorReason(205), adMarvelAd);
		}
	}
}
