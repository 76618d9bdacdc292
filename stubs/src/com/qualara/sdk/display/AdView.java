// Stand-in for the Rhythm SDK's banner view: serves no ad. Each request ends in onNoAdReceived,
// posted on the main thread.
package com.qualara.sdk.display;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.qualara.sdk.NoAdReason;

public class AdView extends View {

	private String targeting;
	private AdEventListener<AdView> listener;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTargeting(String targeting) {
		this.targeting = targeting;
	}

	public String getTargeting() {
		return targeting;
	}

	public void setAdEventListener(AdEventListener<AdView> listener) {
		this.listener = listener;
	}

	public void requestNewAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AdEventListener<AdView> l = listener;
				if (l != null) {
					l.onWillRequestAd(AdView.this);
					l.onNoAdReceived(AdView.this, NoAdReason.noAdAvailable);
				}
			}
		});
	}

	/** Drops the listener, so a pending result is not reported. */
	public void close() {
		listener = null;
	}
}
