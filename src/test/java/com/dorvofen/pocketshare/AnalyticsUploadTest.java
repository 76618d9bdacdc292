/*
 * Checks that bringing a screen back to the front uploads the sessions recorded earlier and tidies
 * the session files under the app's "pocketshare" directory. Both tests share one content server
 * and call leaveAndComeBack, which waits for the remote configuration, opens settings, pauses and
 * resumes it, and then waits for the upload flag to drop. The tests compare the server's received
 * list before and after, and they check which files are left in that directory. The second test
 * swaps in an application whose configuration URL makes the upload fail, so the session file has
 * to stay.
 */
package com.dorvofen.pocketshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.dorvofen.phuncore.configmanager.ConfigManager;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.EOnlineApp;
import com.qualara.android.e.activity.SettingsActivity;

import contentstub.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A screen that comes back to the front uploads the sessions recorded before to the analytics
 * server the remote configuration names; the stand-in receives them.
 */
public class AnalyticsUploadTest extends AppTestCase {

	/**
	 * Taken from AppTestCase.startContent, so all test classes share it; each test counts the
	 * received list before acting, which keeps bodies from earlier tests out of its checks.
	 */
	private static ContentServer sServer;

	@BeforeClass
	public static void content() throws Exception {
		sServer = startContent();
	}

	/** Opens settings (a page view), leaves it and comes back; returns the files left after the upload. */
	private static String[] leaveAndComeBack() throws Exception {
		// The upload goes to the server the remote configuration names, so nothing can be uploaded
		// until that configuration has loaded.
		waitFor(() -> ConfigManager.getConfigManager().getJSONConfig() != null);
		final ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		// Pausing ends the session that holds the settings page view; resuming is what starts the
		// upload and opens a new session.
		settings.pause();
		settings.resume();
		// PocketShareSession.uploading is a static flag, so this wait covers an upload running on
		// another thread.
		waitFor(() -> !PocketShareSession.uploading);
		final String[] names = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pocketshare").list();
		// File names sort alphabetically, so the "c_" file of the open session comes before any
		// kept "u_s_" file, and left[0] and left[1] can be checked by position.
		Arrays.sort(names);
		return names;
	}

	@Test
	public void resumeUploadsRecordedSessionAndDeletesItsFile() throws Exception {
		final int before = sServer.getReceived().size();
		final String[] left = leaveAndComeBack();
		final List<String> received = sServer.getReceived();
		// Exactly one new body: the recorded session goes up in a single request.
		assertEquals(before + 1, received.size());
		final String body = received.get(before);
		assertTrue(body, body.contains("\"type\":\"sessionStart\"") && body.contains("\"name\":\"settings\"")
				&& body.contains("\"type\":\"sessionEnd\""));
		// only the session opened on coming back is left
		assertEquals(1, left.length);
		assertTrue(left[0], left[0].startsWith("c_"));
	}

	/** The configuration names an upload URL the stand-in answers with 404. */
	public static class UploadErrorApp extends EOnlineApp {
		@Override
		public void onCreate() {
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putString("configCacheUrl", "http://config.example/api/upload-error/").commit();
			// The preference is written before super.onCreate so that the configuration load
			// started there already reads the error URL.
			super.onCreate();
		}
	}

	@Test
	@Config(application = UploadErrorApp.class)
	public void failedUploadKeepsSessionForNextUpload() throws Exception {
		final int before = sServer.getReceived().size();
		final String[] left = leaveAndComeBack();
		// The 404 answer is not counted as received, so the count stays the same.
		assertEquals(before, sServer.getReceived().size());
		// Two files remain: the new current session and the unsent one, which is kept for the next
		// upload.
		assertEquals(2, left.length);
		assertTrue(left[0], left[0].startsWith("c_"));
		assertTrue(left[1], left[1].startsWith("u_s_"));
		final File kept = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "pocketshare"), left[1]);
		assertTrue(new String(Files.readAllBytes(kept.toPath()), "UTF-8").contains("\"name\":\"settings\""));
	}
}
