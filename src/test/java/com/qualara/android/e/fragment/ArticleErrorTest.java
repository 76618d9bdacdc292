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
		openNewsTab();
		final ArticleActivity article = tapNews(3);
		waitForArticle(article, "La pareja del año confirma su boda");
		final Gallery related = article.getRelatedGallery();
		waitFor(() -> related.getAdapter() != null && related.getAdapter().getCount() == 4);
		// the page's own load of its story has ended too, so a tap is not overtaken by it
		waitForLoads(article);

		related.performItemClick(related.getChildAt(3), 3, 3);
		final ViewSwitcher switcher = (ViewSwitcher) article.findViewById(R.id.switcher);
		waitFor(() -> switcher.getDisplayedChild() == 1);
		assertEquals(article.getString(R.string.no_network),
				((TextView) article.findViewById(R.id.errorTitle)).getText().toString());
		assertFalse(article.isFinishing());
	}
}
