// Stand-in for the Rhythm SDK's display ad listener.
package com.qualara.sdk.display;

import com.qualara.sdk.NoAdReason;

public interface AdEventListener<T> {

	void onAdReady(T ad);

	void onAdReceived(T ad);

	void onNoAdReceived(T ad, NoAdReason reason);

	void onWillRequestAd(T ad);
}
