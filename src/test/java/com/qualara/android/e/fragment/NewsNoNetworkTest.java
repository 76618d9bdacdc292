/*
 * Starts home with the content server stopped, so the news tab's switcher shows its error child
 * titled No Network. A refresh while still offline keeps that child. Once the server is started
 * again, a refresh loads the six news items and the switcher returns to its first child.
 */
package com.qualara.android.e.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.activity.HomeActivity;
import com.qualara.android.e.activity.HomeTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** No content host: the news tab shows the no-network view; refresh once it is back shows news. */
public class NewsNoNetworkTest extends AppTestCase {

	@Test
	public void noNetworkViewThenRefreshShowsNews() throws Exception {
		stopContent();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ViewSwitcher switcher = (ViewSwitcher) home.findViewById(R.id.switcher);
		// Child 1 of the switcher is the error view, and child 0 is the content.
		waitFor(() -> switcher.getDisplayedChild() == 1);
		assertEquals("No Network", ((TextView) home.findViewById(R.id.errorTitle)).getText().toString());

		// a refresh while still offline keeps the error and gives the refresh item back
		HomeTest.clickRefresh(home);
		// No wait is needed here; the error child must still be showing right after the refresh.
		assertEquals(1, switcher.getDisplayedChild());

		// Content comes back before the second refresh.
		startContent();
		HomeTest.clickRefresh(home);
		final NewsFragment news = (NewsFragment) home.getSupportFragmentManager().findFragmentByTag("News");
		waitFor(() -> news.getCombinedItems().size() == 6);
		assertEquals(0, switcher.getDisplayedChild());
	}
}
