/*
 * Writes analytics events as lines of JSON to a per-session file and, when asked, passes closed
 * files to a background AnalyticsUploader. Files move between prefixes by rename only: open
 * creates the c_ file, close renames it to s_, and upload hands the directory and the prefixes to
 * the uploader. open, close, upload and the event methods are all synchronized on the instance,
 * and an event that arrives with no open session opens one first.
 */
package com.dorvofen.pocketshare;

import android.content.Context;
import android.util.Log;

import com.dorvofen.phuncore.configmanager.ConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records analytics events of one app session into a file, one JSON object a line, and hands
 * finished session files to AnalyticsUploader.
 * Files in the "pocketshare" directory under the app's files dir:
 *  c_<id> - the open session, written to as events come in.
 *  s_<id> - a closed session, waiting for upload.
 *  u_s_<id> - session data being uploaded (the uploader's archive).
 * A c_ file left behind by a process that ended without close() becomes an s_ file on the next
 * open().
 */
public class PocketShareSession {
	private static final String TAG = "PocketShare";

	private static final String OPEN_PREFIX = "c_";
	private static final String SOURCE_PREFIX = "s_";
	private static final String ARCHIVE_PREFIX = "u_";
	// no file is written with this prefix; the uploader only needs one that matches nothing else
	private static final String OLD_PREFIX = "o_";

	/** True while an AnalyticsUploader runs; SessionResetTask clears it. */
	static volatile boolean uploading = false;

	public enum Bucket {
		FEATURED, MEDIA
	}

	private final Context context;
	private final File dir;
	private File openFile = null;
	private String sessionId = null;

	public PocketShareSession(Context context) {
		// The application context is kept when there is one, so a long-lived session does not hold
		// on to the Activity it was made with.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.dir = new File(this.context.getFilesDir(), "pocketshare");
		// The uploader reads its server from the shared configuration.
		if (ConfigManager.getConfigManager() == null) {
			ConfigManager.register(this.context);
		}
	}

	/**
	 * Starts a new session unless one is open.
	 */
	public synchronized void open() {
		if (openFile != null) {
			return;
		}
		dir.mkdirs();
		String[] stale = dir.list();
		if (stale != null) {
			for (String name : stale) {
				if (name.startsWith(OPEN_PREFIX)) {
					// Any c_ file still here is renamed to s_ under the same id, queuing it for
					// upload before the new session's file is created.
					new File(dir, name).renameTo(new File(dir, SOURCE_PREFIX + name.substring(OPEN_PREFIX.length())));
				}
			}
		}
		// The id is the start time in milliseconds, and it names both the file and the session
		// field of each event.
		sessionId = String.valueOf(System.currentTimeMillis());
		openFile = new File(dir, OPEN_PREFIX + sessionId);
		JSONObject event = newEvent("sessionStart");
		try {
			event.put("app", context.getPackageName());
			ConfigManager configManager = ConfigManager.getConfigManager();
			if (configManager != null) {
				event.put("sdk", configManager.getSdkKey());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		write(event);
	}

	/**
	 * Ends the session; its file then waits for upload.
	 */
	public synchronized void close() {
		if (openFile == null) {
			return;
		}
		write(newEvent("sessionEnd"));
		// sessionEnd is written before the rename, so an s_ file made by close ends with that
		// line.
		openFile.renameTo(new File(dir, SOURCE_PREFIX + sessionId));
		openFile = null;
		sessionId = null;
	}

	public synchronized void pageEvent(Bucket bucket, String name) {
		JSONObject event = newEvent("page");
		try {
			event.put("bucket", bucket.name().toLowerCase());
			event.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		record(event);
	}

	public void tagEvent(String bucket, String category, String name) {
		tagEvent(bucket, category, name, null);
	}

	public synchronized void tagEvent(String bucket, String category, String name, Map<String, String> data) {
		JSONObject event = newEvent("tag");
		try {
			event.put("bucket", bucket);
			event.put("category", category);
			event.put("name", name);
			if (data != null) {
				event.put("data", new JSONObject(data));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		record(event);
	}

	/**
	 * Sends closed sessions in the background, one upload at a time. Nothing is sent before the
	 * configuration naming the analytics server has loaded; the files then wait for a later call.
	 */
	public synchronized void upload() {
		if (uploading) {
			return;
		}
		ConfigManager configManager = ConfigManager.getConfigManager();
		JSONObject config = configManager != null ? configManager.getJSONConfig() : null;
		JSONObject services = config != null ? config.optJSONObject("services") : null;
		// optString with a default of "" makes a missing server and an empty one the same case.
		if (services == null || services.optString("analyticsServer", "").length() == 0) {
			Log.v(TAG, "No analytics server configured yet, upload postponed");
			return;
		}
		String[] waiting = dir.list(new SessionFileFilter(this));
		if (waiting == null || waiting.length == 0) {
			return;
		}
		// Set before the uploader starts, so further upload calls return at once until
		// SessionResetTask clears the flag.
		uploading = true;
		new AnalyticsUploader(dir, SOURCE_PREFIX, ARCHIVE_PREFIX, OLD_PREFIX, new SessionResetTask(this), context).start();
	}

	private JSONObject newEvent(String type) {
		JSONObject event = new JSONObject();
		try {
			event.put("type", type);
			// Before open() sessionId is null, and putting a null value removes the key, so such
			// an event has no session field until record adds one.
			event.put("session", sessionId);
			event.put("time", System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return event;
	}

	/**
	 * Events outside a session, such as those sent before the first open(), start one.
	 */
	private void record(JSONObject event) {
		// open() sets sessionId, so the event built before it is patched with the new id; the
		// sessionStart line is written before this event.
		if (openFile == null) {
			open();
			try {
				event.put("session", sessionId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		write(event);
	}

	private void write(JSONObject event) {
		try {
			// The file is reopened in append mode for every event, so each line is handed to the
			// OS before the method returns; a failed write loses only that event.
			OutputStream os = new FileOutputStream(openFile, true);
			os.write((event.toString() + "\n").getBytes("UTF-8"));
			os.close();
		} catch (IOException e) {
			Log.v(TAG, "Could not record event: " + e.getMessage());
		}
	}
}
