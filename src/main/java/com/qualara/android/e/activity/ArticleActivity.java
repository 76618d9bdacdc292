/*
 * Hosts the article pager fragment, built from the extras of the launching intent, along with a
 * detached related-stories gallery that callers fetch through getRelatedGallery. Opening the
 * screen resets the app's article visit count. The options menu is kept so the share item can be
 * shown or hidden later, and choosing share hands off to the fragment. Pressing up returns to the
 * home activity with CLEAR_TOP set.
 */
package com.qualara.android.e.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Gallery;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.eonline.mx.E.R;
import com.qualara.android.e.EOnlineApp;
import com.qualara.android.e.fragment.ArticlePagerFragment;

public class ArticleActivity extends EOnlineBaseActivity {

    private ArticlePagerFragment mFrag;
    private AQuery mAquery;
    private Gallery mRelatedGallery;
    private Menu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built eagerly here and returned by the getAquery override, so the base class's lazily
        // created instance is never used by this activity.
        this.mAquery = new AQuery(this);
        // Window features must be requested before setContentView, which the next line calls.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        this.setContentView(R.layout.act_eol);

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Reset the article visit count
        EOnlineApp app = (EOnlineApp) this.getApplication();
        app.resetArticleVisitCount();

        // Create fragment
        this.mFrag = ArticlePagerFragment.newInstance(this.getIntent().getExtras());
        // replace(), rather than add(), means that on recreation a new fragment built from the
        // same extras takes the container's place instead of stacking on the restored one.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, this.mFrag).commit();

        // Inflate a new instance of the related stories gallery
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so it belongs to no view hierarchy yet and the layout_
        // attributes of its XML root are not applied; whoever calls getRelatedGallery must attach
        // it.
        this.mRelatedGallery = (Gallery) inflater.inflate(R.layout.article_gallery, null);
    }

    public Gallery getRelatedGallery() {
        return this.mRelatedGallery;
    }

    @Override
    public AQuery getAquery() {
        return this.mAquery;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored so setShareActionVisibility can reach the share item; until this runs the field
        // is null and visibility calls are ignored.
        this.mMenu = menu;
        this.getSupportMenuInflater().inflate(R.menu.detail_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows or hides the Share option menu item, if the menu has been created.
     * 
     * @param visible
     */
    public void setShareActionVisibility(boolean visible) {
        if (this.mMenu != null) {
            this.mMenu.findItem(R.id.menu_share).setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                Intent intent = new Intent(this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
                break;
            case R.id.menu_share:
                // mFrag is assigned in onCreate, so it is set before any menu item can be chosen.
                this.mFrag.doShareCurrentItem();
                break;
            default:
                // The base handles menu_refresh by calling refreshData, which does nothing here,
                // and it returns false for every item.
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    public void refreshData() {

    }

}
