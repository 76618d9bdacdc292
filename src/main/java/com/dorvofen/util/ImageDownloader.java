/*
 * Resolves an image URL to a Bitmap through three layers: a process-wide in-memory LruCache of
 * decoded bitmaps, files in an images directory under the app cache named by the MD5 of the URL,
 * and an HTTP GET. getBitmap walks them in that order, and getFile owns the disk and network
 * steps. BitmapDownloaderTask ties one load to the Downloadable that asked for it, so a superseded
 * load does not overwrite a newer one. loadSync does all of this on the calling thread;
 * preCacheImage does the disk step, and optionally the decoding, on a new thread.
 */
package com.dorvofen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Downloads images into Downloadables. Each downloaded file is kept in a disk cache under the
 * app's cache dir; decoded bitmaps are also kept in memory for Downloadables that want it.
 */
public class ImageDownloader {
	private static final String TAG = "ImageDownloader";
	private static final int TIMEOUT_MS = 15 * 1000;

	/** Decoded bitmaps, shared by all downloaders, up to an eighth of the heap. */
	private static final LruCache<String, Bitmap> sMemoryCache =
			new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	private final File mCacheDir;

	public ImageDownloader(Context context) {
		mCacheDir = new File(context.getCacheDir(), "images");
	}

	/**
	 * Loads the image at url into target on the calling thread, so it must not be the main
	 * thread. The target shows its default image meanwhile, and gets a null bitmap if the image
	 * cannot be had.
	 */
	public void loadSync(String url, Downloadable target) {
		BitmapDownloaderTask task = new BitmapDownloaderTask(this, url);
		// The task is registered before the download starts, which is what the check after the
		// download compares against.
		target.setBitmapDownloaderTask(task);
		target.loadDefaultImage();
		Bitmap bitmap = task.download(target);
		// A later load into the same target wins over this one.
		if (target.getBitmapDownloaderTask() == task) {
			target.loadDownloadedBitmap(bitmap);
		}
	}

	/**
	 * Downloads the image at url into the disk cache in the background, and also decodes it into
	 * the memory cache if inMemoryCache is true.
	 */
	public void preCacheImage(final String url, final boolean inMemoryCache) {
		if (url == null) {
			return;
		}
		// Each call starts its own thread; the download is skipped when the file is already on
		// disk.
		new Thread(new Runnable() {
			public void run() {
				File file = getFile(url);
				if (file != null && inMemoryCache && sMemoryCache.get(url) == null) {
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					if (bitmap != null) {
						sMemoryCache.put(url, bitmap);
					}
				}
			}
		}).start();
	}

	/**
	 * The bitmap for url as target wants it, from the memory cache, the disk cache or the network
	 * in that order; null if it cannot be had.
	 */
	private Bitmap getBitmap(String url, Downloadable target) {
		if (url == null) {
			return null;
		}
		if (target.useInMemoryCache()) {
			Bitmap cached = sMemoryCache.get(url);
			if (cached != null) {
				return cached;
			}
		}
		File file = getFile(url);
		if (file == null) {
			return null;
		}
		// A downloadable that does not change the file gets it decoded as it is.
		Bitmap bitmap = target.modifyBitmapBeforeCache(file);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
		}
		if (bitmap != null && target.useInMemoryCache()) {
			sMemoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	/**
	 * The disk cache file for url, downloaded first if it is not there; null if the download
	 * fails.
	 */
	private File getFile(String url) {
		File file = new File(mCacheDir, hash(url));
		if (file.exists()) {
			return file;
		}
		mCacheDir.mkdirs();
		// Written under a temporary name so a partial file is never taken for the image.
		File partial = new File(mCacheDir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.v(TAG, "GET " + url + " answered " + connection.getResponseCode());
				return null;
			}
			in = connection.getInputStream();
			out = new FileOutputStream(partial);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			out = null;
			// Another thread may have stored the same image meanwhile.
			if (partial.renameTo(file) || file.exists()) {
				return file;
			}
			return null;
		} catch (IOException e) {
			Log.v(TAG, "GET " + url + " failed: " + e.getMessage());
			return null;
		} finally {
			close(in);
			close(out);
			// Runs on every path; after a successful rename the temporary name no longer exists,
			// and delete just returns false.
			partial.delete();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// nothing left to do with it
			}
		}
	}

	private static String hash(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// %032x pads the 128-bit digest to 32 hex digits, so leading zero bytes keep every
			// name the same length.
			return String.format(Locale.US, "%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// Both fallbacks name the file by String.hashCode in hex, so two URLs with equal hash
			// codes share one file.
			return Integer.toHexString(url.hashCode());
		} catch (IOException e) {
			return Integer.toHexString(url.hashCode());
		}
	}

	/**
	 * One load of one url. A Downloadable holds the task of its latest load, so an older load
	 * that finishes later can tell it has been replaced.
	 */
	public static class BitmapDownloaderTask {
		private final ImageDownloader mDownloader;
		private final String mUrl;

		BitmapDownloaderTask(ImageDownloader downloader, String url) {
			mDownloader = downloader;
			mUrl = url;
		}

		/**
		 * Runs getBitmap on the caller's thread; the task itself adds only identity.
		 */
		Bitmap download(Downloadable target) {
			return mDownloader.getBitmap(mUrl, target);
		}
	}

	/**
	 * Holds a task weakly, as Downloadable asks its implementations to.
	 */
	public static class BitmapDownloaderTaskReferenceHolder {
		private final WeakReference<BitmapDownloaderTask> mTaskReference;

		public BitmapDownloaderTaskReferenceHolder(BitmapDownloaderTask task) {
			mTaskReference = new WeakReference<BitmapDownloaderTask>(task);
		}

		public BitmapDownloaderTask getBitmapDownloaderTask() {
			return mTaskReference.get();
		}
	}
}
