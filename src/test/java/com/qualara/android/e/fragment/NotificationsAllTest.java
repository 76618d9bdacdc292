/*
 * Opens the all-categories screen on the sample categories feed and checks the order, the
 * SectionIndexer sections and which rows show a letter separator. It then ties one row's checkbox
 * to both EOnlineApi's local categories and PushManager's tags. Finally it types into the filter
 * box to narrow the list.
 */
package com.qualara.android.e.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.activity.NotificationsAllActivity;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.Category;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * All categories: the categories feed sorted by name with a letter section on the first row of
 * each letter; checking keeps a category and its push tag, unchecking drops them; the filter box
 * keeps the names starting with its text.
 */
public class NotificationsAllTest extends AppTestCase {

	/**
	 * Reads every item the list's adapter holds, not just the rows on screen, so a filter's result
	 * shows directly.
	 */
	private static String[] names(ListView list) {
		final String[] names = new String[list.getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((Category) list.getItemAtPosition(i)).getName();
		}
		return names;
	}

	@Test
	public void sortedSectionsCheckUncheckAndFilter() throws Exception {
		startContent();
		final NotificationsAllActivity act = Robolectric.buildActivity(NotificationsAllActivity.class).setup().get();
		final ListView list = (ListView) act.findViewById(R.id.notifList);
		// Five rows, one for each category in the sample feed.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 5);
		assertArrayEquals(new String[] {"Celebridades", "Música", "Películas", "Premios", "Televisión"}, names(list));
		// One section per first letter, so the two P names share a single section.
		assertArrayEquals(new Object[] {"C", "M", "P", "T"}, ((SectionIndexer) list.getAdapter()).getSections());
		// Section 3 is T, whose first row is Televisión at position 4.
		assertEquals(4, ((SectionIndexer) list.getAdapter()).getPositionForSection(3));
		// Only the first row of each letter shows a separator. Premios, at position 3, follows
		// Películas under the same P, so its separator is gone.
		final int[] separators = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE};
		for (int i = 0; i < 5; i++) {
			assertEquals(separators[i], list.getChildAt(i).findViewById(R.id.notifSeparator).getVisibility());
		}

		final Category musica = (Category) list.getItemAtPosition(1);
		final CheckBox box = (CheckBox) list.getChildAt(1).findViewById(R.id.chkNotif);
		// Checking Música adds it to the local categories and adds the musica push tag. The second
		// click removes both, leaving no tags at all.
		box.performClick();
		assertTrue(EOnlineApi.getInstance().hasLocalCategory(musica));
		assertTrue(PushManager.shared().getTags().contains("musica"));
		box.performClick();
		assertFalse(EOnlineApi.getInstance().hasLocalCategory(musica));
		assertTrue(PushManager.shared().getTags().isEmpty());

		((EditText) act.findViewById(R.id.notifFilterInput)).setText("p");
		// The filter keeps names that start with the text, ignoring case: p keeps both P names,
		// and Pr keeps only Premios.
		assertArrayEquals(new String[] {"Películas", "Premios"}, names(list));
		((EditText) act.findViewById(R.id.notifFilterInput)).setText("Pr");
		assertArrayEquals(new String[] {"Premios"}, names(list));
	}
}
