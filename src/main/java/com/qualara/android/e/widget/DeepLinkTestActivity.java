/*
 * Shows the article index carried in the launching intent's extras in a text view, for checking
 * what a deep link delivers.
 */
package com.qualara.android.e.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.eonline.mx.E.R;
import com.qualara.android.e.constants.Extra;

public class DeepLinkTestActivity extends Activity {

	private static final String TAG = "DeepLinkTestActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_deep_link_test);
		
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			TextView tvIndex = (TextView) findViewById(R.id.index);
			// A missing ARTICLE_INDEX extra reads as 0, so the label then shows "INDEX: 0".
			tvIndex.setText("INDEX: " + bundle.getInt(Extra.ARTICLE_INDEX));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
