/*
 * Drives the alert-tag toggles under a story opened from a push deep link. One category is kept
 * locally beforehand, so its toggle starts on and the other starts off. Each toggle click updates
 * the local categories and the push tags together. The first turn-on shows a dialog and later ones
 * show a toast, so the order of the three clicks matters.
 */
package com.qualara.android.e.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.activity.ArticleActivity;
import com.qualara.android.e.activity.DeepLinkActivity;
import com.qualara.android.e.activity.SettingsActivity;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.Category;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Alert tags under a story (opened from a push link): one toggle per category, on where it is
 * kept; turning one on keeps it and its push tag (a dialog the first time ever, a toast later);
 * turning it off drops them with a toast.
 */
public class AlertTagsTest extends AppTestCase {

	@Test
	public void storyTagsKeepAndDropCategories() throws Exception {
		startContent();
		final EOnlineApi api = EOnlineApi.getInstance();
		// Only "Películas" is stored, so "Celebridades" starts off; the category object is kept
		// for the membership checks below.
		final Category celebridadesCategory = category("celebridades", "Celebridades");
		api.addLocalCategory(category("peliculas", "Películas"));
		// "lq" carries the story id the deep link opens; the deep link activity then starts the
		// article reader with it.
		final Intent link = new Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity.class).putExtra("lq", "101");
		final DeepLinkActivity deep = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
		final Intent[] story = new Intent[1];
		waitFor(() -> (story[0] = shadowOf(deep).getNextStartedActivity()) != null);
		final ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, story[0]).setup().get();
		// Waits until the tag row exists and has children, since the story and its tags load after
		// the reader is built.
		waitFor(() -> article.findViewById(R.id.articleAlertTags) != null
				&& ((ViewGroup) article.findViewById(R.id.articleAlertTags)).getChildCount() > 0);
		final ViewGroup tags = (ViewGroup) article.findViewById(R.id.articleAlertTags);
		assertEquals(2, tags.getChildCount());
		final ToggleButton celebridades = (ToggleButton) tags.getChildAt(0);
		assertEquals("Celebridades", celebridades.getText().toString());
		assertFalse(celebridades.isChecked());
		assertTrue(((ToggleButton) tags.getChildAt(1)).isChecked());

		celebridades.performClick();
		assertTrue(api.hasLocalCategory(celebridadesCategory));
		assertTrue(PushManager.shared().getTags().contains("celebridades"));
		final AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New Alert", shadowOf(first).getTitle().toString());
		// The first turn-on shows the dialog in place of a toast.
		assertNull(ShadowToast.getLatestToast());
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the negative button's handler, which starts
		// SettingsActivity.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SettingsActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());

		celebridades.performClick();
		assertFalse(PushManager.shared().getTags().contains("celebridades"));
		assertFalse(api.hasLocalCategory(celebridadesCategory));
		// Turning off removes both the local category and the push tag, and says so with a toast.
		assertEquals("Alert removed for Celebridades", ShadowToast.getTextOfLatestToast());

		// Clearing the dialogs shown so far lets the null check below prove that no second dialog
		// appears.
		ShadowAlertDialog.reset();
		celebridades.performClick();
		assertEquals("Alert set for Celebridades", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(api.hasLocalCategory(celebridadesCategory));
	}
}
