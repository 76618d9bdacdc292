/*
 * Settings screen: it hosts one SettingsFragment under a fixed tag, reports the settings analytics
 * subsection, and sends Up back to HomeActivity.
 */
package com.qualara.android.e.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.actionbarsherlock.view.MenuItem;
import com.eonline.mx.E.R;
import com.qualara.android.e.analytics.TrackingFactory;
import com.qualara.android.e.analytics.TrackingManager;
import com.qualara.android.e.fragment.SettingsFragment;

public class SettingsActivity extends EOnlineBaseActivity {
    private static final String SETTINGS_FRAGMENT_TAG = "SETTINGS_FRAGMENT_TAG";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; it allows the indeterminate progress indicator to be
        // shown in the title area.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.act_eol);
        setTitle(getString(R.string.settings));
        // enable Up navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Reuses the fragment the manager restored after recreation, so only the first creation
        // adds a SettingsFragment.
        SettingsFragment frag = (SettingsFragment) getSupportFragmentManager().findFragmentByTag(SETTINGS_FRAGMENT_TAG);
        if (frag == null) {
            frag = new SettingsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, frag, SETTINGS_FRAGMENT_TAG).commit();
        }
        // Runs on every onCreate, including recreation after a configuration change, so each of
        // those is reported again.
        TrackingFactory.instance().subsection(TrackingManager.SECTION1_SETTINGS, null, null);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed in the action bar.
                Intent i = new Intent(this, HomeActivity.class);
                // CLEAR_TOP brings an existing HomeActivity forward and finishes the screens above
                // it, instead of opening another home screen.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
                
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void refreshData() {

    }

}
