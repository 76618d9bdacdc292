// Stand-in for the AdMarvel SDK's interstitial ads: serves no ad. Each request ends in
// onFailedToReceiveInterstitialAd on the static listener, posted on the main thread.
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class AdMarvelInterstitialAds {

	public interface AdMarvelInterstitialAdListener {
		void onRequestInterstitialAd();

		void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork network, String pubId, AdMarvelAd ad);

		void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork network, String pubId,
				int errorCode, AdMarvelUtils.ErrorReason errorReason);

		void onCloseInterstitialAd();

		void onClickInterstitialAd(String clickUrl);

		void onAdmarvelActivityLaunched(AdMarvelActivity activity);

		void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity activity);
	}

	private static AdMarvelInterstitialAdListener listener;

	public AdMarvelInterstitialAds(Context context, int textBackgroundColor, int textFontColor,
			int textBorderColor, int backgroundColor) {
	}

	public static void setListener(AdMarvelInterstitialAdListener listener) {
		AdMarvelInterstitialAds.listener = listener;
	}

	public static void setEnableClickRedirect(boolean enable) {
		// no ad to click
	}

	/**
	 * Only partnerId reaches the listener in this stub; siteId and targetParams, which the
	 * AdMarvel SDK sends with its request, are ignored.
	 */
	public void requestNewInterstitialAd(Context context, Map<String, Object> targetParams,
			final String partnerId, String siteId, Activity activity) {
		final AdMarvelInterstitialAdListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onRequestInterstitialAd();
				l.onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.ADMARVEL, partnerId,
						AdMarvelUtils.NO_AD_FOUND, AdMarvelUtils.getErrorReason(AdMarvelUtils.NO_AD_FOUND));
			}
		});
	}

	public void displayInterstitial(Activity activity, AdMarvelUtils.SDKAdNetwork network,
			String pubId, AdMarvelAd ad) {
		// never called: no ad is received
	}
}
