/*
 * Tests the news list that a row of the home screen's more tab opens: its title, paging, row taps,
 * up navigation, a failing feed and recreation. openMoreItem must run first: it opens home through
 * the launcher, picks the more tab, taps a row and builds the screen from the intent home started.
 * The fields it sets are then used by each test. Paging is driven by selecting the last row, which
 * the list treats as the request for the next page.
 */
package com.qualara.android.e.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.api.model.MediaItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * An item of the more tab opens its news list: titled with the item, paged to the end, rows
 * opening in the article screen, up going home, and a failing feed showing the error view.
 */
public class ExtrasNewsTest extends AppTestCase {

	/**
	 * Kept as a controller so a test can recreate the screen.
	 */
	private ActivityController<ExtrasNewsActivity> mScreen;
	private ExtrasNewsActivity mNews;
	private ListView mList;

	/** Taps the row at position in the more tab and opens the activity it starts. */
	private void openMoreItem(int position) throws Exception {
		startContent();
		final HomeActivity home = openHome();
		// Tab index 3 is the more tab.
		home.getSupportActionBar().selectTab(home.getSupportActionBar().getTabAt(3));
		final ListView[] list = new ListView[1];
		// The wait also needs the row at position to be laid out before it can be clicked.
		waitFor(() -> (list[0] = (ListView) home.findViewById(R.id.list)) != null && list[0].getChildCount() > position);
		list[0].performItemClick(list[0].getChildAt(position), position, position);
		// The tapped row started this screen's intent; it is used to build the screen directly.
		mScreen = Robolectric.buildActivity(ExtrasNewsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		mNews = mScreen.get();
		mList = (ListView) mNews.findViewById(R.id.list);
	}

	@Test
	public void itemOpensItsTitledNewsListPagedUpToFivePages() throws Exception {
		openMoreItem(0);
		assertEquals("Especial: Premios", mNews.getTitle());
		// 3 news of the first page and the loading row
		waitFor(() -> mList.getAdapter() != null && mList.getAdapter().getCount() == 3 + 1);
		assertEquals("Premios de la música: los ganadores", ((MediaItem) mList.getAdapter().getItem(0)).getTitle());
		// scrolling to the loading row fetches the next page, until the fifth
		for (int page = 2; page <= 5; page++) {
			final int count = mList.getAdapter().getCount();
			mList.setSelection(count - 1);
			// Each further page adds one item; for example page 2 is waited on until item 4 (index
			// 3) exists, and page 5 until item 7 (index 6).
			final int items = 3 + page - 1;
			// Until the page arrives, the position waited on holds the loading row, whose item is
			// null.
			waitFor(() -> ((MediaItem) mList.getAdapter().getItem(items - 1)) != null);
		}
		// Seven items and no loading row remain once the fifth page is in.
		assertEquals(7, mList.getAdapter().getCount());
		assertEquals("Premios, página 5", ((MediaItem) mList.getAdapter().getItem(6)).getTitle());
		// Selecting the last row after the fifth page must not fetch a sixth; waitFor(() -> true)
		// runs the looper once so such a fetch would have shown up.
		mList.setSelection(6);
		waitFor(() -> true);
		assertEquals(7, mList.getAdapter().getCount());

		shadowOf(mNews).clickMenuItem(android.R.id.home);
		assertHome(shadowOf(mNews).getNextStartedActivity());
	}

	@Test
	public void newsRowOpensInTheArticleScreenWhoseUpGoesHome() throws Exception {
		openMoreItem(0);
		// Child 1 is the second row; the screen opens the tapped story in the article screen.
		waitFor(() -> mList.getChildCount() > 1);
		mList.performItemClick(mList.getChildAt(1), 1, 1);
		final Intent intent = shadowOf(mNews).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());

		final ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
		// The article screen keeps the title of the list it came from.
		assertEquals("Especial: Premios", article.getTitle());
		final ViewPager[] pager = new ViewPager[1];
		waitFor(() -> (pager[0] = (ViewPager) article.findViewById(R.id.article_pager)) != null && pager[0].getAdapter() != null);
		final Fragment page = (Fragment) pager[0].getAdapter().instantiateItem(pager[0], pager[0].getCurrentItem());
		// The page's view and title fill in after its load, so both are polled for.
		waitFor(() -> page.getView() != null && ((TextView) page.getView().findViewById(R.id.article_title)).length() > 0);
		assertEquals("Nuevo disco llega en julio", ((TextView) page.getView().findViewById(R.id.article_title)).getText().toString());

		assertTrue(shadowOf(article).clickMenuItem(android.R.id.home));
		assertHome(shadowOf(article).getNextStartedActivity());
	}

	private static void assertHome(Intent up) {
		assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
		// Up must clear the back stack above home, not just start another home screen.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void failingNewsFeedShowsTheErrorView() throws Exception {
		// The third more-tab row leads to a feed that fails in the sample content.
		openMoreItem(2);
		waitFor(() -> ((ViewSwitcher) mNews.findViewById(R.id.switcher)).getDisplayedChild() == 1);
		assertEquals(mNews.getString(R.string.no_network), ((TextView) mNews.findViewById(R.id.errorTitle)).getText().toString());
	}

	@Test
	public void recreatedScreenShowsOneNewsList() throws Exception {
		openMoreItem(0);
		mScreen.recreate();
		// After recreation the container must hold a single list; a second fragment added on
		// restore would make two children.
		assertEquals(1, ((ViewGroup) mScreen.get().findViewById(R.id.fragment_container)).getChildCount());
	}
}
