/*
 * Full-screen photo viewer. Its action bar overlays the content and starts hidden, and the screen
 * hosts a PhotoViewerFragment built from the intent's extras. The share menu item opens a
 * ShareDialogFragment with the fragment's first and current items, and the user then shares either
 * the gallery link or the link of the photo on screen. setShareActionVisibility shows or hides
 * that item once the menu exists.
 */
package com.qualara.android.e.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.eonline.mx.E.R;
import com.qualara.android.e.analytics.TrackingFactory;
import com.qualara.android.e.analytics.TrackingManager;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.fragment.PhotoViewerFragment;
import com.qualara.android.e.util.ShareUtil;

public class PhotoViewerActivity extends EOnlineBaseActivity {
    private static final String TAG = "PhotoViewerActivity";
    private PhotoViewerFragment mFrag;
    private Menu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView. The overlay feature lets the photo
        // draw beneath the bar instead of being pushed below it.
        requestWindowFeature((long) Window.FEATURE_ACTION_BAR_OVERLAY);

        setContentView(R.layout.act_eol);
        
        ActionBar bar = getSupportActionBar();
        // The bar starts hidden; whenever it is shown, it sits over the photo with the
        // overlay_background colour.
        bar.hide();
        
        Drawable abBackground = new ColorDrawable(getResources().getColor(R.color.overlay_background));
        bar.setBackgroundDrawable(abBackground);
        bar.setDisplayHomeAsUpEnabled(true);
        // mFrag must be set on both paths, the restored fragment or a new one, because the share
        // action reads items from it.
        mFrag = (PhotoViewerFragment) getSupportFragmentManager().findFragmentByTag("PhotoViewerActivity");
        if (mFrag == null) {
            mFrag = PhotoViewerFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFrag, "PhotoViewerActivity").commit();
        }
        TrackingFactory.instance().subsection(TrackingManager.SECTION1_PHOTOS, getIntent().getStringExtra(Extra.TITLE), "detail");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.detail_view, menu);
        // Kept so setShareActionVisibility can reach the share item; calls made before this line
        // change nothing.
        mMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }
    
    public void setShareActionVisibility(boolean visibility) {
        if (mMenu != null) {
            mMenu.findItem(R.id.menu_share).setVisible(visibility);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed in the action bar.
                Intent i = new Intent(this, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return true;
            case R.id.menu_share:
                // The first item supplies the gallery link and the current item the single-photo
                // link; which one is used depends on the dialog choice.
                showShareDialog(mFrag.getFirstItem(), mFrag.getCurrentItem());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Any dialog already shown under the tag "dialog" is removed in the same transaction, so only
     * one share dialog is open. The back-stack entry lets Back dismiss it.
     */
    void showShareDialog(MediaItem firstItem, MediaItem currentItem) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        DialogFragment newFragment = ShareDialogFragment.newInstance(firstItem, currentItem);
        newFragment.show(ft, "dialog");
    }
    
    @Override
    public void refreshData() {

    }
    
    /**
     * The two items travel in the arguments Bundle as parcelables rather than through the
     * constructor. onCreate reads them back, so they are also available when the system recreates
     * the fragment.
     */
    public static class ShareDialogFragment extends DialogFragment {
        private MediaItem mFirstItem;
        private MediaItem mCurrentItem;

        /**
         * Create a new instance of ShareDialogFragment, providing the first
         * and the current item as arguments.
         */
        static ShareDialogFragment newInstance(MediaItem first, MediaItem current) {
            ShareDialogFragment f = new ShareDialogFragment();

            Bundle args = new Bundle();
            args.putParcelable(Extra.PHOTO_VIEWER_CURRENT_ITEM, current);
            args.putParcelable(Extra.PHOTO_VIEWER_FIRST_ITEM, first);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Theme 0 uses the default theme for STYLE_NORMAL.
            setStyle(DialogFragment.STYLE_NORMAL, 0);
            mFirstItem = getArguments().getParcelable(Extra.PHOTO_VIEWER_FIRST_ITEM);
            mCurrentItem = getArguments().getParcelable(Extra.PHOTO_VIEWER_CURRENT_ITEM);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.share_what)
                    .setItems(R.array.photo_share_options, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Choosing index 1 of photo_share_options shares mFirstItem's
                                    // URL labelled as a gallery; any other index, such as 0,
                                    // shares mCurrentItem's URL labelled as a photo. Both use the
                                    // activity title as the subject text.
                                    switch (which) {
                                        case 1: 
                                            ShareUtil.doShareLink(getActivity(), getActivity().getTitle().toString(), getString(R.string.media_type_gallery).toLowerCase(), mFirstItem.getShareUrl());
                                            break;
                                        default: 
                                            ShareUtil.doShareLink(getActivity(), getActivity().getTitle().toString(), getString(R.string.media_type_photo).toLowerCase(), mCurrentItem.getShareUrl());
                                            break;
                                    }
                                }
                            }).create();
        }
    }
}
