/*
 * Each test starts an EOnlineApp variant chosen by @Config. Its onCreate plants preferences,
 * manifest metadata or a key before the normal start registers ConfigManager. Results are awaited
 * with waitFor, because the configuration loads on a background AsyncTask and reports on the main
 * looper. The tests cover a successful load, the upgrade alert, the no-network alert, a listener
 * collected before a failed load, a retry after a failure, and a configuration that does not
 * decrypt.
 */
package com.dorvofen.phuncore.configmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.EOnlineApp;
import com.qualara.android.e.activity.SplashActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The remote configuration the app registers at start: loaded from the stand-in, its service URLs
 * kept for the next start, an upgrade alert for a newer build, a no-network alert without one.
 */
public class RemoteConfigTest extends AppTestCase {

	/** Up before the app starts, since the app loads its configuration at start. */
	@BeforeClass
	public static void content() throws Exception {
		startContent();
	}

	@Test
	public void startLoadsConfigFromDefaultServerAndKeepsServiceUrls() throws Exception {
		// The load runs in the background after EOnlineApp.onCreate, so the test waits for a
		// config object before reading from it.
		waitFor(() -> ConfigManager.getConfigManager().getJSONConfig() != null);
		final JSONObject services = ConfigManager.getConfigManager().getJSONConfig().getJSONObject("services");
		assertEquals("http://127.0.0.1:8089/pocketshare/upload", services.getString("analyticsServer"));
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// After a successful load both stored URLs hold the same configuration address; UpgradeApp
		// plants a different pair to act as the start that follows.
		assertEquals("http://config.example/api/configuration/", prefs.getString("configUrl", null));
		assertEquals("http://config.example/api/configuration/", prefs.getString("configCacheUrl", null));
		// A current build raises no alert.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A start after one that kept these URLs: the cache URL is gone, the config URL has build 2. */
	public static class UpgradeApp extends EOnlineApp {
		@Override
		public void onCreate() {
			// Written before super.onCreate, so the register call inside it already sees these
			// values.
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putString("configCacheUrl", "http://config.example/api/gone/")
					.putString("configUrl", "http://config.example/api/upgrade/").commit();
			super.onCreate();
		}
	}

	@Test
	@Config(application = UpgradeApp.class)
	public void newerBuildShowsUpgradeAlertWhoseUpdateOpensStore() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		final AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A new version of Noticias (ejemplo) is available", shadowOf(alert).getMessage().toString());
		// shown over the screen: an application context has no window to show it in
		assertEquals(splash, ((ContextWrapper) alert.getContext()).getBaseContext());
		// The positive button is the update action; idling the main looper lets the click finish
		// before the started intent is checked.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link names the app's own package.
		assertEquals(Uri.parse("market://details?id=com.eonline.mx.E"), store.getData());
	}

	/** A development build, whose configuration server the stand-in does not serve. */
	public static class DevBuildApp extends EOnlineApp {
		@Override
		public void onCreate() {
			// Changes the package info Robolectric reports, so the metadata read during
			// registration says development.
			shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData
					.putString("com.dorvofen.phuncore.DORVOFEN_RELEASE_TYPE", "development");
			super.onCreate();
		}
	}

	@Test
	@Config(application = DevBuildApp.class)
	public void noConfigurationReachableShowsNoNetworkAlertThatClosesTheScreen() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		final AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Network Connection Needed", shadowOf(alert).getTitle().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The button closes the splash screen, and no configuration was applied.
		assertTrue(splash.isFinishing());
		assertNull(ConfigManager.getConfigManager().getJSONConfig());
	}

	/** A screen that listens to the configuration; it keeps the last call it got. */
	private static class Listener extends ContextWrapper implements ConfigManagerListener {
		/**
		 * volatile because the callbacks may come on a thread other than the waiting test's.
		 */
		volatile String last;

		Listener() {
			super(RuntimeEnvironment.getApplication());
		}

		public void configDidFinishLoading(boolean upgradeCheckNeeded) {
			last = "finished";
		}

		public void configLoadFailed() {
			last = "failed";
		}
	}

	/** Waits until the configuration load has ended and delivered on the main thread. */
	private static void waitForLoad() throws Exception {
		// Both must be idle: an idle pool means the load has ended, and an idle main looper means
		// its result was delivered.
		waitFor(() -> idle((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR) && shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	@Config(application = DevBuildApp.class)
	public void failedLoadAfterListeningScreenIsGoneDoesNotCrash() throws Exception {
		Listener listener = new Listener();
		ConfigManager.getConfigManager().setConfigManagerListener(listener);
		final WeakReference<Listener> gone = new WeakReference<Listener>(listener);
		// Drops the only strong reference and collects until the weak reference clears, so the
		// listener is gone before the load reports its failure.
		listener = null;
		while (gone.get() != null) {
			System.gc();
		}
		waitForLoad();
		// Reaching here means the failure was handled with no listener left to tell.
		assertNull(ConfigManager.getConfigManager().getJSONConfig());
	}

	@Test
	@Config(application = DevBuildApp.class)
	public void screenRegisteringAfterFailedLoadLoadsAgainAndIsToldWhenLoaded() throws Exception {
		waitForLoad();
		// Switched to production only after the first load failed, so the new load goes to a
		// server that answers.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData
				.putString("com.dorvofen.phuncore.DORVOFEN_RELEASE_TYPE", "production");
		final Listener listener = new Listener();
		// Registering a listener after the failed load starts another load.
		ConfigManager.register(listener, true);
		// Nothing is delivered during register itself; the result arrives later.
		assertNull(listener.last);
		waitFor(() -> listener.last != null);
		assertEquals("finished", listener.last);
		assertNotNull(ConfigManager.getConfigManager().getJSONConfig());
	}

	/** An app that registers an encryption key; the configuration server answers plain text. */
	public static class KeyedApp extends EOnlineApp {
		@Override
		public void onCreate() {
			// Registered before super.onCreate, so the key is in place when EOnlineApp's own
			// registration runs.
			ConfigManager.register(this, null, "0123456789abcdef", false, false);
			super.onCreate();
		}
	}

	@Test
	@Config(application = KeyedApp.class)
	public void configThatDoesNotDecryptWithRegisteredKeyIsNotApplied() throws Exception {
		final Listener listener = new Listener();
		ConfigManager.getConfigManager().setConfigManagerListener(listener);
		waitFor(() -> listener.last != null);
		// A configuration that does not decrypt is reported as a failed load and is not kept.
		assertEquals("failed", listener.last);
		assertNull(ConfigManager.getConfigManager().getJSONConfig());
	}
}
