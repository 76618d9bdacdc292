/*
 * Lays a row of tab views, one per pager page, side by side and slides the whole row so that the
 * tab of the page being shown sits at the horizontal centre. setAdapter fills the children, and
 * the three OnPageChangeListener callbacks update the selected index and the scroll position plus
 * fraction. positionTabs turns that state into child.layout calls, and onLayout calls it too, so a
 * resize recentres the row. Measuring must come first, because positioning reads the measured
 * widths.
 */
package com.dorvofen.custom.swipeytabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A strip of tabs, one per page of a ViewPager, laid out in a row. The tab of the current page is
 * selected and kept in the middle of the strip, and the row slides along while the pager is
 * swiped. Set it as the pager's OnPageChangeListener so it follows the pager.
 */
public class SwipeyTabs extends ViewGroup implements ViewPager.OnPageChangeListener {

	private SwipeyTabsAdapter mAdapter;

	/** The selected page. */
	private int mCurrentPos = 0;

	/** The page the pager is scrolled from and how far it is towards the next one (0 to 1). */
	private int mScrollPos = 0;
	private float mScrollOffset = 0f;

	public SwipeyTabs(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Replaces all tabs with new ones from the adapter and selects the first, as the pager does
	 * when it gets a new adapter.
	 */
	public void setAdapter(SwipeyTabsAdapter adapter) {
		mAdapter = adapter;
		removeAllViews();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				addView(adapter.getTab(i, this));
			}
		}
		// Any swipe fraction from the old pages is dropped, so the row starts with the first tab
		// centred; with no tabs, select still runs but positionTabs returns at once.
		mScrollOffset = 0f;
		select(0);
	}

	private void select(int position) {
		mCurrentPos = position;
		mScrollPos = position;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
		positionTabs();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the page at the left edge, so while swiping back from page 2 to page 1 it is
		// already 1, with an offset falling from 1 towards 0.
		mScrollPos = position;
		mScrollOffset = positionOffset;
		positionTabs();
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Once the pager settles the selected tab is centred exactly.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			mScrollPos = mCurrentPos;
			mScrollOffset = 0f;
			positionTabs();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Tabs take the width they want; the strip is as tall as its tallest tab.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		height += getPaddingTop() + getPaddingBottom();
		height = Math.max(height, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		positionTabs();
	}

	/**
	 * Lays the row out so the scroll position sits in the middle. Called while swiping too, so
	 * the row moves without a new layout pass.
	 */
	private void positionTabs() {
		int count = getChildCount();
		if (count == 0 || getWidth() == 0) {
			return;
		}
		// Centre of the tab the pager is showing, moved towards the next tab while swiping.
		float centre = centreOf(Math.min(mScrollPos, count - 1));
		if (mScrollOffset > 0f && mScrollPos + 1 < count) {
			// Blends linearly between two centres: with tab widths 100, 80 and 120, position 0 and
			// offset 0.5 give centres 50 and 140, so centre = 50 + 90 * 0.5 = 95.
			centre += (centreOf(mScrollPos + 1) - centre) * mScrollOffset;
		}
		// Left edge of tab 0 that puts centre mid-strip: a 300 px strip in the example gives x =
		// 150 - 95 = 55; x may be negative, leaving earlier tabs off screen.
		int x = Math.round(getWidth() / 2f - centre);
		int top = getPaddingTop();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, top, x + w, top + child.getMeasuredHeight());
			x += w;
		}
		invalidate();
	}

	/** The centre of a tab, measured from the start of the row. */
	private float centreOf(int position) {
		int x = 0;
		for (int i = 0; i < position; i++) {
			x += getChildAt(i).getMeasuredWidth();
		}
		return x + getChildAt(position).getMeasuredWidth() / 2f;
	}
}
