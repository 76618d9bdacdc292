/*
 * Adapts the ad network's interstitial callbacks to the mediation SDK's interstitial listener. The
 * network calls the four AdEventListener methods on an instance built with that listener and the
 * ad being served, and only onAdReady and onNoAdReceived report anything. Each report is skipped
 * when the listener is null. Both reports read the publisher id from the held ad, so that ad must
 * be non-null whenever the listener is.
 */
package com.admarvel.android.admarvelrhythmadapter;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAdapterListener;
import com.admarvel.android.ads.AdMarvelUtils;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.display.AdEventListener;
import com.qualara.sdk.display.InterstitialAdView;

/**
 * Forwards Rhythm interstitial ad events to the AdMarvel interstitial listener. Only a ready ad
 * and a missing ad are passed on.
 */
public class InternalRhythmInterstitialListener implements AdEventListener<InterstitialAdView> {
	/**
	 * Receives every report; when it is null this listener does nothing at all.
	 */
	private AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener;
	private AdMarvelAd adMarvelAd;

	public InternalRhythmInterstitialListener(
			AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener,
			AdMarvelAd adMarvelAd) {
		super();
		this.adMarvelInterstitialAdapterListener = adMarvelInterstitialAdapterListener;
		this.adMarvelAd = adMarvelAd;
	}

	public void onWillRequestAd(InterstitialAdView adView) {
		// the request itself is not reported
	}

	public void onAdReceived(InterstitialAdView adView) {
		// the ad is reported once it is ready to show (onAdReady)
	}

	/**
	 * Only a ready ad can be shown by displayInterstitial, so the SDK hears about it here.
	 */
	public void onAdReady(InterstitialAdView adView) {
		// signal to SDK a full screen ad has been successfully returned
		if (adMarvelInterstitialAdapterListener != null) {
			// Nothing here guards against repeated calls, so each onAdReady call produces one
			// report.
			adMarvelInterstitialAdapterListener
					.onReceiveInterstitialAd(
							AdMarvelUtils.SDKAdNetwork.RHYTHM,
							adMarvelAd.getPubId(), adMarvelAd);
		}
	}

	/**
	 * The Rhythm reason is never forwarded: every failure becomes code 205 with network RHYTHM.
	 */
	public void onNoAdReceived(InterstitialAdView adView, NoAdReason reason) {
		// signal to SDK an full screen ad failed to have been returned
		if (adMarvelInterstitialAdapterListener != null) {
			adMarvelInterstitialAdapterListener
					.onFailedToReceiveInterstitialAd(
							AdMarvelUtils.SDKAdNetwork.RHYTHM,
							adMarvelAd.getPubId(),
							205,
							AdMarvelUtils
									.getErrorReason(205),
							adMarvelAd);
		}
	}
}
