/*
 * Shows the splash layout, loads the launch interstitial ad through loader 0, and then either
 * shows that ad or opens HomeActivity no sooner than two seconds after onCreate. The loader
 * callback passes the ad to showAdOrGoHome, which chooses the ad or a delayed home navigation.
 * SplashHandler holds that delayed navigation as one queued message. onPause cancels the message
 * and destroys the loader; onResume restarts the loader, so the choice is made again when the
 * screen returns. The ad path ends in notifyInterstitialAdCallback, which opens the home screen.
 */
package com.qualara.android.e.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;

import com.comscore.analytics.Census;
import com.eonline.mx.E.R;
import com.qualara.android.e.EOnlineApp;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.Ad;
import com.qualara.android.e.loader.AdLoader;
import com.qualara.android.e.loader.LoaderResult;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

public class SplashActivity extends EOnlineBaseActivity {

	private final String TAG = "SplashActivity";

	private Ad mAd;

	private static final int SPLASH_MIN_DELAY = 2 * 1000;
	private long mStartTime;
	private SplashHandler mSplashHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent startupIntent = getIntent();
		int flags = startupIntent.getFlags();
		// When the launch intent only brings an existing task forward, the splash closes at once
		// and mSplashHandler stays null, which onPause and onResume check for.
		if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			setContentView(R.layout.act_splash);
			mSplashHandler = new SplashHandler();

			mStartTime = System.currentTimeMillis();
			getSupportLoaderManager().restartLoader(0, null, mAdLoaderCallbacks);

			// Configure comScore
			Census.getInstance().notifyStart(getApplicationContext(),
							getString(R.string.comscore_customer_id),
							getString(R.string.comscore_publisher_secret));

			// If push notifications are supported
			if (EOnlineApi.getInstance().supportsPushNotfication()) {
				final AirshipConfigOptions options = UAirship.shared().getAirshipConfigOptions();
				Log.d(TAG, "UA.getAppKey(): " + options.getAppKey());
				Log.i(TAG, "UA.inProduction: " + options.inProduction);
				Log.i(TAG, "UA.isPushEnabled: "
						+ PushManager.shared().getPreferences().isPushEnabled());
				Log.i(TAG, "UA.getAPID(): " + PushManager.shared().getAPID());
			}
		}
	}

	@Override
	public void refreshData() {
		// Nothing to do here
	}

	private void showAdOrGoHome() {
		final EOnlineApp app = (EOnlineApp) getApplication();
		// With frequency 3 and a launch count of 6, 6 % 3 == 0, so the ad shows and the count
		// resets; a count of 7 takes the home path. A null ad or a frequency of 0 also goes home,
		// and the frequency check keeps the modulo from dividing by zero.
		if (mAd != null && mAd.getFrequency() > 0 && app.getAppLaunchCount() > 0
				&& app.getAppLaunchCount() % mAd.getFrequency() == 0) {
			// Show Interstitial Ad
			requestInterstitialAd(mAd);
			app.resetAppLaunchCount();
		} else {
			// Schedule going to home activity
			final long delta = System.currentTimeMillis() - mStartTime;
			if (SplashActivity.SPLASH_MIN_DELAY > delta) {
				mSplashHandler.start(SplashActivity.SPLASH_MIN_DELAY - delta);
			} else {
				mSplashHandler.start(0);
			}
		}
	}

	@Override
	public void notifyInterstitialAdCallback() {
		// Finished, goto home activity
		launchHomeActivity();
	}

	private void launchHomeActivity() {
		((EOnlineApp) getApplication()).appLaunch();
		final Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Null when onCreate finished early. Cancelling drops a pending home navigation while the
		// screen is not in front; onResume starts the ad load again, which schedules it anew.
		if (mSplashHandler != null) {
			mSplashHandler.cancel();
		}
		getSupportLoaderManager().destroyLoader(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only after onPause destroyed the load; not when this screen is closing.
		if (mSplashHandler != null && !isFinishing() && getSupportLoaderManager().getLoader(0) == null) {
			getSupportLoaderManager().restartLoader(0, null, mAdLoaderCallbacks);
		}
	}

	private final LoaderManager.LoaderCallbacks<LoaderResult<Ad>> mAdLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<Ad>>() {

		@Override public Loader<LoaderResult<Ad>> onCreateLoader(int id, Bundle args) {
			final AdLoader loader = new AdLoader(SplashActivity.this, Ad.LAUNCH_INTERSTITIAL);
			loader.forceLoad();
			return loader;
		}

		@Override public void onLoadFinished(Loader<LoaderResult<Ad>> loader,
				LoaderResult<Ad> data) {
			// On failure mAd keeps its earlier value, which is null on the first load, so
			// showAdOrGoHome still runs and takes the home path.
			if (data.getException() == null) {
				mAd = data.getData();
			}
			showAdOrGoHome();
		}

		@Override public void onLoaderReset(Loader<LoaderResult<Ad>> loader) {
			// Nothing to do here
		}

	};

	private class SplashHandler extends Handler {

		private static final int MSG_SPLASH_FINISH = 1;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SPLASH_FINISH:
					launchHomeActivity();
					finish();
					removeMessages(MSG_SPLASH_FINISH);
					break;
			}
		}

		/**
		 * Clearing any queued message first keeps at most one navigation pending, so a second load
		 * result cannot open the home screen twice.
		 */
		public void start(long delayTime) {
			cancel();
			sendEmptyMessageDelayed(MSG_SPLASH_FINISH, delayTime);
		}

		public void cancel() {
			removeMessages(MSG_SPLASH_FINISH);
		}

	}

}
