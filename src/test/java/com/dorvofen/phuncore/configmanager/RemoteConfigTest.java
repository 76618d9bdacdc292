package com.dorvofen.phuncore.configmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.EOnlineApp;
import com.qualara.android.e.activity.SplashActivity;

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
		waitFor(() -> ConfigManager.getConfigManager().getJSONConfig() != null);
		final JSONObject services = ConfigManager.getConfigManager().getJSONConfig().getJSONObject("services");
		assertEquals("http://127.0.0.1:8089/pocketshare/upload", services.getString("analyticsServer"));
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertEquals("http://config.example/api/configuration/", prefs.getString("configUrl", null));
		assertEquals("http://config.example/api/configuration/", prefs.getString("configCacheUrl", null));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A start after one that kept these URLs: the cache URL is gone, the config URL has build 2. */
	public static class UpgradeApp extends EOnlineApp {
		@Override
		public void onCreate() {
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
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.eonline.mx.E"), store.getData());
	}

	/** A development build, whose configuration server the stand-in does not serve. */
	public static class DevBuildApp extends EOnlineApp {
		@Override
		public void onCreate() {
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
		assertTrue(splash.isFinishing());
		assertNull(ConfigManager.getConfigManager().getJSONConfig());
	}
}
