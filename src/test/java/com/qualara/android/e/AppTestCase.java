/*
 * Base class for the app's Robolectric tests, giving them one shared content server, a wait loop
 * and a per-test reset. startContent starts the server once and points HTTP traffic at it through
 * the proxy port. waitFor moves the main looper forward in small steps and sleeps between them, so
 * work on background pools can finish and post its results. The @After method first waits for
 * every pool, the upload flag and the looper to go quiet, and only then clears the static
 * singletons and caches. The order matters: a reset done while work is still running would let
 * that work meet a half-reset app.
 */
package com.qualara.android.e;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.qualara.android.e.activity.HomeActivity;
import com.qualara.android.e.activity.SplashActivity;

import com.urbanairship.push.PushManager;
import com.qualara.android.e.api.model.Category;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.widget.EOnlineWidget;

import contentstub.ContentServer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: the content stand-in on the proxy port the build sets, a wait that runs
 * the main looper while loaders work on their threads, and a fresh "process" for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Static and shared by every subclass; stopContent is the only place that clears it.
	 */
	private static ContentServer sServer;

	/** Starts the content stand-in (once) on the port that http.proxyPort names. */
	protected static ContentServer startContent() throws Exception {
		// Hosts the sample content names by address (127.0.0.1:8089) go through the proxy too, so
		// they reach the stand-in on whatever port the build gave it.
		System.setProperty("http.nonProxyHosts", "");
		// Only the first call starts a server; later calls return the same one, whatever class
		// calls them.
		if (sServer == null) {
			sServer = ContentServer.start(new File("stubs/content"), Integer.getInteger("http.proxyPort"));
		}
		return sServer;
	}

	/**
	 * Clearing the field lets a later startContent start a fresh server.
	 */
	protected static void stopContent() {
		if (sServer != null) {
			sServer.stop();
			sServer = null;
		}
	}

	/**
	 * Runs the main looper, its clock moving with real time, until the condition holds, for at
	 * most 20 seconds.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, not looper time: the loaders work on real threads.
		final long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Each round moves the looper clock 20 ms and runs what has come due, so posted and
			// delayed main-thread work moves forward at about real speed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Boolean.TRUE.equals treats a null result as false.
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			// The deadline is tested after the condition, so a condition that holds on the last
			// round still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The sleep gives background threads real time to finish before the next round.
			Thread.sleep(20);
		}
	}

	/**
	 * Opens the app from the launcher: the splash screen, then the home screen, whose news tab
	 * opens the sample's running live stream in a dialog that the user closes.
	 */
	protected static HomeActivity openHome() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// A one-element array lets the lambda store the intent it finds, because locals captured
		// by a lambda must be effectively final.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
		final FragmentManager fm = home.getSupportFragmentManager();
		// The dialog is added by a later fragment transaction, so it is waited for rather than
		// looked up at once.
		waitFor(() -> fm.findFragmentByTag("liveStreamDialog") != null);
		((DialogFragment) fm.findFragmentByTag("liveStreamDialog")).dismiss();
		// dismiss only queues the removal, so the tag is still found until the looper runs that
		// transaction.
		waitFor(() -> fm.findFragmentByTag("liveStreamDialog") == null);
		return home;
	}

	/** The first view of the given type in the tree under root, root included, or null. */
	@SuppressWarnings("unchecked")
	protected static <V extends View> V find(View root, Class<V> type) {
		// The search is depth first in child order and checks root before its children, so the
		// first match in drawing order wins.
		if (type.isInstance(root)) {
			return (V) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				final V v = find(((ViewGroup) root).getChildAt(i), type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** A category as the categories feed gives it. */
	protected static Category category(String key, String name) {
		final Category cat = new Category();
		cat.setKey(key);
		cat.setName(name);
		return cat;
	}

	/** The app's singletons outlive a Robolectric test; each test starts as a new process. */
	@After
	public void resetProcess() throws Exception {
		// Work the test left running (loaders, tasks, the analytics upload) ends and reports to this
		// test's app first, so none of it lands in the next test or meets reset singletons.
		final ThreadPoolExecutor loaders = loaderPool();
		// Both executors are cast to ThreadPoolExecutor to read their active count and queue.
		final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Read reflectively from the app's class; the field is static, so getBoolean(null) reads
		// it.
		final Field uploading = field("com.dorvofen.pocketshare.PocketShareSession", "uploading");
		// All four must hold in the same round; loader results posted to the main looper keep
		// isIdle false until they are delivered.
		waitFor(() -> idle(loaders) && idle(tasks) && !uploading.getBoolean(null)
				&& shadowOf(Looper.getMainLooper()).isIdle());
		// Each static instance field is set to null, so this test's objects are not reused by the
		// next test.
		reset("com.qualara.android.e.api.EOnlineApi", "mInstance");
		reset("com.qualara.android.e.analytics.TrackingFactory", "mInstance");
		reset("com.dorvofen.phuncore.configmanager.ConfigManager", "instance");
		reset("com.dorvofen.phuncore.cache.PhunCache", "instance");
		reset("com.qualara.android.e.util.RhythmAdTargeting", "mInstance");
		reset("com.qualara.android.e.fragment.AdFragment", "mListener");
		// The push stand-in keeps its setting and tags in static state.
		PushManager.disablePush();
		PushManager.shared().setTags(new HashSet<String>());
		// The widget's static story list, config and photo indexes would otherwise carry over to
		// the next test.
		EOnlineWidget.STORIES = new ArrayList<MediaItem>();
		EOnlineWidget.CONFIG = null;
		EOnlineWidget.setPhotoIndex(false, 0);
		EOnlineWidget.setPhotoIndex(true, 0);
		((android.util.LruCache<?, ?>) field("com.dorvofen.util.ImageDownloader", "sMemoryCache").get(null)).evictAll();
	}

	/** The pool the support library's loaders run on. */
	protected static ThreadPoolExecutor loaderPool() throws Exception {
		// The support library's ModernAsyncTask keeps its pool in a static field, which is read
		// reflectively.
		return (ThreadPoolExecutor) field("android.support.v4.content.ModernAsyncTask", "THREAD_POOL_EXECUTOR").get(null);
	}

	protected static boolean idle(ThreadPoolExecutor pool) {
		// A pool counts as idle only when no thread is running a task and nothing waits in its
		// queue.
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
	}

	private static Field field(String className, String name) throws Exception {
		final Field f = Class.forName(className).getDeclaredField(name);
		// setAccessible is needed because the target fields are private.
		f.setAccessible(true);
		return f;
	}

	private static void reset(String className, String field) throws Exception {
		field(className, field).set(null, null);
	}
}
