package com.qualara.android.e.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.eonline.mx.E.R;
import com.qualara.android.e.ReaderTestCase;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.view.MovieView;

import java.util.List;

import org.junit.Test;

/** An article opened from the news grid or the featured stack, and swiped through. */
public class OpenArticleTest extends ReaderTestCase {

	@Test
	public void newsItemShowsItsDetailAndSwipesInListOrderToItsVideo() throws Exception {
		openNewsTab();
		final List<MediaItem> items = news.getCombinedItems();
		// grid position 3 is the second news item, 102, after the three featured items
		final ArticleActivity article = tapNews(3);
		waitForArticle(article, "La pareja del año confirma su boda");
		waitFor(() -> text(page(article), R.id.article_text).contains("Texto completo de la nota 102"));
		assertEquals("June 10, 2013", text(page(article), R.id.article_date));
		assertEquals("Luis Pérez", text(page(article), R.id.article_author));

		swipe(article, 1);
		waitForArticle(article, items.get(5).getTitle());
		final View play = page(article).getView().findViewById(R.id.btn_play);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		final Intent movie = nextIntent(article, MovieView.class);
		assertEquals("302", ((MediaItem) movie.getParcelableExtra("smi")).getGuid());
		assertEquals(items.get(5).getLinkUrl(), movie.getStringExtra("lu"));

		for (int i = 4; i >= 0; i--) {
			swipe(article, -1);
			waitForArticle(article, items.get(i).getTitle());
		}
		assertEquals(0, pager(article).getCurrentItem());
		assertEquals(items.size(), pager(article).getAdapter().getCount());
	}

	@Test
	public void featuredStoryOpensAndItsGalleryNeighbourOpensThePhotoViewer() throws Exception {
		openNewsTab();
		final ArticleActivity article = tapFeatured(0);
		waitForArticle(article, "Estreno de & gala en Los Ángeles");
		waitFor(() -> text(page(article), R.id.article_text).contains("Texto completo de la nota 101"));
		assertEquals("Ana Ruiz", text(page(article), R.id.article_author));

		swipe(article, 1);
		waitForArticle(article, "Fotos: la alfombra roja");
		page(article).getView().findViewById(R.id.article_image).performClick();
		final Intent photos = nextIntent(article, PhotoViewerActivity.class);
		assertTrue(photos.getStringExtra("lu").endsWith("gallery.xml?id=201"));
		assertEquals(3, photos.getIntExtra("ic", 0));
	}
}
