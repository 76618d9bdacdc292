/*
 * Each test calls play twice for one adapter class. With a publisher id it expects the banner
 * failure and then the interstitial failure. Without one it expects loadAd to mark the ad as an
 * error, so nothing is requested. play builds the attribute map the adapter reads and passes it
 * wrapped in an XML reader. It then either records the error, or requests both kinds of ad on a
 * set-up activity and drains the main looper so the callbacks run before the event list is
 * returned.
 */
package com.admarvel.android.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.qualara.android.e.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Plays the AdMarvel SDK's part for the ad network adapters it loads by class name (its stand-in
 * loads none): creates each adapter by name, gives loadAd the ad XML element, then asks for a
 * banner and an interstitial and prints what comes back to its listeners. The Greystripe and
 * Rhythm stand-ins serve no ad. Run: mvn test -Dtest=AdMarvelAdapterExampleTest
 */
public class AdMarvelAdapterExampleTest extends AppTestCase {

	@Test
	public void greystripeAdapterReportsNoAdAndMissingPubId() throws Exception {
		final String adapter = "com.admarvel.android.admarvelgreystripeadapter.AdMarvelGreystripeAdapter";
		// The expected strings follow the formats built in play: the banner line carries the ad's
		// pub id, and the interstitial line carries the network and the id.
		assertEquals(Arrays.asList("banner failed: 205 NO_AD_FOUND pubid=gs-42",
				"interstitial failed: GREYSTRIPE gs-42 205 NO_AD_FOUND"), play(adapter, "gs-42"));
		// Without a pubid attribute only the error line appears; no activity is built and no
		// listener is called.
		assertEquals(Arrays.asList("ad error: 306 Missing SDK publisher id"), play(adapter, null));
	}

	@Test
	public void rhythmAdapterReportsNoAdAndMissingPubId() throws Exception {
		final String adapter = "com.admarvel.android.admarvelrhythmadapter.AdMarvelRhythmAdapter";
		assertEquals(Arrays.asList("banner failed: 205 NO_AD_FOUND pubid=rh-7",
				"interstitial failed: RHYTHM rh-7 205 NO_AD_FOUND"), play(adapter, "rh-7"));
		assertEquals(Arrays.asList("ad error: 306 Missing SDK publisher id"), play(adapter, null));
	}

	/** The SDK's part for one ad: returns (and prints) what the adapter reported. */
	private static List<String> play(String adapterClass, String pubId) throws Exception {
		// Created by class name through a public no-argument constructor, the same way adapters
		// are loaded.
		final AdMarvelAdapter adapter = (AdMarvelAdapter) Class.forName(adapterClass).newInstance();
		System.out.println(adapter.getAdnetworkSDKVersionInfo() + ", pubid=" + pubId);
		final Map<String, String> attributes = new HashMap<String, String>();
		// The pubid key is left out entirely rather than mapped to null; that absence is the
		// missing-id case.
		if (pubId != null) {
			attributes.put("pubid", pubId);
		}
		attributes.put("adunit", "Banner");
		attributes.put("targetting", "news");
		attributes.put("test", "true");
		// loadAd returns the ad it filled in, and the ad's type picks the branch below.
		final AdMarvelAd ad = adapter.loadAd(new AdMarvelAd(),
				new AdMarvelXMLReader(new AdMarvelXMLElement(attributes)));

		final List<String> events = new ArrayList<String>();
		if (ad.getAdType() == AdMarvelAd.AdType.ERROR) {
			events.add("ad error: " + ad.getErrorCode() + " " + ad.getErrorReason());
		} else {
			// setup takes the activity through create, start and resume, so both requests get a
			// live activity.
			final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			final Map<String, Object> targets = Collections.<String, Object>singletonMap("GENDER", "f");
			final View banner = adapter.requestNewAd(new AdMarvelAdapterListener() {
				public void onReceiveAd(AdMarvelAd a) {
					events.add("banner received: pubid=" + a.getPubId());
				}

				public void onFailedToReceiveAd(int code, AdMarvelUtils.ErrorReason reason, AdMarvelAd a) {
					events.add("banner failed: " + code + " " + reason + " pubid=" + a.getPubId());
				}

				public void onClickAd(AdMarvelAd a, String url) {
					events.add("banner clicked");
				}
			}, activity, ad, targets, Color.WHITE, Color.BLACK);
			adapter.requestIntersitialNewAd(new AdMarvelInterstitialAdapterListener() {
				public void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork network, String id, AdMarvelAd a) {
					events.add("interstitial received: " + network + " " + id);
				}

				public void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork network, String id,
						int code, AdMarvelUtils.ErrorReason reason, AdMarvelAd a) {
					events.add("interstitial failed: " + network + " " + id + " " + code + " " + reason);
				}
			}, activity, ad, targets, Color.WHITE, Color.BLACK);
			// Runs any callbacks queued on the main looper, so their events are in the list before
			// it is read.
			shadowOf(Looper.getMainLooper()).idle();
			// Releases the banner view after its callbacks have run.
			adapter.cleanupView(banner);
		}
		for (String event : events) {
			System.out.println("  " + event);
		}
		return events;
	}
}
