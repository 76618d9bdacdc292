/*
 * Checks that page views reach both analytics paths. lastTrack parses the newest "AppMeasurement"
 * log line into a variable map. sessionEvents reads every JSON event line from the session files.
 * Content starts once for the whole class, so the tests share one app and each reads only the last
 * track line or the last session event after its own call.
 */
package com.qualara.android.e.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.activity.HomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Page views reach both backends: the Omniture stand-in logs the variables of each track() and
 * the PocketShare session records the event in its open session file.
 */
public class PageViewTest extends AppTestCase {

	@BeforeClass
	public static void content() throws Exception {
		// Runs once before any test of the class; the tests after it see earlier tests' logs and
		// session events.
		startContent();
	}

	/** The variables of the last Omniture track() call. */
	private static Map<String, String> lastTrack() {
		final List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppMeasurement");
		final String line = logs.get(logs.size() - 1).msg;
		final Map<String, String> vars = new HashMap<String, String>();
		// The "track: " prefix is dropped and the rest is split only at spaces followed by name=,
		// so values with spaces stay whole: "pageName=news-Home eVar51=Celebrity News App" gives
		// pageName → news-Home and eVar51 → Celebrity News App.
		for (String pair : line.substring("track: ".length()).split(" (?=\\w+=)")) {
			vars.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		return vars;
	}

	/** The events recorded in the open PocketShare session. */
	private static List<JSONObject> sessionEvents() throws Exception {
		final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pocketshare");
		final List<JSONObject> events = new ArrayList<JSONObject>();
		for (String name : dir.list()) {
			// Only files whose names start with "c_" are read; each line is one JSON event.
			if (name.startsWith("c_")) {
				for (String line : Files.readAllLines(new File(dir, name).toPath())) {
					events.add(new JSONObject(line));
				}
			}
		}
		return events;
	}

	@Test
	public void homeNewsTabPageViewReachesOmnitureAndPocketShare() throws Exception {
		// Building HomeActivity alone sends the page view for the news tab it opens on.
		Robolectric.buildActivity(HomeActivity.class).setup();
		final Map<String, String> track = lastTrack();
		assertEquals("YOUR_REPORT_SUITE_ID_LATINO", track.get("account"));
		assertEquals("news-Home", track.get("pageName"));
		assertEquals("news", track.get("prop1"));
		assertEquals("news", track.get("eVar1"));
		assertEquals("Celebrity News App", track.get("eVar51"));
		final List<JSONObject> events = sessionEvents();
		final JSONObject page = events.get(events.size() - 1);
		assertEquals("page", page.getString("type"));
		assertEquals("featured", page.getString("bucket"));
		assertEquals("news", page.getString("name"));
	}

	/** Extras with an article title, and the photos gallery with its six parts, as the screens send them. */
	@Test
	public void extrasDetailAndPhotoGalleryPageViewsMapTheirParts() throws Exception {
		final TrackingManager tracking = TrackingFactory.instance();
		// Three arguments send an extras detail page whose title appears as prop2 and as
		// subsection2 in the event data.
		tracking.subsection("extras", "Premios", null);
		Map<String, String> track = lastTrack();
		assertEquals("extras-Detail", track.get("pageName"));
		assertEquals("Premios", track.get("prop2"));
		assertEquals("Article", track.get("eVar15"));
		List<JSONObject> events = sessionEvents();
		JSONObject page = events.get(events.size() - 1);
		assertEquals("extras", page.getString("name"));
		assertEquals("{\"subsection2\":\"Premios\"}", page.getJSONObject("data").toString());

		// Six arguments send the photos gallery page; the parts land in pageName, prop3, eVar3 and
		// the subsection3 data field.
		tracking.subsection("photos", "Photos", "Gallery-Home", "eventos", "Eventos", null);
		track = lastTrack();
		assertEquals("Gallery-Home", track.get("pageName"));
		assertEquals("Eventos", track.get("prop3"));
		assertEquals("eventos", track.get("eVar3"));
		assertEquals("Photos", track.get("eVar15"));
		events = sessionEvents();
		page = events.get(events.size() - 1);
		assertEquals("photos", page.getString("name"));
		assertEquals("Gallery-Home", page.getJSONObject("data").getString("subsection3"));
	}

	@Test
	public void newsPageViewWithFourPartsSendsTheFourth() throws Exception {
		// The fourth part goes to both eVar58 and prop58.
		TrackingFactory.instance().subsection("news", "Noticias", "Premios", "premios-2012", null, null);
		final Map<String, String> track = lastTrack();
		assertEquals("premios-2012", track.get("eVar58"));
		assertEquals("premios-2012", track.get("prop58"));
	}

	@Test
	public void photoGalleryPageViewAfterVideoEndSendsNoneOfTheVideosVariables() throws Exception {
		final TrackingManager tracking = TrackingFactory.instance();
		// A video end sends its own variables first; the next page view must not carry them over.
		tracking.videoEnd("Avance", 95, "vod-1");
		tracking.subsection("photos", "Photos", "Gallery-Home", "eventos", "Eventos", null);
		final Map<String, String> track = lastTrack();
		// events is sent as an empty value, while products and eVar14 are left out entirely.
		assertEquals("", track.get("events"));
		assertNull(track.get("products"));
		assertNull(track.get("eVar14"));
	}
}
