/*
 * Fetches the body of a URL with a plain GET and keeps successful answers in an in-memory map
 * keyed by the URL string, shared by the whole process through the getCache singleton.
 * phunCacheHttpGet checks the map under its lock, fetches with httpGet outside the lock, then
 * stores the new text under the lock again. Concurrent misses for one URL may therefore each
 * fetch, and the last put wins.
 */
package com.dorvofen.phuncore.cache;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/*
 * This class fetches text over HTTP GET and keeps each response
 * in memory for a short while (see CacheItem), keyed by its URL.
 * The least recently used entries are dropped (see LruCacheMap).
 */

public class PhunCache {
	
	private static final String TAG = "PhunConfig";
	/**
	 * Used as both the connect timeout and the per-read timeout; neither bounds the total time of
	 * a slow download.
	 */
	private static final int TIMEOUT_MS = 15 * 1000;
	
	private static PhunCache instance = null;
	
	private final LruCacheMap items = new LruCacheMap(this, 16, 0.75f, true);
	
	private PhunCache() {
	}
	
	/*
	 * One cache serves the whole process; the context is not needed
	 * to keep it in memory.
	 */
	public static synchronized PhunCache getCache(Context context) {
		if (instance == null) {
			instance = new PhunCache();
		}
		return instance;
	}
	
	/*
	 * Returns the body of the response to a GET of url, from the cache when
	 * it holds an unexpired copy and skipCache is false. A failed request
	 * gives an empty string and is not cached.
	 */
	public String phunCacheHttpGet(String url, boolean skipCache) {
		if (!skipCache) {
			synchronized (items) {
				CacheItem item = items.get(url);
				if (item != null && item.text != null && item.expiry.after(new Date())) {
					return item.text;
				}
			}
		}
		String text = httpGet(url);
		// Only failures come back as null. A 200 with an empty body is "" and is cached, so
		// callers see the same empty string in both cases.
		if (text == null) {
			return "";
		}
		synchronized (items) {
			items.put(url, new CacheItem(text));
		}
		return text;
	}
	
	private static String httpGet(String url) {
		HttpURLConnection connection = null;
		try {
			// openConnection applies the JVM's proxy settings.
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				Log.v(TAG, "GET " + url + " answered " + status);
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.v(TAG, "GET " + url + " failed: " + e.getMessage());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
