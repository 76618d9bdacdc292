package com.qualara.android.e.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.actionbarsherlock.view.MenuItem;
import com.eonline.mx.E.R;
import com.qualara.android.e.analytics.TrackingFactory;
import com.qualara.android.e.analytics.TrackingManager;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.fragment.ExtrasNewsFragment;
import com.qualara.android.e.util.RhythmAdTargeting;

/**
 * Shows one ExtrasNewsFragment for the URI this activity was started with. Up returns to
 * HomeActivity.
 */
public class ExtrasNewsActivity extends EOnlineBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RhythmAdTargeting.getInstance().reset();
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.act_eol);
        // The fragment is built from the intent's data string, which is null if the intent carries
        // no data. A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            ExtrasNewsFragment frag = ExtrasNewsFragment.newInstance(getIntent().getDataString());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, frag).commit();
        }
        // enable Up navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TrackingFactory.instance().subsection(TrackingManager.SECTION1_EXTRAS, getIntent().getStringExtra(Extra.TITLE), null);

        /* Rhythm advert targeting */
        RhythmAdTargeting.getInstance().reset();
        // Ad targeting is keyed on the same "t" extra that the tracking call above uses.
        RhythmAdTargeting.getInstance().setTarget(RhythmAdTargeting.MORE, getIntent().getStringExtra(Extra.TITLE));
    }

    /**
     * Up starts HomeActivity with CLEAR_TOP, then still falls through to super, so the result
     * comes from the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed in the action bar.
                Intent i = new Intent(this, HomeActivity.class);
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
