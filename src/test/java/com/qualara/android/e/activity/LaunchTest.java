/*
 * Drives the start-up path as a user would. It resolves the launcher intent, builds the splash
 * with it, and waits for the splash to start HomeActivity and finish. It then builds HomeActivity
 * from that same intent and checks its four tabs in order, and waits for the news fragment's
 * combined list to fill. A second test pauses and resumes the splash during its wait to make sure
 * the hand-off to home still happens.
 */
package com.qualara.android.e.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.EOnlineApp;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.fragment.NewsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app as a user starts it: the launcher intent opens the splash screen, which goes home after
 * its wait; the home screen shows its four tabs and the news tab fills from the feeds. It prints
 * what the screens show, so it is also the README's way to run the program.
 */
public class LaunchTest extends AppTestCase {

	@Test
	public void launcherOpensSplashThenHomeWithNews() throws Exception {
		startContent();
		// The package manager returns the intent for the activity the manifest marks as launcher,
		// so this checks that the splash is that entry point.
		final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		System.out.println("SCREEN splash: " + splash.getTitle());
		final Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent it returns, so the holder keeps it for the
		// asserts and for building HomeActivity below.
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
		// The splash must finish itself, so Back from home does not return to it.
		assertTrue(splash.isFinishing());
		// The first launch is not a frequency-th one: no interstitial is asked for, and it is counted.
		assertTrue(ShadowLog.getLogsForTag("EOnlineBaseActivity").stream()
				.noneMatch(l -> l.msg.startsWith("requestInterstitialAd")));
		assertEquals(1, ((EOnlineApp) splash.getApplication()).getAppLaunchCount());

		// Home is built from the splash's own intent, so any extras the splash passes on reach it.
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
		final ActionBar bar = home.getSupportActionBar();
		System.out.println("SCREEN home: " + home.getTitle());
		assertEquals(4, bar.getTabCount());
		final String[] titles = {"News", "Photos", "Shows", "More"};
		for (int i = 0; i < 4; i++) {
			// Tabs are identified by their tag text, and the order News, Photos, Shows, More is
			// fixed by the titles array.
			assertEquals(titles[i], bar.getTabAt(i).getTag().toString());
			System.out.println("  tab " + i + ": " + bar.getTabAt(i).getTag()
					+ (bar.getSelectedNavigationIndex() == i ? " (selected)" : ""));
		}
		// The fragment is found by the same "News" tag the first tab carries.
		final NewsFragment news = (NewsFragment) home.getSupportFragmentManager().findFragmentByTag("News");
		// The wait ends only once the list holds more than three entries, so the feeds have loaded
		// past the first few items before they are printed.
		waitFor(() -> news.getCombinedItems().size() > 3);
		for (MediaItem item : news.getCombinedItems()) {
			System.out.println("  news: " + item.getTitle() + " | " + item.getDate());
		}
	}

	@Test
	public void splashLeftDuringItsWaitGoesHomeOnReturn() throws Exception {
		startContent();
		final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Pausing and resuming during the splash's wait models leaving and coming back; the test
		// requires the splash to start home afterwards all the same.
		splash.pause().resume();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
		assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
	}
}
