/*
 * Checks that the deep link screen builds each item's address from the configuration and hands
 * over to the right screen. link builds the intent; follow opens it, waits for the next started
 * activity and checks that the deep link screen is finishing. The first test follows a photo, a
 * video and a news link in turn and checks the extras each hands over. The second test uses an id
 * with no story and expects the error view instead of a hand-over.
 */
package com.qualara.android.e.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.api.model.MediaItem;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A deep link ("lq" id, "mit" kind, "ic" image count) loads the config, builds the item's address
 * from the config's push base feed for its kind, opens the photo viewer, the video in the article
 * reader or the news story, and closes itself.
 */
public class DeepLinkTest extends AppTestCase {

	/**
	 * The push base feed named by the sample configuration; each expected address adds a kind's
	 * file and the id.
	 */
	private static final String FEEDS = "http://syndication.publisher.example/syndication/feeds/mobile/latino/";

	/**
	 * "ic" is fixed at 5 so the photo hand-over can be checked for passing it through.
	 */
	private static Intent link(String id, int kind) {
		return new Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity.class)
				.putExtra("lq", id).putExtra("mit", kind).putExtra("ic", 5);
	}

	/** Opens the link and waits until it hands over to another screen, which it returns. */
	private static Intent follow(Intent link) throws Exception {
		final DeepLinkActivity deep = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
		final Intent[] next = new Intent[1];
		// The hand-over comes after the config and feed loads, so the started intent is polled
		// for.
		waitFor(() -> (next[0] = shadowOf(deep).getNextStartedActivity()) != null);
		assertTrue(deep.isFinishing());
		return next[0];
	}

	@Test
	public void opensPhotosVideoOrNewsFromThePushFeeds() throws Exception {
		startContent();
		// Kind 2 opens the photo viewer, kind 3 the article reader in video mode, kind 1 the
		// article reader on a news story.
		final Intent photos = follow(link("201", 2));
		assertEquals(PhotoViewerActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(FEEDS + "gallery.xml?id=201", photos.getStringExtra("lu"));
		assertEquals(5, photos.getIntExtra("ic", 0));
		assertEquals("Photos", photos.getStringExtra("t"));

		final Intent video = follow(link("301", 3));
		assertEquals(ArticleActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(FEEDS + "video.xml?id=301", video.getStringExtra("lu"));
		assertTrue(video.getBooleanExtra("iv", false));
		// The video feed is fetched before the hand-over, so the item list already holds its
		// title.
		final List<MediaItem> videos = video.getParcelableArrayListExtra("mi");
		assertEquals("La entrevista", videos.get(0).getTitle());
		assertEquals("Videos", video.getStringExtra("t"));

		final Intent news = follow(link("101", 1));
		assertEquals(ArticleActivity.class.getName(), news.getComponent().getClassName());
		final List<MediaItem> stories = news.getParcelableArrayListExtra("mi");
		assertEquals(1, stories.size());
		assertEquals("101", stories.get(0).getGuid());
		assertEquals(FEEDS + "story.xml?id=101", stories.get(0).getLinkUrl());
		// The story list holds the one linked story, so the reader starts at index 0.
		assertEquals(0, news.getIntExtra("ai", -1));
		assertEquals("News", news.getStringExtra("t"));
	}

	@Test
	public void missingStoryShowsTheErrorView() throws Exception {
		startContent();
		// The sample content has no story 999, so its load fails.
		final DeepLinkActivity deep = Robolectric.buildActivity(DeepLinkActivity.class, link("999", 1)).setup().get();
		final ViewSwitcher switcher = (ViewSwitcher) deep.findViewById(R.id.switcher);
		// Child 1 of the switcher is the error view.
		waitFor(() -> switcher.getDisplayedChild() == 1);
		assertEquals(deep.getString(R.string.no_network), ((TextView) deep.findViewById(R.id.errorTitle)).getText().toString());
		assertEquals(null, shadowOf(deep).getNextStartedActivity());
		// On failure the screen stays open and starts nothing.
		assertTrue(!deep.isFinishing());
	}
}
