/*
 * Opens a story with related stories and taps a related entry whose detail cannot be loaded. It
 * then checks that the article's switcher flips to its error child with the no-network title while
 * the activity keeps running.
 */
package com.qualara.android.e.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Gallery;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.eonline.mx.E.R;
import com.qualara.android.e.ReaderTestCase;
import com.qualara.android.e.activity.ArticleActivity;

import org.junit.Test;

/** A story whose detail feed cannot be fetched (106 is missing from the sample content). */
public class ArticleErrorTest extends ReaderTestCase {

	@Test
	public void failedDetailFeedShowsTheErrorViewInTheArticle() throws Exception {
		final ArticleActivity article = openStoryWithRelated();
		final Gallery related = article.getRelatedGallery();

		// Taps the fourth related entry, at position 3 with id 3.
		related.performItemClick(related.getChildAt(3), 3, 3);
		final ViewSwitcher switcher = (ViewSwitcher) article.findViewById(R.id.switcher);
		// Child 1 of the switcher is the error view.
		waitFor(() -> switcher.getDisplayedChild() == 1);
		assertEquals(article.getString(R.string.no_network),
				((TextView) article.findViewById(R.id.errorTitle)).getText().toString());
		// The failure is shown in place, and the article activity is not closed.
		assertFalse(article.isFinishing());
	}
}
