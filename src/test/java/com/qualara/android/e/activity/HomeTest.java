/*
 * Tests the home screen's tabs, the selected tab kept across recreation, the settings item and the
 * refresh item. views finds views in the window by class-name suffix, and it backs both the tab
 * clicks and the menu lookups. chooseMenuItem and clickRefresh go through the action bar's menu
 * view, so items in the overflow can be chosen too. Each test starts the content server and builds
 * HomeActivity directly.
 */
package com.qualara.android.e.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ListView;

import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.fragment.PhotosCategoriesFragment;
import com.qualara.android.e.fragment.ShowsListViewFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The home screen: its tabs, the chosen tab across recreation, settings and refresh. */
public class HomeTest extends AppTestCase {

	/** Views in the window's decor, depth first, whose class name ends with the suffix. */
	static List<View> views(View root, String suffix) {
		// Every match is returned, in depth-first order with a parent before its children, so
		// get(0) is the first in drawing order.
		final List<View> found = new ArrayList<>();
		if (root.getClass().getName().endsWith(suffix)) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), suffix));
			}
		}
		return found;
	}

	/** The action bar's menu item (overflow items included). */
	public static MenuItem menuItem(HomeActivity home, int id) {
		// The first ActionMenuView in the decor is the action bar's; its menu holds the overflow
		// items too.
		return ((ActionMenuView) views(home.getWindow().getDecorView(), ".ActionMenuView").get(0)).getMenu().findItem(id);
	}

	/** Chooses an item of the action bar's menu (overflow items included) as a tap does. */
	public static boolean chooseMenuItem(HomeActivity home, int id) {
		// A hidden item is rejected, because a user could not tap it.
		assertTrue(menuItem(home, id).isVisible());
		return ((ActionMenuView) views(home.getWindow().getDecorView(), ".ActionMenuView").get(0)).getMenu()
				.performIdentifierAction(id, 0);
	}

	/** Chooses the refresh item once it shows as the refresh button rather than as progress. */
	public static void clickRefresh(HomeActivity home) throws Exception {
		// The refresh item has an action view while it shows progress; it is only chosen once that
		// view is gone.
		waitFor(() -> menuItem(home, R.id.menu_refresh).getActionView() == null);
		chooseMenuItem(home, R.id.menu_refresh);
	}

	@Test
	public void tappedTabShowsItsFragmentAndIsKeptOnRecreate() throws Exception {
		startContent();
		final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		// "$TabView" matches a nested class named TabView; index 1 is the photos tab.
		views(controller.get().getWindow().getDecorView(), "$TabView").get(1).performClick();
		waitFor(() -> controller.get().getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container) instanceof PhotosCategoriesFragment);
		assertEquals("Photos", controller.get().getSupportActionBar().getTitle());

		controller.recreate();
		// waitFor(() -> true) runs the looper once so the recreated screen's pending transactions
		// finish.
		waitFor(() -> true);
		final HomeActivity home = controller.get();
		assertEquals(1, home.getSupportActionBar().getSelectedNavigationIndex());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
				instanceof PhotosCategoriesFragment);
		// One child in the container shows the restored fragment was not added a second time.
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.fragment_container)).getChildCount());
	}

	@Test
	public void settingsItemOpensSettings() throws Exception {
		startContent();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> true);
		assertTrue(chooseMenuItem(home, R.id.menu_settings));
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refreshReloadsTheCurrentTab() throws Exception {
		startContent();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Index 2 is the shows tab, whose list is reloaded by refresh.
		views(home.getWindow().getDecorView(), "$TabView").get(2).performClick();
		final ListView[] shows = new ListView[1];
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Shows") instanceof ShowsListViewFragment
				&& (shows[0] = (ListView) home.getSupportFragmentManager().findFragmentByTag("Shows")
						.getView().findViewById(R.id.list)).getAdapter() != null);
		// The old adapter is kept so the reload can be told apart from it by identity.
		final Object before = shows[0].getAdapter();
		clickRefresh(home);
		// Refresh is checked through a new adapter object on the same list view, not through
		// changed contents.
		waitFor(() -> shows[0].getAdapter() != before && shows[0].getAdapter() != null);
		assertNotSame(before, shows[0].getAdapter());
	}
}
