/*
 * Checks that the splash logs the push settings at start-up when push is on. Push is enabled
 * before the splash is built, so the logged enabled flag reads true. The APID is compared with the
 * value the shared PushManager reports, not a fixed string.
 */
package com.qualara.android.e.activity;

import static org.junit.Assert.assertTrue;

import com.qualara.android.e.AppTestCase;
import com.urbanairship.push.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** With push supported, the splash screen logs the push service's settings at start-up. */
public class PushStartupTest extends AppTestCase {

	@Test
	public void splashLogsThePushSettings() throws Exception {
		startContent();
		PushManager.enablePush();
		Robolectric.buildActivity(SplashActivity.class).setup();
		final List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SplashActivity")) {
			logged.add(item.msg);
		}
		// The collected messages are the failure text, so a mismatch shows what was logged.
		assertTrue(logged.toString(), logged.contains("UA.inProduction: false"));
		assertTrue(logged.contains("UA.isPushEnabled: true"));
		assertTrue(logged.contains("UA.getAPID(): " + PushManager.shared().getAPID()));
	}
}
