/*
 * Starts the splash screen and checks the single "Census" log line it writes when starting
 * comScore.
 */
package com.qualara.android.e.activity;

import static org.junit.Assert.assertEquals;

import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The splash screen starts comScore with the ids from the strings. */
public class ComScoreTest extends AppTestCase {

	@BeforeClass
	public static void content() throws Exception {
		// The splash screen may reach the network, so the content server is started once for the
		// class.
		startContent();
	}

	@Test
	public void splashStartsComScoreWithTheIds() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Census");
		// Exactly one line: comScore is started once, with the customer id and publisher secret
		// read from the app's strings.
		assertEquals(1, logs.size());
		assertEquals("notifyStart: customerId=" + splash.getString(R.string.comscore_customer_id)
				+ " publisherSecret=" + splash.getString(R.string.comscore_publisher_secret), logs.get(0).msg);
	}
}
