/*
 * Builds DeepLinkTestActivity with and without an integer "ai" extra: with 3 the index view reads
 * "INDEX: 3", and without the extra it keeps the text from its layout.
 */
package com.qualara.android.e.widget;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DeepLinkTestActivityTest extends AppTestCase {

	@Test
	public void showsTheIndexExtraOrKeepsTheLayoutText() {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeepLinkTestActivity.class).putExtra("ai", 3);
		final DeepLinkTestActivity withIndex = Robolectric.buildActivity(DeepLinkTestActivity.class, intent).setup().get();
		assertEquals("INDEX: 3", ((TextView) withIndex.findViewById(R.id.index)).getText().toString());

		// Built with no intent, so there is no "ai" extra to show.
		final DeepLinkTestActivity plain = Robolectric.buildActivity(DeepLinkTestActivity.class).setup().get();
		assertEquals("INDEX", ((TextView) plain.findViewById(R.id.index)).getText().toString());
	}
}
