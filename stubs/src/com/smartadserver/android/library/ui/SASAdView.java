// Stand-in for the SmartAdServer SDK's base ad view: serves no ad. Each loadAd ends in
// adLoadingFailed, posted on the main thread.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.smartadserver.android.library.model.SASAdElement;

public class SASAdView extends View {

	public interface OnStateChangeListener {
		void onStateChanged(StateChangeEvent stateChangeEvent);
	}

	public interface AdResponseHandler {
		void adLoadingCompleted(SASAdElement adElement);

		void adLoadingFailed(Exception e);
	}

	public static class StateChangeEvent {
		private final int type;

		public StateChangeEvent(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	public SASAdView(Context context) {
		super(context);
	}

	public SASAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoaderView(View loaderView) {
		// nothing loads, so no loader is shown
	}

	public void addStateChangeListener(OnStateChangeListener listener) {
		// never called back: without an ad the state does not change
	}

	/**
	 * siteId, master and target are ignored in this stub, while the SmartAdServer SDK sends them
	 * with its ad request.
	 */
	public void loadAd(int siteId, final String pageId, final int formatId, boolean master,
			String target, final AdResponseHandler handler) {
		if (handler == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.adLoadingFailed(new Exception("No ad for page " + pageId + ", format " + formatId));
			}
		});
	}

	public void onDestroy() {
		// nothing to release
	}
}
