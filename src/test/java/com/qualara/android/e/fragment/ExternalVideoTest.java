/*
 * Opens the first featured story and waits for its embedded video container to turn visible. It
 * checks which thumbnail was requested, then taps the container and inspects the intent that
 * starts.
 */
package com.qualara.android.e.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.androidquery.util.Constants;
import com.eonline.mx.E.R;
import com.qualara.android.e.ReaderTestCase;
import com.qualara.android.e.activity.ArticleActivity;

import org.junit.Test;

/** Story 101 carries an external video: its thumbnail shows, and a tap hands the link to Android. */
public class ExternalVideoTest extends ReaderTestCase {

	@Test
	public void thumbnailShowsAndTapViewsTheVideoLink() throws Exception {
		openNewsTab();
		final ArticleActivity article = tapFeatured(0);
		waitForArticle(article, "Estreno de & gala en Los Ángeles");
		final View container = page(article).getView().findViewById(R.id.emmbeded_container);
		waitFor(() -> container.getVisibility() == View.VISIBLE);
		// AQuery tags the view with the image it was asked to show
		assertEquals("http://127.0.0.1:8089/images/thumb.png",
				page(article).getView().findViewById(R.id.video_image).getTag(Constants.TAG_URL));

		// The tap opens no player inside the app. The next started intent is a plain ACTION_VIEW
		// on the video link, left to whatever app handles it.
		container.performClick();
		final Intent view = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://video.publisher.example/v/302_hq.mp4"), view.getData());
	}
}
