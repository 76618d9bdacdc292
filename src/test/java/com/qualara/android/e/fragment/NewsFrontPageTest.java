/*
 * Loads the news tab from sample feeds and checks the featured stack and the paged news grid. It
 * also checks that CustomStackView builds one child per story, both after its adapter's items grow
 * and after its adapter is replaced. The stack helper inflates the stack and lays it out at a
 * fixed size, so child counts can be read directly.
 */
package com.qualara.android.e.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Adapter;
import android.widget.GridView;

import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.activity.HomeActivity;
import com.qualara.android.e.adapter.FeaturedStackAdapter;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.view.CustomStackView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The news front page: featured stack and news from the feeds, page 2 appended at the end. */
public class NewsFrontPageTest extends AppTestCase {

	@Test
	public void stackAndNewsFillThenScrollingToTheEndAppendsPage2() throws Exception {
		startContent();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final NewsFragment news = (NewsFragment) home.getSupportFragmentManager().findFragmentByTag("News");
		final GridView grid = (GridView) news.getView().findViewById(R.id.grid);
		// Six combined items: three featured ones, then page one's three news items.
		waitFor(() -> grid.getAdapter() != null && news.getCombinedItems().size() == 6);
		// the grid's header is the featured stack with stack.xml's three items; page 1's three follow
		assertEquals(3, ((CustomStackView) grid.getAdapter().getView(0, null, grid)).getAdapter().getCount());
		// Indexes 0 to 2 are the featured items and 3 to 5 are page one, so index 4 is page one's
		// middle item.
		assertEquals("Video: la entrevista", news.getCombinedItems().get(2).getTitle());
		assertEquals("La pareja del año confirma su boda", news.getCombinedItems().get(4).getTitle());

		// Selecting the last grid position reaches the end, which loads page two and appends its
		// three items. The six items become nine, with index 5 the first new one and index 8 the
		// last.
		grid.setSelection(grid.getAdapter().getCount() - 1);
		waitFor(() -> news.getCombinedItems().size() == 9);
		assertEquals("Video: detrás de cámaras", news.getCombinedItems().get(5).getTitle());
		assertEquals("Premios de la música: los ganadores", news.getCombinedItems().get(8).getTitle());
	}

	@Test
	public void featuredStackTakesMoreStoriesFromARefreshOrANewAdapter() throws Exception {
		startContent();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final NewsFragment news = (NewsFragment) home.getSupportFragmentManager().findFragmentByTag("News");
		waitFor(() -> news.getCombinedItems().size() == 6);
		final ArrayList<MediaItem> stories = news.getCombinedItems();
		// A list holding a single story, the size of an earlier load.
		final ArrayList<MediaItem> one = new ArrayList<MediaItem>(stories.subList(0, 1));
		// a refresh brings more stories than the first load did
		final FeaturedStackAdapter refreshed = new FeaturedStackAdapter(home, new ArrayList<MediaItem>(one));
		// The stack is laid out with the one-story adapter before its items grow, so the later
		// count shows children added after a layout.
		final CustomStackView stack = stack(home, refreshed);
		// The items are swapped, the change is announced and the stack is laid out again; three
		// children show that it took all three stories.
		refreshed.setItems(stories);
		refreshed.notifyDataSetChanged();
		layout(stack);
		assertEquals(3, stack.getChildCount());
		// a new adapter holds more stories than the one it replaces
		final CustomStackView replaced = stack(home, new FeaturedStackAdapter(home, one));
		// Replacing the adapter on a stack already laid out with one story must also give three
		// children after the next layout.
		replaced.setAdapter(new FeaturedStackAdapter(home, stories));
		layout(replaced);
		assertEquals(3, replaced.getChildCount());
	}

	/** The featured stack as the news tab inflates it, laid out with the given adapter. */
	private static CustomStackView stack(Activity activity, Adapter adapter) {
		// Inflated without a parent, so the stack gets its size only from the layout helper.
		final CustomStackView stack = (CustomStackView) activity.getLayoutInflater().inflate(R.layout.featured_stack, null);
		stack.setAdapter(adapter);
		layout(stack);
		return stack;
	}

	private static void layout(View view) {
		// Exact 480 by 300 specs and bounds give the stack a fixed size, so its child count never
		// depends on a screen.
		view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 300);
	}
}
