/*
 * Helpers for tests that go from the home screen's news tab into the article reader and its pages.
 * openNewsTab must run first, because the tap helpers use the home and news fields it sets. Tap
 * helpers take the intent the home screen started and build the reader from it; the page, title
 * and loader checks then poll through waitFor. holdLoaders, held and answer work as a set: they
 * block the loader pool, take the queued loads out of it, and run them one at a time, so a test
 * can choose when and in what order loads finish.
 */
package com.qualara.android.e;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import com.eonline.mx.E.R;
import com.qualara.android.e.activity.ArticleActivity;
import com.qualara.android.e.activity.HomeActivity;
import com.qualara.android.e.fragment.ArticleFragment;
import com.qualara.android.e.fragment.NewsFragment;
import com.qualara.android.e.loader.AdLoader;
import com.qualara.android.e.view.CustomStackView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;

/** The news tab and the article reader as a user reaches them: home, then a tapped item. */
public abstract class ReaderTestCase extends AppTestCase {

	/**
	 * Both are set by openNewsTab and stay null until it has run.
	 */
	protected HomeActivity home;
	protected NewsFragment news;

	/** Opens the home screen on the sample content and waits for the featured stack and news. */
	protected void openNewsTab() throws Exception {
		startContent();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		news = (NewsFragment) home.getSupportFragmentManager().findFragmentByTag("News");
		// Six is the number of combined featured and news items in the sample content; the wait
		// ends once both feeds have arrived.
		waitFor(() -> news.getCombinedItems().size() == 6);
	}

	/** Taps the news grid at an adapter position (0 and 1 are its header cells). */
	protected ArticleActivity tapNews(int position) {
		final GridView grid = (GridView) news.getView().findViewById(R.id.grid);
		// getChildAt takes an index among the visible children, so the first visible position is
		// subtracted; for example, position 3 with position 0 at the top is child 3.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
		return next(home, ArticleActivity.class);
	}

	/** Taps the featured stack at an adapter position. */
	protected ArticleActivity tapFeatured(int position) {
		final CustomStackView stack = find(news.getView(), CustomStackView.class);
		stack.performItemClick(stack, position, position);
		return next(home, ArticleActivity.class);
	}

	/**
	 * Opens the second news story from the grid and waits until its related strip is filled and
	 * the page's own load of its story has ended too, so a tap on the strip is not overtaken by it.
	 */
	protected ArticleActivity openStoryWithRelated() throws Exception {
		openNewsTab();
		// Position 3 is the second story, because positions 0 and 1 are the grid's header cells.
		final ArticleActivity article = tapNews(3);
		waitForArticle(article, "La pareja del año confirma su boda");
		final Gallery related = article.getRelatedGallery();
		// The sample story has four related items.
		waitFor(() -> related.getAdapter() != null && related.getAdapter().getCount() == 4);
		// Waiting for loads as well keeps the page's own story load from landing after a later tap
		// and overwriting its result.
		waitForLoads(article);
		return article;
	}

	/** Starts the activity that the given one last asked for, which must be of the given type. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		final Intent intent = nextIntent(from, type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static Intent nextIntent(Activity from, Class<?> type) {
		// The class name is checked so that a wrong screen fails the test here, not later inside
		// setup.
		final Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected static ViewPager pager(ArticleActivity article) {
		return (ViewPager) article.findViewById(R.id.article_pager);
	}

	/** The fragment of the page the reader shows. */
	protected static Fragment page(ArticleActivity article) {
		final ViewPager pager = pager(article);
		// Asking the adapter for the current position returns the page it already holds, so the
		// fragment shown can be looked up by position.
		return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
	}

	protected static String text(Fragment page, int id) {
		return ((TextView) page.getView().findViewById(id)).getText().toString();
	}

	/** Waits until the reader shows an article page with the given title. */
	protected static void waitForArticle(ArticleActivity article, String title) throws Exception {
		// The checks are chained with &&, so the page is looked up only once the adapter exists
		// and the title is read only from an ArticleFragment.
		waitFor(() -> pager(article).getAdapter() != null && page(article) instanceof ArticleFragment
				&& title.equals(text(page(article), R.id.article_title)));
	}

	/**
	 * Waits until neither the reader nor the page it shows has a story load running. Ad loads are
	 * left out: a banner load restarted while one is running can stay undelivered.
	 */
	protected static void waitForLoads(ArticleActivity article) throws Exception {
		final Fragment reader = article.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		waitFor(() -> !loadingStory(reader) && !loadingStory(page(article)));
	}

	/** Whether one of the fragment's loaders, other than its ad loaders, is started and undelivered. */
	private static boolean loadingStory(Fragment fragment) throws Exception {
		// LoaderManager keeps its loaders in a private collection, which is read through its size
		// and valueAt methods by reflection.
		final Object loaders = field(fragment.getLoaderManager(), "mLoaders");
		final int count = (Integer) loaders.getClass().getMethod("size").invoke(loaders);
		for (int i = 0; i < count; i++) {
			final Object info = loaders.getClass().getMethod("valueAt", int.class).invoke(loaders, i);
			// A loader counts as loading when it has started but has not delivered; stopped
			// loaders and ad loaders are skipped.
			if (!(field(info, "mLoader") instanceof AdLoader) && (Boolean) field(info, "mStarted")
					&& !(Boolean) field(info, "mDeliveredData")) {
				return true;
			}
		}
		return false;
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field declared in a
		// superclass is not found.
		final Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/**
	 * Keeps every thread of the loader pool busy until the returned latch is counted down, so the
	 * loads started meanwhile wait in its queue for held() to take them out.
	 */
	protected static CountDownLatch holdLoaders() throws Exception {
		final ThreadPoolExecutor pool = loaderPool();
		final CountDownLatch release = new CountDownLatch(1);
		// Extra threads above the core size must die first, or they would pick up the queued loads
		// that the blockers are meant to hold back.
		waitFor(() -> pool.getPoolSize() <= pool.getCorePoolSize());
		// One blocker per core thread; each waits on the latch, which occupies the whole pool.
		for (int i = 0; i < pool.getCorePoolSize(); i++) {
			pool.execute(() -> {
				try {
					release.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		}
		// The method returns only after every core thread is running a blocker, so later loads are
		// sure to queue.
		waitFor(() -> pool.getActiveCount() == pool.getCorePoolSize());
		return release;
	}

	/** The loads waiting in the held loader pool, taken out of it. */
	protected static List<Runnable> held() throws Exception {
		final List<Runnable> loads = new ArrayList<Runnable>();
		// drainTo removes the loads from the queue, so the pool never runs them, even after the
		// latch is released.
		loaderPool().getQueue().drainTo(loads);
		return loads;
	}

	/** Runs held loads one after another, each on a thread of its own, then delivers their results. */
	protected static void answer(List<Runnable> loads) throws Exception {
		for (Runnable load : loads) {
			final Thread thread = new Thread(load);
			thread.start();
			// join before the next start keeps the loads in list order, one at a time.
			thread.join();
		}
		// The loads post their results to the main looper; idling it delivers them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Swipes one page right (+1) or left (-1). */
	protected static void swipe(ArticleActivity article, int by) {
		final ViewPager pager = pager(article);
		// false turns off smooth scrolling, so the page changes at once.
		pager.setCurrentItem(pager.getCurrentItem() + by, false);
	}

	/** Runs the main looper for a short while so posted work and quick loads finish. */
	protected static void settle() throws Exception {
		final long end = System.currentTimeMillis() + 500;
		// The condition only tests the clock, so waitFor keeps running the looper for about 500
		// ms.
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
