// Stand-in for the Rhythm SDK's reasons for not serving an ad.
package com.qualara.sdk;

public enum NoAdReason {
	noAdAvailable
}
