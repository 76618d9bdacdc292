/*
 * Opens stories in the article reader from the news tab, either by grid position or from the
 * featured stack. It checks the detail fields, the play and photo buttons that start MovieView or
 * PhotoViewerActivity, and that swiping walks the combined news list in order. A third test drives
 * the reader's lifecycle by hand, so the detail and its related stories load before the first
 * layout. The helper loaded() blocks until the loader pool is idle and then runs the main looper,
 * so the results are delivered.
 */
package com.qualara.android.e.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;

import com.eonline.mx.E.R;
import com.qualara.android.e.ReaderTestCase;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.view.MovieView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** An article opened from the news grid or the featured stack, and swiped through. */
public class OpenArticleTest extends ReaderTestCase {

	@Test
	public void newsItemShowsItsDetailAndSwipesInListOrderToItsVideo() throws Exception {
		openNewsTab();
		// The same list backs the pager, so its indexes name the pages: the opened story is item
		// 4, one swipe forward shows item 5, and five swipes back reach item 0.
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
		// The movie screen gets the item under "smi" and its link URL under "lu"; "302" is the
		// sample item's guid.
		assertEquals("302", ((MediaItem) movie.getParcelableExtra("smi")).getGuid());
		assertEquals(items.get(5).getLinkUrl(), movie.getStringExtra("lu"));

		for (int i = 4; i >= 0; i--) {
			swipe(article, -1);
			waitForArticle(article, items.get(i).getTitle());
		}
		assertEquals(0, pager(article).getCurrentItem());
		// The adapter holds one page per combined item, so the reader can page through the whole
		// list and not just the news rows.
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
		// The photo viewer is sent the gallery feed URL under "lu" and the photo count under "ic"
		// (3 in this sample gallery).
		assertTrue(photos.getStringExtra("lu").endsWith("gallery.xml?id=201"));
		assertEquals(3, photos.getIntExtra("ic", 0));
	}

	@Test
	public void newsRowOpensWhenItsDetailArrivesBeforeTheReadersFirstLayout() throws Exception {
		openNewsTab();
		// without rhythm the pager is built at once, and selecting the story starts its detail load
		EOnlineApi.getInstance().getCachedConfig().setAdProvider("admarvel");
		final GridView grid = (GridView) news.getView().findViewById(R.id.grid);
		// getChildAt counts only visible rows, so the adapter position is shifted by the first
		// visible position to find the view for position 3.
		grid.performItemClick(grid.getChildAt(3 - grid.getFirstVisiblePosition()), 3, 3);
		// Only create and start are run, so the reader has not been laid out when the loads below
		// finish.
		final ActivityController<ArticleActivity> reader = Robolectric
				.buildActivity(ArticleActivity.class, nextIntent(home, ArticleActivity.class)).create().start();
		// the detail, and then its related stories, have loaded, as on a slow phone, before the
		// reader is laid out for the first time
		loaded();
		// The first call delivers the story's detail, and the second delivers the related stories
		// that the detail's arrival starts.
		loaded();
		// postCreate, resume and visible complete the lifecycle, so the first layout happens only
		// now, after both loads.
		final ArticleActivity article = reader.postCreate(null).resume().visible().get();
		waitForArticle(article, "La pareja del año confirma su boda");
		waitFor(() -> text(page(article), R.id.article_text).contains("Texto completo de la nota 102"));
		final Fragment page = page(article);
		assertEquals("June 10, 2013", text(page, R.id.article_date));
		assertEquals("Luis Pérez", text(page, R.id.article_author));
		final Gallery related = article.getRelatedGallery();
		// The related gallery must hold the four related stories and have been moved into the
		// page's related section, even though it arrived before that page existed.
		waitFor(() -> related.getAdapter() != null && related.getAdapter().getCount() == 4
				&& related.getParent() == page.getView().findViewById(R.id.article_related_section));
	}

	/** Waits until no loader works in the background, then delivers what they loaded. */
	private static void loaded() throws Exception {
		// This polls every 20 ms with no time limit, so a loader that never ends hangs the test.
		while (!idle(loaderPool())) {
			Thread.sleep(20);
		}
		// Idling the main looper runs the callbacks the loaders posted, which is what hands their
		// results to the reader.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
