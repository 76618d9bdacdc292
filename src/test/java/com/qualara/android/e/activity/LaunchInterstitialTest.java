/*
 * Checks a launch that falls on the launch-interstitial frequency. Three launches are counted on
 * the app first, then the splash is built. It must still reach HomeActivity, log that the
 * interstitial request got no ad, and restart the launch count. startContent has to run before the
 * app is cast and the activity is built, so the splash finds its content.
 */
package com.qualara.android.e.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.EOnlineApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The launch interstitial: asked for on every frequency-th launch; no ad means straight home. */
public class LaunchInterstitialTest extends AppTestCase {

	@Test
	public void frequencyThLaunchRequestsInterstitialAndGoesHomeOnNoAd() throws Exception {
		startContent();
		final EOnlineApp app = (EOnlineApp) RuntimeEnvironment.getApplication();
		// ads.xml gives the launch interstitial frequency 3; three launches have been counted.
		for (int i = 0; i < 3; i++) {
			// Each call counts one launch, so after the loop the next launch (the splash's own) is
			// the frequency-th one.
			app.appLaunch();
		}
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		// The one-slot array lets the lambda keep the intent it polls for; waitFor repeats the
		// check until the splash has started its next activity.
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);

		assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
		// Only the prefix of the log line is matched, so any detail the activity appends after it
		// does not matter.
		assertTrue(ShadowLog.getLogsForTag("EOnlineBaseActivity").stream()
				.anyMatch(l -> l.msg.startsWith("requestInterstitialAd: rhythm: no interstitial ad")));
		// The count starts over at the ad and this launch is counted.
		assertEquals(1, app.getAppLaunchCount());
	}
}
