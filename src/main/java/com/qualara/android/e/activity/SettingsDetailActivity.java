/*
 * Settings detail screen: it hosts a SettingsDetailFragment built from the intent's extras under
 * the settings title. Up leads back to SettingsActivity.
 */
package com.qualara.android.e.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.actionbarsherlock.view.MenuItem;
import com.eonline.mx.E.R;
import com.qualara.android.e.fragment.SettingsDetailFragment;

public class SettingsDetailActivity extends EOnlineBaseActivity {

    private static final String SETTINGS_DETAIL_FRAGMENT_TAG = "SETTINGS_DETAIL_FRAGMENT_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as window features must be, so the indeterminate
        // progress indicator is available.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.act_eol);
        setTitle(getString(R.string.settings));
        // enable Up navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Finding the fragment by SETTINGS_DETAIL_FRAGMENT_TAG avoids adding a duplicate after
        // recreation. The intent extras are read only when a new fragment is built.
        SettingsDetailFragment frag = (SettingsDetailFragment) getSupportFragmentManager().findFragmentByTag(SETTINGS_DETAIL_FRAGMENT_TAG);
        if (frag == null) {
            frag = SettingsDetailFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, frag, SETTINGS_DETAIL_FRAGMENT_TAG).commit();
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed in the action bar.
                Intent i = new Intent(this, SettingsActivity.class);
                // CLEAR_TOP returns to an existing SettingsActivity in the task and closes the
                // screens above it. The base class's result is still returned.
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
