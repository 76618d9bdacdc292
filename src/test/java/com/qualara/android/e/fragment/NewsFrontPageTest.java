package com.qualara.android.e.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.activity.HomeActivity;
import com.qualara.android.e.view.CustomStackView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The news front page: featured stack and news from the feeds, page 2 appended at the end. */
public class NewsFrontPageTest extends AppTestCase {

	@Test
	public void stackAndNewsFillThenScrollingToTheEndAppendsPage2() throws Exception {
		startContent();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final NewsFragment news = (NewsFragment) home.getSupportFragmentManager().findFragmentByTag("News");
		final GridView grid = (GridView) news.getView().findViewById(R.id.grid);
		waitFor(() -> grid.getAdapter() != null && news.getCombinedItems().size() == 6);
		// the grid's header is the featured stack with stack.xml's three items; page 1's three follow
		assertEquals(3, ((CustomStackView) grid.getAdapter().getView(0, null, grid)).getAdapter().getCount());
		assertEquals("Video: la entrevista", news.getCombinedItems().get(2).getTitle());
		assertEquals("La pareja del año confirma su boda", news.getCombinedItems().get(4).getTitle());

		grid.setSelection(grid.getAdapter().getCount() - 1);
		waitFor(() -> news.getCombinedItems().size() == 9);
		assertEquals("Video: detrás de cámaras", news.getCombinedItems().get(5).getTitle());
		assertEquals("Premios de la música: los ganadores", news.getCombinedItems().get(8).getTitle());
	}
}
