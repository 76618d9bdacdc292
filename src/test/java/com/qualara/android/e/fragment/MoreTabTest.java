/*
 * Opens home, selects the fourth action bar tab and waits for its list to show three rows. It
 * checks each row's title and the image URL its thumbnail was asked to load.
 */
package com.qualara.android.e.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.Constants;
import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.activity.HomeActivity;

import org.junit.Test;

/** The more tab lists the items of the more feed, each with its title and image. */
public class MoreTabTest extends AppTestCase {

	@Test
	public void moreTabListsTheMoreFeedItems() throws Exception {
		startContent();
		final HomeActivity home = openHome();
		home.getSupportActionBar().selectTab(home.getSupportActionBar().getTabAt(3));
		// A one-element array lets the lambda keep the list it finds, because the list appears
		// only after the tab's content is created.
		final ListView[] list = new ListView[1];
		waitFor(() -> (list[0] = (ListView) home.findViewById(R.id.list)) != null && list[0].getChildCount() == 3);
		final String[] titles = {"Especial: Premios", "Especial: Verano", "Especial: Archivo"};
		for (int i = 0; i < 3; i++) {
			final View row = list[0].getChildAt(i);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
			// AQuery tags each thumbnail with the URL it was asked to load, and all three rows use
			// the same sample image.
			assertEquals("http://127.0.0.1:8089/images/thumb.png", row.findViewById(R.id.thumb).getTag(Constants.TAG_URL));
		}
	}
}
