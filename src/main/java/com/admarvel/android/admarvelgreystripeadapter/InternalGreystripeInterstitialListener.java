package com.admarvel.android.admarvelgreystripeadapter;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAdapterListener;
import com.admarvel.android.ads.AdMarvelUtils;
import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAdListener;

/**
 * Forwards Greystripe fullscreen ad events to the AdMarvel interstitial listener. Only fetch
 * success and fetch failure are passed on.
 */
public class InternalGreystripeInterstitialListener implements GSAdListener {
	private AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener;
	private AdMarvelAd adMarvelAd;

	public InternalGreystripeInterstitialListener(
			AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener,
			AdMarvelAd adMarvelAd) {
		super();
		this.adMarvelInterstitialAdapterListener = adMarvelInterstitialAdapterListener;
		this.adMarvelAd = adMarvelAd;
	}

	public void onAdClickthrough(GSAd gsAd) {
		// clicks on full screen ads are not reported
	}

	public void onAdDismissal(GSAd gsAd) {
		// dismissal of full screen ads is not reported
	}

	/**
	 * Both arguments may be null, since displayInterstitial calls this directly. The Greystripe
	 * error code is never forwarded: every failure becomes code 205 with network GREYSTRIPE.
	 * Nothing is sent when no listener was given.
	 */
	public void onFailedToFetchAd(GSAd gsAd, GSAdErrorCode gsErrorCode) {
		// signal to SDK an full screen ad failed to have been returned
		if (adMarvelInterstitialAdapterListener != null) {
			adMarvelInterstitialAdapterListener
					.onFailedToReceiveInterstitialAd(
							AdMarvelUtils.SDKAdNetwork.GREYSTRIPE,
							adMarvelAd.getPubId(),
							205,
							AdMarvelUtils
									.getErrorReason(205),
							adMarvelAd);
		}
	}

	public void onFetchedAd(GSAd gsAd) {
		// signal to SDK a full screen ad has been successfully returned
		if (adMarvelInterstitialAdapterListener != null) {
			adMarvelInterstitialAdapterListener
					.onReceiveInterstitialAd(
							AdMarvelUtils.SDKAdNetwork.GREYSTRIPE,
							adMarvelAd.getPubId(), adMarvelAd);
		}
	}

}
