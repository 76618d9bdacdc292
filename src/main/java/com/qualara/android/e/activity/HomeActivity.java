/*
 * Home screen with four action-bar tabs: News, Photos, Shows and More. Each tab has its own
 * HomeTabListener that builds a fresh fragment when the tab is selected and removes it when the
 * tab is unselected. The fragment is added under the tab's tag, so refreshData,
 * onPrepareOptionsMenu and the column-view action find the current fragment by reading the
 * selected tab's tag. The selected tab index is saved in onSaveInstanceState and restored in
 * onCreate. A live stream set through setLiveStream controls whether the live-stream action shows
 * and is handed to its dialog.
 */
package com.qualara.android.e.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.eonline.mx.E.R;
import com.qualara.android.e.EOnlineApp;
import com.qualara.android.e.EOnlineConfig;
import com.qualara.android.e.analytics.TrackingFactory;
import com.qualara.android.e.analytics.TrackingManager;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.LiveStream;
import com.qualara.android.e.constants.Build;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.constants.Feed;
import com.qualara.android.e.fragment.EOnlineBaseFragment;
import com.qualara.android.e.fragment.ExtrasListViewFragment;
import com.qualara.android.e.fragment.LiveStreamDialogFragment;
import com.qualara.android.e.fragment.NewsFragment;
import com.qualara.android.e.fragment.PhotosCategoriesFragment;
import com.qualara.android.e.fragment.ShowsListViewFragment;

import java.util.Locale;

public class HomeActivity extends EOnlineBaseActivity {
    protected static final String TAG = "HomeActivity";
    /**
     * Holds the menu from onCreateOptionsMenu; until then it is null and enableLiveStreamAction
     * does nothing.
     */
    private Menu mMenu;

    private LiveStream mLiveStream;
    
    /**
     * Read by showLiveStreamDialog and by onCreateOptionsMenu for the live stream action. It stays
     * null until a caller sets it.
     */
    public void setLiveStream(LiveStream ls) {
        mLiveStream = ls;
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.act_home);
        
        ActionBar actionBar = getSupportActionBar();
        // Specify that we will be displaying tabs in the action bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Each tag is the localized title text, and it does three jobs: it is the action bar
        // title, it is the fragment-manager tag under which onTabSelected adds the tab's fragment,
        // and it is the key other methods use to find that fragment again.
        actionBar.addTab(actionBar.newTab()
                .setTag(getText(R.string.news))
                .setIcon(getResources().getDrawable(R.drawable.ic_action_news))
                .setTabListener(new HomeTabListener(NewsFragment.class)));
        actionBar.addTab(actionBar.newTab()
                .setTag(getText(R.string.photos))
                .setIcon(getResources().getDrawable(R.drawable.ic_action_photos))
                .setTabListener(new HomeTabListener(PhotosCategoriesFragment.class)));
        actionBar.addTab(actionBar.newTab()
                .setTag(getText(R.string.shows))
                .setIcon(getResources().getDrawable(R.drawable.ic_action_video))
                .setTabListener(new HomeTabListener(ShowsListViewFragment.class)));
        actionBar.addTab(actionBar.newTab()
                .setTag(getText(R.string.more))
                .setIcon(getResources().getDrawable(R.drawable.ic_action_extras))
                .setTabListener(new HomeTabListener(ExtrasListViewFragment.class)));

        // The default of -1 means no index was saved. For example, a user on Shows (index 2)
        // rotates the device: 2 is saved, and selecting tab 2 here runs its listener's
        // onTabSelected, which builds a new ShowsListViewFragment.
        if (savedInstanceState != null) {
            int i = savedInstanceState.getInt(Extra.TAB_INDEX, -1);
            if (i >= 0) {
                actionBar.setSelectedNavigationItem(i);
            }
        }
    }
    
    /**
     * Only changes the item's visibility; mLiveStream is left as it is. Because mMenu is set only
     * in onCreateOptionsMenu, calls made earlier are lost, and the menu then takes its visibility
     * from whether mLiveStream is null.
     */
    public void enableLiveStreamAction(boolean enable) {
        if (mMenu != null) {
            MenuItem liveStreamItem = mMenu.findItem(R.id.menu_live_stream);
            if (liveStreamItem != null) {
                liveStreamItem.setVisible(enable);
            }
        }
    }
    
    /**
     * Passes whatever mLiveStream holds at the moment, null included. The tag "liveStreamDialog"
     * is what lets a later call find and remove the earlier dialog.
     */
    public void showLiveStreamDialog() {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("liveStreamDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack means Back pops it, which dismisses the
        // dialog.
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = LiveStreamDialogFragment.newInstance(mLiveStream);
        newFragment.show(ft, "liveStreamDialog");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key; an index below 0 is ignored there.
        outState.putInt(Extra.TAB_INDEX, getSupportActionBar().getSelectedNavigationIndex());
    }

    @Override
    public void refreshData() {
        // Only the current tab's fragment is refreshed, and only if it is an EOnlineBaseFragment;
        // in any other case nothing happens.
        String tag = (String)getSupportActionBar().getSelectedTab().getTag();
        Fragment frag = getSupportFragmentManager().findFragmentByTag(tag);
        if (frag != null && frag instanceof EOnlineBaseFragment) {
            ((EOnlineBaseFragment)frag).refreshData();
        }
    }

    /**
     * One listener per tab. It keeps the fragment class to create and the instance currently on
     * screen, so unselecting can remove exactly that instance.
     */
    private class HomeTabListener implements
            ActionBar.TabListener {
        private SherlockFragment mFragment;
        /**
         * Compared with equals against the tab classes to choose the analytics section, and
         * instantiated by name in onTabSelected.
         */
        private Class<SherlockFragment> mFragmentClass;

        public HomeTabListener(Class fragmentClass) {
            mFragmentClass = fragmentClass;
        }

        /**
         * Commits its own transaction instead of using the ft it is given. News, Shows and More
         * report an analytics subsection; Photos reports nothing here.
         */
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            String title = (String)tab.getTag();
            if (mFragmentClass.equals(NewsFragment.class)) {
                TrackingFactory.instance().subsection(TrackingManager.SECTION1_NEWS, null, null);
            } else if (mFragmentClass.equals(PhotosCategoriesFragment.class)) {
                // the photos tab is not tracked here
            } else if (mFragmentClass.equals(ShowsListViewFragment.class)) {
                TrackingFactory.instance().subsection(TrackingManager.SECTION1_SHOWS, null, null);
            } else if (mFragmentClass.equals(ExtrasListViewFragment.class)) {
                TrackingFactory.instance().subsection(TrackingManager.SECTION1_EXTRAS, null, null);
            }
            // Fragment.instantiate creates the class through its no-argument constructor. A new
            // instance is made on every selection, so nothing from an earlier visit to the tab is
            // kept.
            mFragment = (SherlockFragment) Fragment.instantiate(HomeActivity.this, mFragmentClass.getName());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment, title).commit();
            getSupportActionBar().setTitle(title);
        }

        /**
         * Removes the instance made by onTabSelected and clears the reference, so the next
         * selection starts from a new fragment.
         */
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
            mFragment = null;
        }

        /**
         * Reselecting a tab only logs; the fragment is not reloaded.
         */
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            String title = (String)tab.getTag();
            Log.d(TAG, "onTabReselected: "+title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.home, menu);
        // The feed, locale and feed-info items are hidden. Their handlers in onOptionsItemSelected
        // run only if something makes these items visible.
        menu.findItem(R.id.menu_feed).setVisible(false);
        menu.findItem(R.id.menu_locale).setVisible(false);
        menu.findItem(R.id.menu_feed_info).setVisible(false);
        // A live stream found before the menu existed shows its action now.
        menu.findItem(R.id.menu_live_stream).setVisible(mLiveStream != null);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only show column view option on News
        String tag = (String)getSupportActionBar().getSelectedTab().getTag();
        Fragment frag = getSupportFragmentManager().findFragmentByTag(tag);
    
        // Column view is offered only for the US and LATINO builds, and only while the current
        // tab's fragment is a NewsFragment. The title names the other layout: if news currently
        // shows as a list, it offers column_view_double; otherwise it offers column_view_single.
        MenuItem item = menu.findItem(R.id.menu_column_view);
        item.setVisible((EOnlineConfig.BUILD.equals(Build.US) || EOnlineConfig.BUILD.equals(Build.LATINO))
                && frag != null && frag instanceof NewsFragment);
        item.setTitle(((EOnlineApp)getApplication()).isNewsDisplayAsList()?R.string.column_view_double:R.string.column_view_single);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cases handled here return true; only the default case returns what the base class
        // decides.
        boolean ret = true;

        switch (item.getItemId()) {
            case R.id.menu_live_stream:
                showLiveStreamDialog();
                break;
            case R.id.menu_settings:
                Intent i = new Intent(this, SettingsActivity.class);
                startActivity(i);
                break;
            case R.id.menu_column_view:
                String tag = (String)getSupportActionBar().getSelectedTab().getTag();
                Fragment frag = getSupportFragmentManager().findFragmentByTag(tag);
                if (frag != null && frag instanceof NewsFragment) {
                    ((NewsFragment)frag).toggleDisplay();
                    // The item's title follows the choice (onPrepareOptionsMenu).
                    supportInvalidateOptionsMenu();
                }
                break;
            case R.id.menu_feed:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The dialog lists the Feed constant names. On a pick, the chosen name is mapped
                // back through valueOf to get its URL. The URL is stored in the API and the cache
                // is flushed, so later requests go to the new feed; a toast shows the URL.
                final String names[] = new String[Feed.values().length];
                for (int i2=0; i2<Feed.values().length; i2++) {
                    names[i2] = Feed.values()[i2].name();
                }
                builder.setTitle("Feed").setItems(names, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position
                                // of the selected item
                                String url = Feed.valueOf(names[which]).getUrl();
                                EOnlineApi.getInstance().setFeedUrl(url);
                                EOnlineApi.getInstance().flushCache();
                                Toast.makeText(HomeActivity.this, url, Toast.LENGTH_LONG).show();
                            }
                        });
                builder.create().show();
                break;
            case R.id.menu_locale:
                AlertDialog.Builder localeBuilder = new AlertDialog.Builder(this);
                // Each entry shows the locale's display name, ISO3 language, ISO3 country and
                // country code. The array is final so the click listener can index it with which.
                final Locale availableLocales[] = Locale.getAvailableLocales();
                final String localeNames[] = new String[availableLocales.length];
                for (int i2=0; i2<availableLocales.length; i2++) {
                    localeNames[i2] = availableLocales[i2].getDisplayName()+", L("+availableLocales[i2].getISO3Language()+"), C("+availableLocales[i2].getISO3Country()+", "+ availableLocales[i2].getCountry()+")";
                }
                localeBuilder.setTitle("Locale").setItems(localeNames, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        final Locale locale = availableLocales[which];
                        // Change locale settings in the app.
                        Configuration config = getBaseContext().getResources().getConfiguration();
                        // Sets both the JVM default locale and the locale in the base context's
                        // resource configuration, then flushes the API cache so later data is
                        // fetched again.
                        Locale.setDefault(locale);
                        config.locale = locale;
                        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                        EOnlineApi.getInstance().flushCache();
                        Toast.makeText(HomeActivity.this, locale.getDisplayName(), Toast.LENGTH_LONG).show();
                    }
                });
                localeBuilder.create().show();
                break;
            case R.id.menu_feed_info:
                // Shows the feed URL the API is currently using.
                Toast.makeText(this, EOnlineApi.getInstance().getFeedUrl(), Toast.LENGTH_LONG).show();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
