/*
 * Bridges the AdMarvel adapter contract to the Greystripe SDK. loadAd copies the publisher id and
 * test flag from the parsed ad XML into the AdMarvelAd, and the request methods later read that id
 * back to build a Greystripe banner or fullscreen ad. SDK events go to internal listener objects,
 * which forward them to the AdMarvel listeners. Interstitials are fetched first and shown later by
 * displayInterstitial, which reaches the fullscreen ad only through a weak reference stored during
 * the request. The expected order is loadAd, then requestIntersitialNewAd, then
 * displayInterstitial.
 */
package com.admarvel.android.admarvelgreystripeadapter;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelAdapter;
import com.admarvel.android.ads.AdMarvelAdapterListener;
import com.admarvel.android.ads.AdMarvelInterstitialAdapterListener;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelXMLElement;
import com.admarvel.android.ads.AdMarvelXMLReader;
import com.greystripe.sdk.GSFullscreenAd;
import com.greystripe.sdk.GSMobileBannerAdView;
import com.greystripe.sdk.GSSdkInfo;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Implement a Greystripe Ad Adapter
 *
 */

public class AdMarvelGreystripeAdapter extends AdMarvelAdapter {

	// internal listener to capture ads shown event
	private InternalGreystripeListener internalGreystripeListener;

	// internal listener to capture full screen ads shown event
	private InternalGreystripeInterstitialListener internalGreystripeInterstitialListener;

	/**
	 * Weak so the adapter does not keep the fullscreen ad alive; set by requestIntersitialNewAd
	 * and read by displayInterstitial.
	 */
	private WeakReference<GSFullscreenAd> interstitialViewReference;

	@Override
	protected AdMarvelAd loadAd(AdMarvelAd adMarvelAd,
			AdMarvelXMLReader xmlReader) {
		// extract params from Ad XML where ad adapter will consume the
		// information
		AdMarvelXMLElement adXMLElement = xmlReader.getParsedXMLData();
		// The cast assumes attribute values are strings; an absent pubid attribute yields null.
		String oPubID = (String) adXMLElement.getAttributes().get("pubid");
		// set extracted information into the Ad Marvel Ad data model
		if (oPubID != null && oPubID.length() > 0) {
			adMarvelAd.setPubId(oPubID);
		} else {
			// A null or empty pubid marks the ad as an error, but the test flag is still read and
			// the same object is returned.
			adMarvelAd.setAdType(AdMarvelAd.AdType.ERROR);
			adMarvelAd.setErrorCode(306); // missing pubid
			adMarvelAd.setErrorReason("Missing SDK publisher id");
		}

		String sIsTest = (String)adXMLElement.getAttributes().get("test");
		// Only a case-insensitive "true" enables test mode; a missing value or any other value,
		// such as "yes", sets it false.
		if(sIsTest != null && sIsTest.equalsIgnoreCase("true")){
			adMarvelAd.setTest(true);
		} else {
			adMarvelAd.setTest(false);
		}

		return adMarvelAd;
	}

	@Override
	protected View requestNewAd(
			AdMarvelAdapterListener adMarvelAdapterListener, Activity activity,
			AdMarvelAd adMarvelAd, Map<String, Object> targettingParams,
			int backgroundColor, int textFontColor) {
		// initialize internal listener
		internalGreystripeListener = new InternalGreystripeListener(
				adMarvelAdapterListener, adMarvelAd);

		// set up ad network sdk related data
		GSMobileBannerAdView greystripeAdView = new GSMobileBannerAdView(
				activity, adMarvelAd.getPubId());

		// set fixed dimension to 320 x 50
		int height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources()
						.getDisplayMetrics());
		// applyDimension multiplies the dp value by screen density and the cast truncates; at
		// density 1.5 the view is 480 x 75 pixels.
		int width = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 320, activity.getResources()
						.getDisplayMetrics());
		greystripeAdView.setLayoutParams(new LinearLayout.LayoutParams(width,
				height));

		// add listener to capture ad network sdk events
		greystripeAdView.addListener(internalGreystripeListener);

		// request new ad
		greystripeAdView.refresh();
		// Returned right after refresh; the ad arrives later through the listener's onFetchedAd or
		// onFailedToFetchAd.
		return greystripeAdView;

	}

	@Override
	protected void requestIntersitialNewAd(
			AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener,
			Activity activity, AdMarvelAd adMarvelAd,
			Map<String, Object> targettingParams, int backgroundColor,
			int textFontColor) {
		// initialize internal listener
		internalGreystripeInterstitialListener = new InternalGreystripeInterstitialListener(
				adMarvelInterstitialAdapterListener, adMarvelAd);

		// set up ad network sdk related data
		GSFullscreenAd greystripeInterstitialAdView = new GSFullscreenAd(
				activity, adMarvelAd.getPubId());

		// add listener to capture ad network sdk events
		greystripeInterstitialAdView
				.addListener(internalGreystripeInterstitialListener);

		// fetch for new ad and display the ad if ready
		interstitialViewReference = new WeakReference<GSFullscreenAd>(
				greystripeInterstitialAdView);
		// The weak reference must be set before this check, because displayInterstitial reads the
		// ad through it when the ad is already ready.
		if (!greystripeInterstitialAdView.isAdReady()) {
			greystripeInterstitialAdView.fetch();
		} else {
			// Null is passed as the publisher id because displayInterstitial does not use that
			// argument.
			displayInterstitial(activity, null);
		}
	}

	/**
	 * Nothing is released for Greystripe banners here.
	 */
	@Override
	protected void cleanupView(View adView) {
	}

	@Override
	public String getAdapterVersion() {
		return Version.ADAPTER_VERSION;
	}

	@Override
	protected String getAdnetworkSDKVersionInfo() {
		return "admarvel_version: " + Version.ADAPTER_VERSION
				+ "; greystripe_sdk_version: " + getAdNetworkSDKVersion()
				+ "; date: " + getAdNetworkSDKDate();
	}

	private String getAdNetworkSDKVersion() {
		return GSSdkInfo.getVersion();
	}

	private String getAdNetworkSDKDate() {
		return "N/A";
	}

	@Override
	protected void displayInterstitial(Activity activity,
			String publisherId) {
		try {
			if (interstitialViewReference != null) {
				GSFullscreenAd interstitialAdView = interstitialViewReference
						.get();
				// An unfinished fetch is reported as a failure through the interstitial listener,
				// which ignores the null arguments and sends error code 205.
				if (!interstitialAdView.isAdReady()) {
					if (internalGreystripeInterstitialListener != null) {
						internalGreystripeInterstitialListener
								.onFailedToFetchAd(null, null);
					}
				} else {
					interstitialAdView.display();
				}
			}
		} catch (Exception e) {
			// Any exception during display is logged under the admarvel tag and not rethrown.
			Log.e("admarvel", Log.getStackTraceString(e));
		}
	}

	@Override
	protected void pause(Activity activity,
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds) {

	}

	@Override
	protected void resume(Activity activity,
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds) {

	}

	@Override
	protected void uninitialize(Activity activity,
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds) {

	}

	@Override
	protected void initialize(Activity activity,
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds) {

	}

}
