/*
 * Each stored counter goes through increment, which reads the current value from the default
 * SharedPreferences (0 when absent) and commits that value plus one. The getters read with the
 * same 0 default, so an untouched counter reads 0 and the first appLaunch stores 1. Every write
 * uses commit, so the value is on disk before the call returns. The visit counters are plain
 * fields of this Application instance and need no storage. onCreate must keep its three start-up
 * calls in the order shown.
 */
package com.qualara.android.e;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.dorvofen.phuncore.configmanager.ConfigManager;
import com.qualara.android.e.analytics.TrackingFactory;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.constants.Preference;

/**
 * Starts the Api, tracking and remote config once per process, and keeps the usage counters.
 * Launch count, alerts usage and the news display mode are stored in the default preferences;
 * the article and video player visit counts live for the process only.
 */
public class EOnlineApp extends Application {

	/** True while one of the app's activities is resumed. */
	public static boolean mIsInForeground;

	private int mArticleVisitCount;
	private int mVideoPlayerVisitCount;

	@Override
	public void onCreate() {
		super.onCreate();
		// The Api sets EOnlineConfig.BUILD, which the tracking backends read, so it goes first.
		EOnlineApi.init(this);
		// The secure ANDROID_ID and the manifest versionName are handed to the tracking backends;
		// the version is null when getVersion cannot read it.
		TrackingFactory.init(this, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), getVersion());
		// The remote config is what the analytics uploader reads its server from.
		ConfigManager.register(this);
	}

	/**
	 * @return the versionName from the manifest, or null if it cannot be read
	 */
	public String getVersion() {
		try {
			// Flags 0 asks for no extra package details, only the basic info that carries
			// versionName.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return null;
		}
	}

	// app launches

	public void appLaunch() {
		increment(Preference.APP_LAUNCH_COUNT);
	}

	public int getAppLaunchCount() {
		return getPrefs().getInt(Preference.APP_LAUNCH_COUNT, 0);
	}

	public void resetAppLaunchCount() {
		// commit writes synchronously, so a getAppLaunchCount right after this returns 0.
		getPrefs().edit().putInt(Preference.APP_LAUNCH_COUNT, 0).commit();
	}

	// article visits

	public void visitArticle() {
		// Held in memory only, so it starts at 0 in every new process and a reset touches no
		// storage.
		mArticleVisitCount++;
	}

	public int getArticleVisitCount() {
		return mArticleVisitCount;
	}

	public void resetArticleVisitCount() {
		mArticleVisitCount = 0;
	}

	// video player visits

	public void visitVideoPlayer() {
		mVideoPlayerVisitCount++;
	}

	public int getVideoPlayerVisitCount() {
		return mVideoPlayerVisitCount;
	}

	public void resetVideoPlayerVisitCount() {
		mVideoPlayerVisitCount = 0;
	}

	// alerts

	public void useAlerts() {
		increment(Preference.ALERTS_USAGE_COUNT);
	}

	public int getAlertsUsageCount() {
		return getPrefs().getInt(Preference.ALERTS_USAGE_COUNT, 0);
	}

	// news display mode, grid unless set otherwise

	public boolean isNewsDisplayAsList() {
		return getPrefs().getBoolean(Preference.NEWS_DISPLAY_AS_LIST, false);
	}

	public void setNewsDisplayAsList(boolean displayAsList) {
		getPrefs().edit().putBoolean(Preference.NEWS_DISPLAY_AS_LIST, displayAsList).commit();
	}

	private SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	private void increment(String key) {
		final SharedPreferences prefs = getPrefs();
		// Read-modify-write on one key: a stored 4 is read and 5 is committed, and a missing key
		// reads as 0, so the first call stores 1.
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
	}
}
