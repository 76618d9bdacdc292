// Stand-in for the AdMarvel SDK's banner view: serves no ad. Each request ends in
// onFailedToReceiveAd, posted on the main thread.
package com.admarvel.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;

public class AdMarvelView extends View {

	public interface AdMarvelViewListener {
		void onRequestAd(AdMarvelView view);

		void onReceiveAd(AdMarvelView view);

		void onFailedToReceiveAd(AdMarvelView view, int errorCode, AdMarvelUtils.ErrorReason errorReason);

		void onExpand();

		void onClose();

		void onClickAd(AdMarvelView view, String clickUrl);
	}

	private AdMarvelViewListener listener;

	public AdMarvelView(Context context) {
		super(context);
	}

	public AdMarvelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void initialize(Context context, Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds) {
		// no ad network to set up
	}

	public static void uninitialize(Context context, Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds) {
		// no ad network to release
	}

	/** Drops the listener, so a pending failure is not reported. */
	public void destroy() {
		listener = null;
	}

	public void setEnableClickRedirect(boolean enable) {
		// no ad to click
	}

	public void setDisableAnimation(boolean disable) {
		// no ad to animate
	}

	public void setEnableAutoScaling(boolean enable) {
		// no ad to scale
	}

	public void setListener(AdMarvelViewListener listener) {
		this.listener = listener;
	}

	/**
	 * partnerId, siteId and targetParams are ignored in this stub, while the AdMarvel SDK sends
	 * them with its ad request.
	 */
	public void requestNewAd(Map<String, Object> targetParams, String partnerId, String siteId,
			Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AdMarvelViewListener l = listener;
				if (l != null) {
					l.onRequestAd(AdMarvelView.this);
					l.onFailedToReceiveAd(AdMarvelView.this, AdMarvelUtils.NO_AD_FOUND,
							AdMarvelUtils.getErrorReason(AdMarvelUtils.NO_AD_FOUND));
				}
			}
		});
	}
}
