/*
 * Checks the article text size buttons on the page fragment that page returns. Each press is
 * followed at once by a read of the text size, and a new ArticleActivity built from the same
 * intent must then open at the last size chosen, for both the text and the title.
 */
package com.qualara.android.e.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.eonline.mx.E.R;
import com.qualara.android.e.ReaderTestCase;
import com.qualara.android.e.activity.ArticleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The larger and smaller text buttons of an article and the size they leave for next time. */
public class TextSizeTest extends ReaderTestCase {

	private static float size(ArticleActivity article) {
		return ((TextView) page(article).getView().findViewById(R.id.article_text)).getTextSize();
	}

	/**
	 * Clicks the button and reads the size right away, so each call returns the size that press
	 * left.
	 */
	private static float press(ArticleActivity article, int button) {
		final View v = page(article).getView().findViewById(button);
		v.performClick();
		return size(article);
	}

	@Test
	public void buttonsStepThroughThreeSizesAndTheChoiceOutlivesARestart() throws Exception {
		openNewsTab();
		final ArticleActivity article = tapNews(3);
		waitForArticle(article, "La pareja del año confirma su boda");
		final float small = size(article);
		// The article opens at the smallest size, and pressing smaller there leaves it unchanged.
		assertEquals(small, press(article, R.id.btn_small_text), 0f);
		final float medium = press(article, R.id.btn_large_text);
		final float large = press(article, R.id.btn_large_text);
		assertTrue(small < medium && medium < large);
		// A third press on larger keeps the large size, so there are three steps, clamped at both
		// ends; one press on smaller then goes back to medium.
		assertEquals(large, press(article, R.id.btn_large_text), 0f);
		assertEquals(medium, press(article, R.id.btn_small_text), 0f);
		final TextView title = (TextView) page(article).getView().findViewById(R.id.article_title);
		// The title size at medium is recorded to check that it comes back together with the text
		// size.
		final float mediumTitle = title.getTextSize();

		// restart: the reader closes and the next article opened is a new screen
		article.finish();
		// Reusing the intent makes the new screen show the same article.
		final ArticleActivity reopened = Robolectric.buildActivity(ArticleActivity.class, article.getIntent()).setup().get();
		waitForArticle(reopened, "La pareja del año confirma su boda");
		assertEquals(medium, size(reopened), 0f);
		assertEquals(mediumTitle, ((TextView) page(reopened).getView().findViewById(R.id.article_title)).getTextSize(), 0f);
	}
}
