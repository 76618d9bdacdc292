/*
 * Keeps two categories and enables push, then opens the notifications screen and checks the
 * switch, the section and link visibility and the checked rows. Clear all is tried with a cancel,
 * then with a confirm. The push switch is turned off and the screen is paused and stopped, after
 * which push, the kept categories and the tags must all be empty. A second screen then opens in
 * that empty state, and its customize link leads to all categories.
 */
package com.qualara.android.e.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.activity.NotificationsActivity;
import com.qualara.android.e.activity.NotificationsAllActivity;
import com.qualara.android.e.api.EOnlineApi;
import com.urbanairship.push.PushManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Notifications: the push switch shows the push setting and sets it on leaving; the list shows the
 * kept categories; clear all asks, then empties them (kept on leaving); the add-more and customize
 * links open all categories.
 */
public class NotificationsTest extends AppTestCase {

	@Test
	public void switchKeptListClearAllAndLinks() throws Exception {
		startContent();
		final EOnlineApi api = EOnlineApi.getInstance();
		// The two categories are kept before the screen starts, so its first load shows them.
		api.addLocalCategory(category("celebridades", "Celebridades"));
		api.addLocalCategory(category("musica", "Música"));
		// Push is enabled before setup so the switch starts checked.
		PushManager.enablePush();
		final ActivityController<NotificationsActivity> screen = Robolectric.buildActivity(NotificationsActivity.class).setup();
		final NotificationsActivity act = screen.get();
		final ToggleButton toggle = (ToggleButton) act.findViewById(R.id.btnNotifToggle);
		assertTrue(toggle.isChecked());
		// With kept categories, the customize link is hidden and the my-alerts section is shown;
		// the empty screen below shows the reverse.
		assertEquals(View.GONE, act.findViewById(R.id.notifCustomizeAlertsLink).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.notifMyAlerts).getVisibility());
		final ListView list = (ListView) act.findViewById(R.id.notifList);
		final Set<String> shown = new HashSet<String>();
		// Row order is not checked, so the names are gathered into a set, and every row must be
		// checked.
		for (int i = 0; i < list.getChildCount(); i++) {
			final CheckBox box = (CheckBox) list.getChildAt(i).findViewById(R.id.chkNotif);
			assertTrue(box.isChecked());
			shown.add(box.getText().toString());
		}
		assertEquals(new HashSet<String>(Arrays.asList("Celebridades", "Música")), shown);

		final Button clearAll = (Button) act.findViewById(R.id.btnNotifClearAll);
		clearAll.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Clear all alerts?", shadowOf(ask).getMessage().toString());
		// Cancel closes the dialog and leaves clear all enabled. The main looper is idled so the
		// dismissal runs before the checks.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertTrue(clearAll.isEnabled());
		clearAll.performClick();
		// Confirming clears the categories and disables clear all.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(clearAll.isEnabled());

		// The add-more link starts NotificationsAllActivity.
		act.findViewById(R.id.notifAddMoreAlertsLink).performClick();
		assertEquals(NotificationsAllActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// The switch and the clearing are checked only after pause and stop. By then push is off,
		// and the cleared categories and their tags are gone.
		toggle.performClick();
		screen.pause().stop();
		assertFalse(PushManager.shared().getPreferences().isPushEnabled());
		assertFalse(api.hasLocalCategories());
		assertTrue(PushManager.shared().getTags().isEmpty());

		// A new screen reads that stored state: the switch is off and there is no my-alerts
		// section.
		final NotificationsActivity empty = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
		assertFalse(((ToggleButton) empty.findViewById(R.id.btnNotifToggle)).isChecked());
		assertEquals(View.GONE, empty.findViewById(R.id.notifMyAlerts).getVisibility());
		empty.findViewById(R.id.notifCustomizeAlertsLink).performClick();
		assertEquals(NotificationsAllActivity.class.getName(),
				shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
	}
}
