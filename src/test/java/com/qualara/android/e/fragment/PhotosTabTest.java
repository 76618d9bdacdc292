/*
 * Opens the second home tab and checks that the swipey tabs hold one label per photo category,
 * with each pager page showing a grid of that category's galleries. Tapping the second label moves
 * the pager and the selection, and a touch swipe back moves both to the first. The grid helper
 * reaches a page's fragment through the pager adapter, and swipeRight fakes the drag with raw
 * motion events.
 */
package com.qualara.android.e.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.util.Constants;
import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.activity.HomeActivity;
import com.qualara.android.e.view.CustomSwipeyTabs;

import org.junit.Test;

/**
 * The photos tab: one swipey tab per category of the photos feed, each page a grid of that
 * category's galleries; tapping a tab or swiping the pager moves both.
 */
public class PhotosTabTest extends AppTestCase {

	@Test
	public void tabPerCategoryAndGalleryGridsFollowTapsAndSwipes() throws Exception {
		startContent();
		final HomeActivity home = openHome();
		home.getSupportActionBar().selectTab(home.getSupportActionBar().getTabAt(1));
		// A one-element array lets the lambda keep the tab strip it finds once the tab's content
		// is created.
		final CustomSwipeyTabs[] tabs = new CustomSwipeyTabs[1];
		waitFor(() -> (tabs[0] = (CustomSwipeyTabs) home.findViewById(R.id.swipeytabs)) != null
				&& tabs[0].getChildCount() == 2);
		assertEquals("Celebridades", ((TextView) tabs[0].getChildAt(0)).getText().toString());
		assertEquals("Eventos", ((TextView) tabs[0].getChildAt(1)).getText().toString());
		// The first category starts selected.
		assertTrue(tabs[0].getChildAt(0).isSelected());

		final ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		final GridView first = grid(pager, 0);
		waitFor(() -> first.getChildCount() == 2);
		assertGallery(first.getChildAt(0), "La alfombra roja");
		assertGallery(first.getChildAt(1), "Looks de la semana");

		tabs[0].getChildAt(1).performClick();
		waitFor(() -> pager.getCurrentItem() == 1 && tabs[0].getChildAt(1).isSelected());
		final GridView second = grid(pager, 1);
		// The second category has four galleries, and only the first is checked.
		waitFor(() -> second.getChildCount() == 4);
		assertGallery(second.getChildAt(0), "Fiesta de estreno");
		assertFalse(tabs[0].getChildAt(0).isSelected());

		// Dragging to the right shows the previous page, back at index 0, and the tab selection
		// follows it.
		swipeRight(pager);
		waitFor(() -> pager.getCurrentItem() == 0 && tabs[0].getChildAt(0).isSelected());
		assertFalse(tabs[0].getChildAt(1).isSelected());
	}

	private static GridView grid(ViewPager pager, int page) {
		// Asks the pager adapter for the page's fragment, which must be a PhotoCategoryFragment
		// whose view already exists.
		final PhotoCategoryFragment frag = (PhotoCategoryFragment) pager.getAdapter().instantiateItem(pager, page);
		return (GridView) frag.getView().findViewById(R.id.grid);
	}

	private static void assertGallery(View cell, String title) {
		assertEquals(title, ((TextView) cell.findViewById(R.id.description)).getText().toString());
		// Every sample gallery uses the same thumbnail image.
		assertEquals("http://127.0.0.1:8089/images/photo.jpg", cell.findViewById(R.id.thumbnail).getTag(Constants.TAG_URL));
	}

	/** A finger dragged from the left edge across most of the pager. */
	private static void swipeRight(ViewPager pager) {
		// All events share the down time t and are spaced 10 ms apart, ending at 100 ms.
		final long t = SystemClock.uptimeMillis();
		final int y = pager.getHeight() / 2;
		final int w = pager.getWidth();
		// The finger goes down at a tenth of the width and makes eight moves of a tenth each, then
		// lifts at nine tenths. With a width of 480 it travels from 48 to 432 in steps of 48.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 10, y, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w / 10 + i * w / 10, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 9 / 10, y, 0));
	}
}
