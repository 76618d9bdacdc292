/*
 * Drives the article reader through its ad pages and banners, swapping the sample ad settings per
 * test through the cached config's ad URL. Each test opens a story from the news tab and lets its
 * loads settle. It then counts the pager's pages and the log lines written under the AdFragment
 * and EOnlineBaseFragment tags. Page counts show that ad pages which get no ad leave the pager.
 * Log counts show how many banners were requested and how many ad pages heard there was no ad.
 */
package com.qualara.android.e.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.eonline.mx.E.R;
import com.qualara.android.e.ReaderTestCase;
import com.qualara.android.e.activity.ArticleActivity;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.Ad;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.constants.Extra;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Ads while reading: the config names rhythm, whose banner comes every 2nd article and whose
 * article interstitial page every 2nd page; the stand-in SDK has no ad for any of them.
 */
public class ArticleAdsTest extends ReaderTestCase {

	/**
	 * Counts the entries of the tag whose message contains the text. The totals keep growing
	 * through a test, so each check compares a running total, not the change since the last step.
	 */
	private static long logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
	}

	@Test
	public void bannerEverySecondArticleAndEmptyAdPagesLeaveThePager() throws Exception {
		openNewsTab();
		final List<MediaItem> items = news.getCombinedItems();
		final ArticleActivity article = tapFeatured(0);
		waitForArticle(article, items.get(0).getTitle());
		waitFor(() -> text(page(article), R.id.article_text).length() > 0);
		// articles count towards a banner once the banner's ad settings have loaded
		waitForLoads(article);
		final Fragment reader = article.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		waitFor(() -> !reader.getLoaderManager().hasRunningLoaders());
		// six articles with an ad page after every second one
		assertEquals(9, pager(article).getAdapter().getCount());

		// pages left after reaching each article: the ad page after articles 1, 3 and 5 is created
		// as their neighbour, gets no ad and goes
		final int[] pages = {9, 8, 8, 7, 7, 6};
		// Walks forward through all six stories. After each arrival, the page count, the current
		// index and both log totals must match that step.
		for (int k = 0; k < items.size(); k++) {
			if (k > 0) {
				swipe(article, 1);
			}
			waitForArticle(article, items.get(k).getTitle());
			// Copied into a final local so the lambda below can capture it.
			final int expected = pages[k];
			waitFor(() -> pager(article).getAdapter().getCount() == expected);
			assertEquals(k, pager(article).getCurrentItem());
			// One banner request for every two articles reached: k of 0 gives 0, k of 1 and 2 give
			// 1, k of 3 and 4 give 2, and k of 5 gives 3.
			assertEquals((k + 1) / 2, logged("EOnlineBaseFragment", "rhythm: Requesting rhythm partner id (sample-rhythm-app)"));
			// Each ad page that left logged one no-ad answer, so the total equals the pages lost
			// from the starting 9; for example, 2 by k of 3.
			assertEquals(9 - expected, logged("AdFragment", "rhythm: onNoAdReceived"));
		}
	}

	/** Opens the fifth story (the news grid's second) with the ad settings of the given sample feed. */
	private ArticleActivity openFifthStory(String ads) throws Exception {
		openNewsTab();
		// A null name keeps whatever ad settings the config already holds.
		if (ads != null) {
			EOnlineApi.getInstance().getCachedConfig().setAdConfigUrl(
					"http://syndication.publisher.example/syndication/feeds/mobile/latino/" + ads);
		}
		// Position 3 in the news grid is index 4 of the combined list, the fifth story, which is
		// what the wait below checks.
		final ArticleActivity article = tapNews(3);
		waitForArticle(article, news.getCombinedItems().get(4).getTitle());
		return article;
	}

	@Test
	public void emptyAdPagesAfterEveryStoryLeaveAndEveryStoryStaysInOrder() throws Exception {
		// the fifth story opens between two ad pages: [.. s3, AD, s4, AD, s5, AD]
		final ArticleActivity article = openFifthStory("ads-every-story.xml");
		final List<MediaItem> items = news.getCombinedItems();
		// With n stories the pager first holds 2n - 2 pages, which is 10 for six stories.
		waitFor(() -> pager(article).getAdapter().getCount() == 2 * items.size() - 2);
		settle();
		assertEquals(2 * items.size() - 2, pager(article).getAdapter().getCount());
		assertEquals(items.get(4).getTitle(), text(page(article), R.id.article_title));
		// swiping to the end and back to the start meets every story, in order, and no ad page
		swipe(article, 1);
		waitForArticle(article, items.get(5).getTitle());
		// Walks back from index 4 to 0. Each empty ad page met on the way leaves, so the current
		// index ends at 0.
		for (int k = 4; k >= 0; k--) {
			swipe(article, -1);
			waitForArticle(article, items.get(k).getTitle());
		}
		// Once every ad page has gone, the pager holds exactly the stories.
		waitFor(() -> pager(article).getAdapter().getCount() == items.size());
		assertEquals(0, pager(article).getCurrentItem());
	}

	@Test
	public void storiesShowWithoutAdPagesWhenTheAdSettingsFail() throws Exception {
		final ArticleActivity article = openFifthStory("ads-missing.xml");
		// A failed ad settings load inserts no ad pages, so the page count equals the story count.
		assertEquals(news.getCombinedItems().size(), pager(article).getAdapter().getCount());
	}

	@Test
	public void storiesShowWithoutAdPagesWhenTheArticleAdFrequencyIsZero() throws Exception {
		final ArticleActivity article = openFifthStory("ads-other-frequencies.xml");
		// A zero article ad frequency in the loaded settings inserts no ad pages either.
		assertEquals(news.getCombinedItems().size(), pager(article).getAdapter().getCount());
	}

	@Test
	public void adPageTheSystemMadeItselfGetsNoAdAndStays() throws Exception {
		openNewsTab();
		final Bundle args = new Bundle();
		// The ad handed over is the config's article_interstitial entry, passed as a parcelable
		// argument under Extra.AD.
		args.putParcelable(Extra.AD, EOnlineApi.getInstance().getAd("article_interstitial"));
		// made by class name, as the system makes a page again in a new process
		home.getSupportFragmentManager().beginTransaction()
				.add(Fragment.instantiate(home, AdFragment.class.getName(), args), "ad").commit();
		settle();
		// The page made this way still asks for its ad, gets none and logs the no-ad answer
		// exactly once.
		assertEquals(1, logged("AdFragment", "rhythm: onNoAdReceived"));
	}

	@Test
	public void storySwipedAwayBeforeItsBannerAnswersReleasesTheBanner() throws Exception {
		final ArticleActivity article = openFifthStory(null);
		waitForLoads(article);
		// A bare Ad with only its provider set is enough to start a banner request from the
		// current article page.
		final Ad banner = new Ad();
		banner.setProvider("admarvel");
		((ArticleFragment) page(article)).requestBannerAd(banner);
		// Two swipes back take the page away from the screen, and executing the pending
		// transactions makes its fragment's removal happen before the check.
		swipe(article, -1);
		swipe(article, -1);
		article.getSupportFragmentManager().executePendingTransactions();
		settle();
		// No failure callback may be logged once the page is gone, because the banner request was
		// released along with its page.
		assertEquals(0, logged("EOnlineBaseFragment", "admarvel: onFailedToReceiveAd"));
	}
}
