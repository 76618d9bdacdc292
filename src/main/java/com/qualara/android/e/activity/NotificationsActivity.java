/*
 * Shows a NotificationsFragment, built from the launching intent's extras, under the settings
 * title. Up returns to SettingsActivity.
 */
package com.qualara.android.e.activity;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.eonline.mx.E.R;
import com.qualara.android.e.fragment.NotificationsFragment;

public class NotificationsActivity extends EOnlineBaseActivity {

    private static final String NOTIFICATIONS_FRAGMENT_TAG = "NOTIFICATIONS_FRAGMENT_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_eol);
        setTitle(getString(R.string.settings));
        // enable Up navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment is looked up by its tag first, so a recreated activity reuses the fragment
        // the manager restored instead of adding a second copy. The intent extras are read only
        // when a new fragment has to be built.
        NotificationsFragment frag = (NotificationsFragment) getSupportFragmentManager().findFragmentByTag(NOTIFICATIONS_FRAGMENT_TAG);
        if (frag == null) {
            frag = NotificationsFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, frag, NOTIFICATIONS_FRAGMENT_TAG).commit();
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed in the action bar.
                Intent i = new Intent(this, SettingsActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing SettingsActivity in the task forward
                // and finishes the activities above it, instead of stacking another settings
                // screen. The base class's result is still returned.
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
