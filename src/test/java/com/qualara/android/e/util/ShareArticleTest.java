/*
 * Registers two fake share targets with Robolectric's package manager, opens an article through
 * the reader helpers, then clicks both the action bar share item and the in-article share button.
 * Each click must start one chooser. assertChooserSharesTheArticle takes that chooser from the
 * activity's started-intent queue and checks every intent it offers, so each click is checked
 * before the next one is made.
 */
package com.qualara.android.e.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.view.View;

import com.eonline.mx.E.R;
import com.qualara.android.e.ReaderTestCase;
import com.qualara.android.e.activity.ArticleActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Sharing an article, from the action bar and from the button in the article. */
public class ShareArticleTest extends ReaderTestCase {

	private static final String TITLE = "La pareja del año confirma su boda";
	private static final String URL = "http://www.publisher.example/news/102";

	/** A phone with a mail app and a notes app that take shared text. */
	private static void installShareApps() throws Exception {
		// addActivityIfNotPresent leaves an activity that is already registered as it is.
		final ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		final ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
		final ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Share");
		pm.addActivityIfNotPresent(mail);
		pm.addActivityIfNotPresent(notes);
		// The mail app takes both message/rfc822 and text/plain, while the notes app takes only
		// text/plain.
		pm.addIntentFilterForActivity(mail, filter("message/rfc822"));
		pm.addIntentFilterForActivity(mail, filter("text/plain"));
		pm.addIntentFilterForActivity(notes, filter("text/plain"));
	}

	/**
	 * Each filter matches ACTION_SEND with CATEGORY_DEFAULT, the category that implicit activity
	 * intents are resolved with.
	 */
	private static IntentFilter filter(String type) throws Exception {
		final IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		f.addDataType(type);
		return f;
	}

	/** Every choice in the chooser the article started carries the title and the share URL. */
	private static void assertChooserSharesTheArticle(ArticleActivity article) {
		final Intent chooser = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final List<Intent> choices = new ArrayList<Intent>();
		// The chooser holds one intent in EXTRA_INTENT and the rest in EXTRA_INITIAL_INTENTS; the
		// test expects two in all, matching the two apps installed.
		choices.add((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT));
		for (Parcelable p : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
			choices.add((Intent) p);
		}
		assertEquals(2, choices.size());
		for (Intent choice : choices) {
			// Subject and text are joined so the title and URL may each sit in either field; the
			// text is read with getCharSequenceExtra so a CharSequence extra is read too.
			final String shared = choice.getStringExtra(Intent.EXTRA_SUBJECT) + " " + choice.getCharSequenceExtra(Intent.EXTRA_TEXT);
			assertTrue(shared, shared.contains(TITLE) && shared.contains(URL));
		}
	}

	@Test
	public void menuAndButtonOpenAChooserWithTitleAndShareUrl() throws Exception {
		installShareApps();
		openNewsTab();
		final ArticleActivity article = tapNews(3);
		waitForArticle(article, TITLE);
		waitForLoads(article);

		// The share item is looked up in the decor view because the action bar lies outside the
		// content view.
		final View menuShare = article.getWindow().getDecorView().findViewById(R.id.menu_share);
		assertTrue(menuShare.isShown());
		menuShare.performClick();
		assertChooserSharesTheArticle(article);

		final View button = page(article).getView().findViewById(R.id.btn_share_article);
		assertTrue(button.isShown());
		button.performClick();
		assertChooserSharesTheArticle(article);
	}
}
