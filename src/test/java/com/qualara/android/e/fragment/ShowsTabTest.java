/*
 * Exercises the Shows tab of HomeActivity. The helpers select the third action bar tab, wait for
 * the fragment tagged "Shows" and wait for its list to fill, and the tests then tap rows and check
 * the views, titles and started intents. Opening a show puts a VideosFragment under the same
 * "Shows" tag, so one tag finds the list first and the videos afterwards, and back must bring the
 * list back. openShowsTab and openFirstShow are public and static so other test classes can reach
 * a show's videos the same way.
 */
package com.qualara.android.e.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.app.ActionBar;
import com.androidquery.util.Constants;
import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.activity.ArticleActivity;
import com.qualara.android.e.activity.HomeActivity;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.view.MovieView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The Shows tab: the shows of the videos feed, a show's videos, what tapping a video and its info
 * button open, and a video feed that fails.
 */
public class ShowsTabTest extends AppTestCase {

	/** Starts home, selects the Shows tab and returns the shows list once it is filled. */
	public static ListView openShowsTab(HomeActivity home) throws Exception {
		// The news tab has loaded its config once the live stream dialog shows.
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("liveStreamDialog") != null);
		// Tab index 2 is the third tab.
		final ActionBar bar = home.getSupportActionBar();
		bar.selectTab(bar.getTabAt(2));
		// The fragment is added after the tab change, not during selectTab, so the test waits for
		// it.
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Shows") != null);
		final ListView list = (ListView) home.getSupportFragmentManager().findFragmentByTag("Shows").getView().findViewById(R.id.list);
		// Rows exist only after the feed has loaded and the list has laid out.
		waitFor(() -> list.getChildCount() > 0);
		return list;
	}

	/** Taps the first show and returns its video list once it is filled. */
	public static ListView openFirstShow(HomeActivity home) throws Exception {
		final ListView shows = openShowsTab(home);
		// The row view, position 0 and id 0 are passed as the list itself would pass them.
		shows.performItemClick(shows.getChildAt(0), 0, 0);
		// The tag stays the same across the swap, so checking the fragment's type is what shows
		// the swap has happened.
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Shows") instanceof VideosFragment);
		final ListView videos = (ListView) home.getSupportFragmentManager().findFragmentByTag("Shows").getView().findViewById(R.id.video_list);
		waitFor(() -> videos.getChildCount() > 0);
		return videos;
	}

	/**
	 * Reads the row laid out at child index i, which matches adapter position i only while the
	 * list is not scrolled.
	 */
	private static String title(ListView list, int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.video_title)).getText().toString();
	}

	/**
	 * The image loader keeps the requested URL as a view tag under Constants.TAG_URL, so the test
	 * checks which image was asked for without loading it.
	 */
	private static Object imageUrl(ListView list, int i) {
		return list.getChildAt(i).findViewById(R.id.video_image).getTag(Constants.TAG_URL);
	}

	@Test
	public void showsTabListsShowsAndAShowsVideosWithImageAndTitle() throws Exception {
		startContent();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ListView shows = openShowsTab(home);
		// Both shows of the feed are on screen at once.
		assertEquals(2, shows.getChildCount());
		assertEquals("Noticias de la semana", title(shows, 0));
		assertEquals("Moda y estilo", title(shows, 1));
		assertEquals("http://127.0.0.1:8089/images/photo.jpg", imageUrl(shows, 1));

		// Opens the second show, at position 1.
		shows.performItemClick(shows.getChildAt(1), 1, 1);
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Shows") instanceof VideosFragment);
		// Kept so the test can check after back that this fragment was removed.
		final Fragment videosFragment = home.getSupportFragmentManager().findFragmentByTag("Shows");
		final ListView videos = (ListView) videosFragment.getView().findViewById(R.id.video_list);
		waitFor(() -> videos.getChildCount() > 0);
		assertEquals(2, videos.getChildCount());
		assertEquals("Tendencias de verano", title(videos, 0));
		assertEquals("Looks de gala", title(videos, 1));
		assertEquals("http://127.0.0.1:8089/images/story.jpg", imageUrl(videos, 1));
		// While a show's videos are displayed, the shows list is hidden and the activity title is
		// the show's name.
		assertFalse(shows.isShown());
		assertEquals("Moda y estilo", home.getTitle());

		// Back returns to the shows list under the tab's own title.
		home.onBackPressed();
		// Idling the main looper runs the pending back-stack pop before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(videosFragment.isAdded());
		assertTrue(shows.isShown());
		// This title is read from the action bar, not from home.getTitle.
		assertEquals("Shows", home.getSupportActionBar().getTitle());
	}

	@Test
	public void tappingAVideoOpensThePlayerAndItsInfoButtonTheArticle() throws Exception {
		startContent();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ListView videos = openFirstShow(home);
		// Taps the second video: "smi" must carry guid 302 and "mi" the whole list of two.
		videos.performItemClick(videos.getChildAt(1), 1, 1);
		final Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(MovieView.class.getName(), play.getComponent().getClassName());
		assertEquals("302", ((MediaItem) play.getParcelableExtra("smi")).getGuid());
		assertEquals(2, play.getParcelableArrayListExtra("mi").size());

		// The info button inside the row starts a different activity from a tap on the row itself.
		videos.getChildAt(1).findViewById(R.id.video_info).performClick();
		final Intent info = shadowOf(home).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), info.getComponent().getClassName());
		// "ai" is the tapped position 1, and "t" is the name of the first show, the one
		// openFirstShow opened.
		assertEquals(1, info.getIntExtra("ai", -1));
		assertEquals("Noticias de la semana", info.getStringExtra("t"));
		final ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, info).setup().get();
		final ViewPager pager = (ViewPager) article.findViewById(R.id.article_pager);
		// The wait succeeds only once a pager page shows the expected title and the pager's
		// current item is 1.
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				final TextView title = (TextView) pager.getChildAt(i).findViewById(R.id.article_title);
				if (title != null && "Detrás de cámaras".equals(title.getText().toString())) {
					return pager.getCurrentItem() == 1;
				}
			}
			return false;
		});
	}

	@Test
	public void videoFeedThatFailsShowsTheErrorView() throws Exception {
		startContent();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ListView shows = openShowsTab(home);
		// The content is stopped after the shows list has loaded, so only the show's video feed
		// fails.
		stopContent();
		shows.performItemClick(shows.getChildAt(0), 0, 0);
		final ViewSwitcher switcher = (ViewSwitcher) home.findViewById(R.id.switcher);
		// Child 1 of the switcher is the error view.
		waitFor(() -> switcher.getDisplayedChild() == 1);
		assertEquals(home.getString(R.string.no_network), ((TextView) home.findViewById(R.id.errorTitle)).getText().toString());

		// Back brings the shows list into view again, not the error view of the show's videos.
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Back returns the switcher to child 0, so the error view does not stay over the list.
		assertEquals(0, switcher.getDisplayedChild());
		assertTrue(shows.isShown());
	}
}
