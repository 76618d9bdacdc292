/*
 * Opens a story with related stories and checks the shared related Gallery: its items, its place
 * in the current page's related section, and that tapping an entry loads that story into the same
 * pager page. The second test holds the loaders and answers them out of order across quick swipes.
 * It then checks that the strip ends up on the story on screen, with that story's four related
 * items.
 */
package com.qualara.android.e.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.Gallery;

import com.eonline.mx.E.R;
import com.qualara.android.e.ReaderTestCase;
import com.qualara.android.e.activity.ArticleActivity;
import com.qualara.android.e.api.model.MediaItem;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/** The related stories strip under an article, filled from the article's related feed. */
public class RelatedStoriesTest extends ReaderTestCase {

	@Test
	public void relatedFeedFillsTheStripAndATappedStoryShowsOnTheCurrentPage() throws Exception {
		final ArticleActivity article = openStoryWithRelated();
		final Gallery related = article.getRelatedGallery();
		final String[] titles = {"Las mejores series del verano", "Premios de la música: los ganadores",
				"Nuevo disco llega en julio", "Detrás del escenario"};
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((MediaItem) related.getAdapter().getItem(i)).getTitle());
		}
		// The activity holds one strip and places it in the related section of the page on screen.
		assertSame(page(article).getView().findViewById(R.id.article_related_section), related.getParent());
		assertEquals(View.VISIBLE, related.getVisibility());

		// The index is kept to show that the tapped story replaces the current page instead of
		// moving the pager.
		final int page = pager(article).getCurrentItem();
		related.performItemClick(related.getChildAt(0), 0, 0);
		waitForArticle(article, "Las mejores series del verano");
		// The title can show before the full text, which comes with the story's detail, so the
		// text is waited on separately.
		waitFor(() -> text(page(article), R.id.article_text).contains("Texto completo de la nota 104"));
		assertEquals("Ana Ruiz", text(page(article), R.id.article_author));
		assertEquals(page, pager(article).getCurrentItem());
	}

	@Test
	public void quickSwipesEndWithTheStripOnTheStoryOnScreen() throws Exception {
		final ArticleActivity article = openStoryWithRelated();
		final Gallery related = article.getRelatedGallery();
		// The latch is counted down in finally, so held loaders are let go even when a step
		// throws.
		final CountDownLatch release = holdLoaders();
		try {
			// the story swiped past answers after the one swiped back to
			swipe(article, -1);
			// The loads started by the first swipe are kept back in passed.
			final List<Runnable> passed = held();
			swipe(article, 1);
			// The story swiped back to is answered at once, and the loads it starts next, its
			// related stories, are kept for later.
			answer(held());
			final List<Runnable> relatedOfShown = held();
			// The story swiped past answers late, after the one now on screen.
			answer(passed);
			// and those related stories answer after the next story and its own related stories
			swipe(article, -1);
			// After the next swipe back, that story's load and then its related stories answer
			// before the earlier related stories do.
			answer(held());
			answer(held());
			answer(relatedOfShown);
		} finally {
			release.countDown();
		}
		// Whatever order the answers came in, the strip must end in the on-screen page's section
		// with four items, and the page must show the story first opened.
		waitFor(() -> related.getParent() == page(article).getView().findViewById(R.id.article_related_section)
				&& related.getAdapter() != null && related.getAdapter().getCount() == 4);
		assertEquals("Estreno de & gala en Los Ángeles", text(page(article), R.id.article_title));
		assertEquals("Ana Ruiz", text(page(article), R.id.article_author));
	}
}
