// Stand-in for the Rhythm SDK's display ad listener with empty bodies.
package com.qualara.sdk.display;

import com.qualara.sdk.NoAdReason;

public class AdEventAdapter<T> implements AdEventListener<T> {

	@Override
	public void onAdReady(T ad) {
	}

	@Override
	public void onAdReceived(T ad) {
	}

	@Override
	public void onNoAdReceived(T ad, NoAdReason reason) {
	}

	@Override
	public void onWillRequestAd(T ad) {
	}
}
