package com.admarvel.android.admarvelgreystripeadapter;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelAdapterListener;
import com.admarvel.android.ads.AdMarvelUtils;
import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAdListener;

//internal listener class to capture Ad Adapter SDK events
public class InternalGreystripeListener implements GSAdListener{
	/**
	 * May be null; every event is then silently dropped.
	 */
	private AdMarvelAdapterListener adMarvelAdapterListener;
	private AdMarvelAd adMarvelAd;

	public InternalGreystripeListener(AdMarvelAdapterListener adMarvelAdapterListener,AdMarvelAd adMarvelAd){
		super();
		this.adMarvelAdapterListener = adMarvelAdapterListener;
		this.adMarvelAd = adMarvelAd;
	}
	public void onAdClickthrough(GSAd gsAd) {
		//signal to SDK ad has been clicked through
		if (adMarvelAdapterListener!=null) {
			// Only the ad is passed; the second argument is always null.
			adMarvelAdapterListener.onClickAd(adMarvelAd,null);
		}
	}

	public void onAdDismissal(GSAd gsAd) {
		// dismissal is not reported
	}

	/**
	 * The Greystripe error code is dropped. Every failure is reported as code 205 with its
	 * AdMarvel reason text.
	 */
	public void onFailedToFetchAd(GSAd gsAd, GSAdErrorCode gsErrorCode) {
		// signal to SDK an ad failed to have been returned
		if (adMarvelAdapterListener!=null) {
			adMarvelAdapterListener.onFailedToReceiveAd(205, AdMarvelUtils.getErrorReason(205),adMarvelAd);
		}
	}

	public void onFetchedAd(GSAd gsAd) {
		// signal to SDK an ad has been successfully returned
		if (adMarvelAdapterListener!=null) {
			adMarvelAdapterListener.onReceiveAd(adMarvelAd);
		}
	}
}
