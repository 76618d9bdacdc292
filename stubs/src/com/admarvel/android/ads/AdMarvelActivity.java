// Stand-in for the AdMarvel SDK's ad activity: never launched, since no ad is served.
package com.admarvel.android.ads;

import android.app.Activity;

public class AdMarvelActivity extends Activity {
}
