// Stand-in for the Rhythm SDK's ad unit sizes.
package com.qualara.sdk.display;

public enum AdUnit {
	badge, banner, fullPageGlossy, interstitial, largeRectangle, leaderboard, mediumRectangle,
	wideSkyscraper
}
