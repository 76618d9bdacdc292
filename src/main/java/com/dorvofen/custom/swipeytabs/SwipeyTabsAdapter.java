package com.dorvofen.custom.swipeytabs;

import android.widget.TextView;

/**
 * Supplies the tabs of a SwipeyTabs strip, one per page of the pager it follows.
 */
public interface SwipeyTabsAdapter {

	/**
	 * @return the tab view for the page at position. It is added to root by the strip, so it must
	 * not be attached yet.
	 */
	public TextView getTab(int position, SwipeyTabs root);

	/**
	 * @return the number of tabs, which matches the pager's page count.
	 */
	public int getCount();
}
