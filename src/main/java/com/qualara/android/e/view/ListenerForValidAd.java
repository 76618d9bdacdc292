/*
 * Callbacks EmbeddedAdView uses to report ad outcome and pager removal.
 */
package com.qualara.android.e.view;

public interface ListenerForValidAd {
    void setAdState(boolean state);
    void deleteItemFromPager(int position);
}
