/*
 * Reports each page selection to one optional listener, set through the setter, and then passes it
 * on to the base class handling.
 */
package com.qualara.android.e.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvofen.custom.swipeytabs.SwipeyTabs;

public class CustomSwipeyTabs extends SwipeyTabs {
	
	SwipeyTabsListener mTabsListener;
	
	public CustomSwipeyTabs(Context context) {
		this(context, null);
	}
	
	public CustomSwipeyTabs(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomSwipeyTabs(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SwipeyTabsListener getTabsListener() {
		return mTabsListener;
	}

	public void setTabsListener(SwipeyTabsListener tabsListener) {
		mTabsListener = tabsListener;
	}
	
    @Override
    public void onPageSelected(int position) {
    	// With no listener set, the call is skipped and the base handling still runs.
    	if (null != mTabsListener) {
    		mTabsListener.onSwipeyTabSelected(position);
    	}
    	
    	super.onPageSelected(position);
    }

    
	/**
	 * Receives the selected page position before the base class handles it.
	 */
	public interface SwipeyTabsListener {		
		public void onSwipeyTabSelected(int position);
	}

}
