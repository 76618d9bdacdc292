/*
 * Starts home on sample content and flips the news between its grid and its list with the
 * column-view menu item. After each flip it checks that the item's title names the other mode. The
 * choice must survive a full destroy, so the second home opens straight in list mode.
 */
package com.qualara.android.e.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.activity.HomeActivity;
import com.qualara.android.e.activity.HomeTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The column-view menu item switches the news between grid and list; the choice is kept. */
public class NewsDisplayModeTest extends AppTestCase {

	/**
	 * Finds the news fragment by its tag each time, so the helper works against whichever home it
	 * is given.
	 */
	private static NewsFragment newsOf(HomeActivity home) {
		return (NewsFragment) home.getSupportFragmentManager().findFragmentByTag("News");
	}

	/** Waits until the news shows in the grid (or the list) and not in the other. */
	private static void waitForNewsIn(HomeActivity home, boolean asList) throws Exception {
		// The grid and the list both sit in the fragment's view. The wait is on an adapter in the
		// one in use, and both visibilities are checked after it.
		final View view = newsOf(home).getView();
		final GridView grid = (GridView) view.findViewById(R.id.grid);
		final ListView list = (ListView) view.findViewById(R.id.list);
		// three featured and three news items
		waitFor(() -> (asList ? list : grid).getAdapter() != null && newsOf(home).getCombinedItems().size() == 6);
		assertEquals(asList ? View.VISIBLE : View.GONE, list.getVisibility());
		assertEquals(asList ? View.GONE : View.VISIBLE, grid.getVisibility());
	}

	private static String columnViewTitle(HomeActivity home) {
		return HomeTest.menuItem(home, R.id.menu_column_view).getTitle().toString();
	}

	@Test
	public void columnViewSwitchesToListAndBackKeptAcrossRestart() throws Exception {
		startContent();
		final ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
		waitForNewsIn(first.get(), false);
		// The title offers the mode not showing: One Column while the grid shows, Two Columns
		// while the list shows.
		assertEquals("One Column", columnViewTitle(first.get()));
		assertTrue(HomeTest.chooseMenuItem(first.get(), R.id.menu_column_view));
		waitForNewsIn(first.get(), true);
		assertEquals("Two Columns", columnViewTitle(first.get()));
		// The first activity is taken all the way through destroy, so the second one cannot reuse
		// its state.
		first.pause().stop().destroy();

		// home opened anew once the first is gone: the choice is read back from the preferences
		final HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The list shows with no menu tap, so the choice was read back; one more tap returns to
		// the grid.
		waitForNewsIn(second, true);
		assertTrue(HomeTest.chooseMenuItem(second, R.id.menu_column_view));
		waitForNewsIn(second, false);
	}
}
