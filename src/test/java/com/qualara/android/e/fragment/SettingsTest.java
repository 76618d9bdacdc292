/*
 * Runs the settings screen end to end under Robolectric. The intent from the home menu click is
 * replayed into a SettingsActivity, and its list is then read, clicked row by row and checked
 * against what each click starts. getNextStartedActivity takes started intents from the shadow's
 * queue in order, so each click is followed by exactly one read before the next click; otherwise
 * the intents would be matched to the wrong rows.
 */
package com.qualara.android.e.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.activity.HomeActivity;
import com.qualara.android.e.activity.NotificationsActivity;
import com.qualara.android.e.activity.SettingsActivity;
import com.qualara.android.e.activity.SettingsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Settings from the home menu: the version header, the rows (notifications first, push being
 * supported), each info row opening its page from the config's feed, and the feedback email.
 */
public class SettingsTest extends AppTestCase {

	@Test
	public void homeMenuOpensSettingsWithVersionPagesAndFeedback() throws Exception {
		startContent();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(shadowOf(home).clickMenuItem(R.id.menu_settings));
		final SettingsActivity settings = Robolectric
				.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) settings.findViewById(R.id.settings_list);
		// The adapter is filled asynchronously, so the test waits until it exists and holds more
		// than the header row.
		waitFor(() -> list.getAdapter() != null && list.getCount() > 1);
		// Position 0 is the version header, not a setting, so its text comes from the header's
		// label view.
		assertEquals("Version 1.0", ((TextView) list.getChildAt(0).findViewById(R.id.settings_label)).getText().toString());
		// The header is skipped: with 8 entries the array holds the 7 names at positions 1 to 7.
		final String[] rows = new String[list.getCount() - 1];
		for (int i = 1; i < list.getCount(); i++) {
			rows[i - 1] = list.getItemAtPosition(i).toString();
		}
		assertArrayEquals(new String[] {"Notifications", "About", "Privacy Policy", "Copyright",
				"Terms of Service", "EULA", "Feedback"}, rows);

		// Position 1 is the first row after the header.
		shadowOf(list).performItemClick(1);
		assertEquals(NotificationsActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// Each pair gives the feed file that the "fu" extra must end with and the title the detail
		// screen must show, in the order of rows 2 to 6.
		final String[][] pages = {{"about_e", "Acerca de"}, {"privacy", "Política de privacidad"},
				{"copyright", "Derechos de autor"}, {"terms", "Términos de uso"}, {"eula", "Acuerdo de licencia"}};
		for (int i = 0; i < pages.length; i++) {
			// i + 2 maps page index 0 to list position 2 and index 4 to position 6.
			shadowOf(list).performItemClick(i + 2);
			final Intent open = shadowOf(settings).getNextStartedActivity();
			assertEquals(SettingsDetailActivity.class.getName(), open.getComponent().getClassName());
			assertTrue(open.getStringExtra("fu").endsWith("/settings/" + pages[i][0] + ".xml"));
			final SettingsDetailActivity detail = Robolectric.buildActivity(SettingsDetailActivity.class, open).setup().get();
			final String title = pages[i][1];
			// The title arrives after the feed loads, so the test waits for it; it is copied to a
			// final local so the lambda can capture it.
			waitFor(() -> title.equals(detail.getTitle().toString()));
			final WebView web = (WebView) detail.findViewById(R.id.settings_detail_webView);
			// The page is loaded with loadDataWithBaseURL, so the shadow's last such call holds
			// the page text.
			assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(title + ": texto de ejemplo."));
		}

		// Position 7 is the last row.
		shadowOf(list).performItemClick(7);
		final Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual mail intent in EXTRA_INTENT.
		final Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] {"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is three lines: the app version, then Build.DEVICE, then Build.VERSION.RELEASE.
		assertEquals("App version: 1.0\nDevice: " + android.os.Build.DEVICE + "\nAndroid: "
				+ android.os.Build.VERSION.RELEASE, mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
