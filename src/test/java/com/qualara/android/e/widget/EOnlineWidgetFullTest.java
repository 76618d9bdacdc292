/*
 * Acts as the launcher for the EOnlineWidgetFull provider. addWidget binds a widget id, broadcasts
 * APPWIDGET_UPDATE and reads the view the shadow AppWidgetManager holds for that id. factory and
 * item then build the stack's items from StackWidgetService the way a launcher would. AsyncTask
 * work goes to a PausedExecutorService, so the loading layout stays until runAll lets the fetch
 * run. Items are checked against EOnlineWidget.STORIES, and tap places an item inside the stack so
 * its fill-in intent reaches the click.
 */
package com.qualara.android.e.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.StackView;
import android.widget.TextView;

import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.activity.ArticleActivity;
import com.qualara.android.e.activity.SplashActivity;
import com.qualara.android.e.api.model.MediaItem;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The full-size home-screen widget as the launcher drives it: it binds a widget id, sends
 * APPWIDGET_UPDATE, fills the stack from StackWidgetService's factory and sends the taps'
 * pending intents.
 */
public class EOnlineWidgetFullTest extends AppTestCase {

	/**
	 * The same id is bound, updated and read back in every test.
	 */
	private static final int WIDGET_ID = 7;

	private final Application mApp = RuntimeEnvironment.getApplication();
	private final AppWidgetManager mManager = AppWidgetManager.getInstance(mApp);
	/** Runs the widget's fetch when the test lets it, so the loading layout can be seen first. */
	private final PausedExecutorService mBackground = new PausedExecutorService();

	@After
	public void stopBackground() {
		// shutdownNow drops any work that was never run, so none carries over to the next test.
		mBackground.shutdownNow();
	}

	@Test
	public void addingShowsLoadingThenStoriesWithPhotoTitleCreditAndEndCard() throws Exception {
		startContent();
		final StackView stack = addWidget();
		assertEquals(View.VISIBLE, stack.getVisibility());
		// Once stories load, the empty view is gone and the stack is shown.
		assertEquals(View.GONE, widget().findViewById(R.id.empty_view).getVisibility());

		final RemoteViewsService.RemoteViewsFactory factory = factory(stack);
		// the three stories of the news feed's first page, then the end card
		assertEquals(4, factory.getCount());
		for (int i = 0; i < factory.getCount(); i++) {
			final View item = item(factory, i, stack);
			final String title = text(item, R.id.photo_title);
			final boolean end = item.findViewById(R.id.endOfGalleryMsg).getVisibility() == View.VISIBLE;
			System.out.println("  widget item " + i + ": " + title + " | " + text(item, R.id.photo_credits)
					+ (end ? " | END CARD: " + text(item, R.id.endOfGalleryMsg) : ""));
			assertNotNull(((ImageView) item.findViewById(R.id.photo)).getDrawable());
			// Math.min maps the end card at index 3 to the last story at index 2, so the end card
			// shows the last story's title and credit.
			final MediaItem story = EOnlineWidget.STORIES.get(Math.min(i, EOnlineWidget.STORIES.size() - 1));
			assertEquals(story.getTitle(), title);
			assertEquals(story.getAuthor(), text(item, R.id.photo_credits));
			// Only position STORIES.size() is the end card, and the overlay is shown only with it.
			assertEquals(i == EOnlineWidget.STORIES.size(), end);
			assertEquals(end ? View.VISIBLE : View.GONE, item.findViewById(R.id.overlay).getVisibility());
		}
	}

	@Test
	public void storyDrawnIntoTheEndCardsRecycledViewHidesTheEndCard() throws Exception {
		startContent();
		final StackView stack = addWidget();
		final RemoteViewsService.RemoteViewsFactory factory = factory(stack);
		// Position STORIES.size() is the end card; story 0 is reapplied onto its view to check
		// that a recycled view hides the overlay and the message again.
		final View item = item(factory, EOnlineWidget.STORIES.size(), stack);
		final RemoteViews story = factory.getViewAt(0);
		// The story gets the same collection-child flag as the item it is reapplied onto.
		story.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
		story.reapply(mApp, item);
		assertEquals(View.GONE, item.findViewById(R.id.overlay).getVisibility());
		assertEquals(View.GONE, item.findViewById(R.id.endOfGalleryMsg).getVisibility());
	}

	@Test
	public void tappingStoryOpensArticleOnItWithinTheList() throws Exception {
		startContent();
		final StackView stack = addWidget();
		final Intent next = tap(stack, 1);
		assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
		// "ai" is the tapped index 1, and "mi" holds every story.
		assertEquals(1, next.getIntExtra("ai", -1));
		final List<MediaItem> list = next.getParcelableArrayListExtra("mi");
		assertEquals(EOnlineWidget.STORIES.size(), list.size());

		final ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, next).setup().get();
		final ViewPager pager = (ViewPager) article.findViewById(R.id.article_pager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(list.size(), pager.getAdapter().getCount());
		// The pager holds the whole list and opens at the tapped story.
		assertEquals(1, pager.getCurrentItem());
		System.out.println("  article " + pager.getCurrentItem() + ": " + list.get(1).getTitle());
	}

	@Test
	public void tappingEndCardOpensTheApp() throws Exception {
		startContent();
		final StackView stack = addWidget();
		final Intent next = tap(stack, EOnlineWidget.STORIES.size());
		// The intent is resolved through the package manager rather than read with getComponent,
		// so an intent that names no class passes too.
		assertEquals(SplashActivity.class.getName(),
				mApp.getPackageManager().resolveActivity(next, 0).activityInfo.name);
	}

	@Test
	public void failingFeedShowsEmptyViewWhoseTapUpdatesAgain() throws Exception {
		// Stopping the content before the widget is added makes its first fetch fail.
		stopContent();
		final StackView stack = addWidget();
		final View empty = widget().findViewById(R.id.empty_view);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, stack.getVisibility());

		// The feed is back; a tap on the empty view updates the widget, which now shows stories.
		startContent();
		// The tap asks for an update: the loading text shows first, and stories appear only after
		// runAll.
		empty.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Loading...", text(widget(), 0));
		mBackground.runAll();
		waitFor(() -> widget().findViewById(R.id.stack_view) != null);
		assertEquals(View.VISIBLE, widget().findViewById(R.id.stack_view).getVisibility());
		assertEquals(View.GONE, widget().findViewById(R.id.empty_view).getVisibility());
	}

	/** Binds the widget id to the provider, sends it APPWIDGET_UPDATE and waits for the stack. */
	private StackView addWidget() throws Exception {
		// The executor must be installed before the broadcast so the provider's task waits in it.
		ShadowPausedAsyncTask.overrideExecutor(mBackground);
		final ComponentName provider = new ComponentName(mApp, EOnlineWidgetFull.class);
		shadowOf(mManager).bindAppWidgetId(WIDGET_ID, provider);
		mApp.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {WIDGET_ID}));
		// Idling delivers the broadcast while the fetch stays queued, so the loading text can be
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("  widget: " + text(widget(), 0));
		assertEquals("Loading...", text(widget(), 0));
		mBackground.runAll();
		// The fetched result reaches the widget view later, so the test waits for the stack.
		waitFor(() -> widget().findViewById(R.id.stack_view) != null);
		return (StackView) widget().findViewById(R.id.stack_view);
	}

	private View widget() {
		return shadowOf(mManager).getViewFor(WIDGET_ID);
	}

	/** The factory StackWidgetService gives for the intent the widget set on its stack. */
	private static RemoteViewsService.RemoteViewsFactory factory(StackView stack) {
		// The stack's adapter keeps the service intent the provider set, and onGetViewFactory
		// builds a factory from it; onCreate runs before any getCount or getViewAt, as a launcher
		// would call it.
		final Intent intent = ((RemoteViewsAdapter) stack.getAdapter()).getRemoteViewsServiceIntent();
		final RemoteViewsService.RemoteViewsFactory factory =
				Robolectric.setupService(StackWidgetService.class).onGetViewFactory(intent);
		factory.onCreate();
		return factory;
	}

	/** Item views as the launcher makes them: collection children of the stack. */
	private View item(RemoteViewsService.RemoteViewsFactory factory, int position, StackView stack) {
		final RemoteViews views = factory.getViewAt(position);
		// The flag is set before apply, as the launcher sets it on collection items.
		views.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
		return views.apply(mApp, stack);
	}

	/**
	 * Taps the item at position; returns the activity the click broadcast started. The item goes
	 * into a frame of the stack, where the launcher shows it (Robolectric's stack shows items
	 * without the collection-child flag, so their fill-in intents would be dropped).
	 */
	private Intent tap(StackView stack, int position) {
		ViewGroup frame = null;
		// Takes the first child of the stack that is a ViewGroup.
		for (int i = 0; frame == null; i++) {
			frame = stack.getChildAt(i) instanceof ViewGroup ? (ViewGroup) stack.getChildAt(i) : null;
		}
		// The frame is emptied so that the flagged item is the only view in it.
		frame.removeAllViews();
		frame.addView(item(factory(stack), position, stack));
		stack.performItemClick(frame, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		// The click's broadcast starts the activity from the application, so its shadow records
		// the intent.
		return shadowOf(mApp).getNextStartedActivity();
	}

	private static String text(View root, int id) {
		// Id 0 reads the root's first child; the loading checks use it.
		final View v = id == 0 ? ((ViewGroup) root).getChildAt(0) : root.findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
