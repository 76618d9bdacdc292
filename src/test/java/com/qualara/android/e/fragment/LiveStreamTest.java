/*
 * Checks the live stream action item and dialog on the news tab while the config's stream window
 * is open. It then closes the window by moving its end timestamp and refreshing. The dialog is
 * found by its fragment tag. Tapping its stream area must start MovieView with the stream link, or
 * start nothing when the dialog has no stream.
 */
package com.qualara.android.e.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eonline.mx.E.R;
import com.qualara.android.e.ReaderTestCase;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.view.MovieView;

import org.junit.Test;

/** The config's live stream window (2013 to 2099 in the sample) as the news tab shows it. */
public class LiveStreamTest extends ReaderTestCase {

	/**
	 * Looks up a view anywhere in the home window, which includes the action bar item. Returns
	 * null when the item is not in the window.
	 */
	private View action(int id) {
		return home.getWindow().getDecorView().findViewById(id);
	}

	@Test
	public void openWindowShowsActionAndDialogThatPlayTheStreamAndAClosedWindowHidesThem() throws Exception {
		openNewsTab();
		// The dialog tagged liveStreamDialog must already be up once the action item shows, with
		// no tap needed.
		waitFor(() -> action(R.id.menu_live_stream) != null && action(R.id.menu_live_stream).isShown());
		final LiveStreamDialogFragment shown = (LiveStreamDialogFragment) home.getSupportFragmentManager()
				.findFragmentByTag("liveStreamDialog");
		assertEquals("Transmisión en vivo desde la alfombra roja",
				((TextView) shown.getView().findViewById(R.id.message)).getText().toString());

		// Tapping the item shows the dialog under the same tag, so the lookup below finds the
		// dialog it opened.
		action(R.id.menu_live_stream).performClick();
		settle();
		final LiveStreamDialogFragment dialog = (LiveStreamDialogFragment) home.getSupportFragmentManager()
				.findFragmentByTag("liveStreamDialog");
		dialog.getView().findViewById(R.id.liveStreamLayout).performClick();
		// The player intent carries the link under vu and a live flag under ls, and the flag must
		// be true.
		final Intent play = nextIntent(home, MovieView.class);
		assertEquals("http://video.publisher.example/live/redcarpet.m3u8", play.getStringExtra("vu"));
		assertTrue(play.getBooleanExtra("ls", false));

		// the window closes; the user picks Refresh from the menu
		EOnlineApi.getInstance().getCachedConfig().getLiveStream().setEndTimestamp("2013-06-02T00:00:00-0700");
		// Closing the dialog and refreshing makes the tab read the end time, which now lies in the
		// past, so the action item goes away or is hidden.
		dialog.getView().findViewById(R.id.btn_close).performClick();
		shadowOf(home).clickMenuItem(R.id.menu_refresh);
		waitFor(() -> action(R.id.menu_live_stream) == null || !action(R.id.menu_live_stream).isShown());
	}

	@Test
	public void dialogWithoutAStreamStaysOnATapOfTheStreamArea() throws Exception {
		openNewsTab();
		// A dialog built with a null stream, under its own tag, shows the stream area but has
		// nothing to play.
		LiveStreamDialogFragment.newInstance(null).show(home.getSupportFragmentManager(), "noStream");
		settle();
		final LiveStreamDialogFragment dialog = (LiveStreamDialogFragment) home.getSupportFragmentManager()
				.findFragmentByTag("noStream");
		dialog.getView().findViewById(R.id.liveStreamLayout).performClick();
		// A tap on that area starts no activity.
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
