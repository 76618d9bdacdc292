// Stand-in for the AdMarvel SDK's video ad activity: never launched, since no ad is served.
package com.admarvel.android.ads;

import android.app.Activity;

public class AdMarvelVideoActivity extends Activity {
}
