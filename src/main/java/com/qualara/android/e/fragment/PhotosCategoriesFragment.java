/*
 * Loads a list of photo galleries through a loader and shows each gallery as one page of a
 * ViewPager, with a matching strip of swipeable tabs. onActivityCreated and refreshData restart
 * loader 0, and onLoadFinished builds a fresh pager adapter from a non-empty result and wires the
 * pager, the tabs and the page-change listener together. Tab selection goes through
 * onSwipeyTabSelected, which switches the page on a posted runnable and reports the selected
 * category to tracking. The inner adapter builds one PhotoCategoryFragment per gallery from its
 * link URL and category, and fires one tab-selected callback the first time it creates a page.
 */
package com.qualara.android.e.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eonline.mx.E.R;
import com.dorvofen.custom.swipeytabs.SwipeyTabs;
import com.dorvofen.custom.swipeytabs.SwipeyTabsAdapter;
import com.qualara.android.e.analytics.TrackingFactory;
import com.qualara.android.e.analytics.TrackingManager;
import com.qualara.android.e.api.model.PhotoGallery;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.loader.LoaderResult;
import com.qualara.android.e.loader.PhotoGalleriesLoader;
import com.qualara.android.e.view.CustomSwipeyTabs;

import java.util.List;

/**
 * PhotosCategoriesFragment is host for the {@link PhotoCategoryFragment}.
 */
public class PhotosCategoriesFragment extends
		EOnlineBaseFragment implements
        LoaderManager.LoaderCallbacks<LoaderResult<List<PhotoGallery>>>,
		CustomSwipeyTabs.SwipeyTabsListener {

	private static String TAG = "PhotosCategoriesFragment";

    /**
     * Tab strip; it also becomes the pager's page-change listener once a load succeeds.
     */
    private CustomSwipeyTabs mTabs;
    /**
     * Null until the first load that returns a non-empty list; each such load replaces it.
     */
    SwipeyTabsPagerAdapter mTabsAdapter;
    ViewPager mViewPager;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Shows the refresh indicator until onLoadFinished clears it.
        setRefreshActionItemState(true);
        // restartLoader drops any existing loader with id 0, so a new fetch starts each time.
        getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_photos_categories, null);

        mTabs = (CustomSwipeyTabs) view.findViewById(R.id.swipeytabs);
        // Registers this fragment to receive the tab strip's selection callbacks in
        // onSwipeyTabSelected.
        mTabs.setTabsListener(this);

        mViewPager = (ViewPager)view.findViewById(R.id.pager);

        return view;
	}

	@Override
	public void refreshData() {
        setRefreshActionItemState(true);
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


    @Override
    public Loader<LoaderResult<List<PhotoGallery>>> onCreateLoader(int i, Bundle bundle) {
        PhotoGalleriesLoader loader = new PhotoGalleriesLoader(getActivity(), null);
		// forceLoad is called before returning, so the fetch begins as soon as the loader is
		// created.
		loader.forceLoad();
		return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<List<PhotoGallery>>> listLoader, LoaderResult<List<PhotoGallery>> result) {
        // Cleared on both the success and the error path.
        setRefreshActionItemState(false);

        Exception e = result.getException();
        if(e == null) {
            hideErrorMessage();

            List<PhotoGallery> galleries = result.getData();
            // A null or empty list leaves the pager and tabs with whatever adapter they already
            // had, while the error message stays hidden.
            if(galleries != null && !galleries.isEmpty()) {
                // Each new adapter starts with mSelectedFirst false, so the first page it creates
                // triggers one selection callback and one tracking call.
                mTabsAdapter = new SwipeyTabsPagerAdapter(getActivity(), galleries);
                mTabsAdapter.setSwipeyTabsListener(this);
                mViewPager.setAdapter(mTabsAdapter);
                mTabs.setAdapter(mTabsAdapter);

                // Swiping the pager then moves the tab strip as well.
                mViewPager.setOnPageChangeListener(mTabs);
            }
        } else {
            showErrorMessage(e);
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<List<PhotoGallery>>> listLoader) {
    }

    @Override
    public void onSwipeyTabSelected(final int position) {
        // getItem calls this method while the pager is creating pages, so the work is posted to
        // run after that pass instead of inside it.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                // Passing false jumps to the page without a scroll animation.
                mViewPager.setCurrentItem(position, false);

                // On a FragmentStatePagerAdapter this returns the fragment already held for the
                // position, or builds one through getItem.
                Object frag = mTabsAdapter.instantiateItem(mViewPager, position);

                if (frag instanceof PhotoCategoryFragment) {
                    String category = ((PhotoCategoryFragment) frag).getPhotoCategory();
                    // The category is passed as both the fourth and the fifth tracking argument.
                    TrackingFactory.instance().subsection(TrackingManager.SECTION1_PHOTOS, "Photos", "Gallery-Home", category, category, null);
                }
            }
        });
    }

    private class SwipeyTabsPagerAdapter extends FragmentStatePagerAdapter implements SwipeyTabsAdapter {

        private final Context mContext;
        private List<PhotoGallery> mItems;

        private CustomSwipeyTabs.SwipeyTabsListener mTabsListener;
        /**
         * Set when the first page is created and never reset, so the listener fires at most once
         * for each adapter.
         */
        private boolean mSelectedFirst;

        public SwipeyTabsPagerAdapter(final FragmentActivity activity, List<PhotoGallery> items) {
            super(activity.getSupportFragmentManager());
            mContext = activity;

            setItems(items);
        }

        public void setSwipeyTabsListener(CustomSwipeyTabs.SwipeyTabsListener tabsListener) {
            mTabsListener = tabsListener;
        }

        public void setItems(List<PhotoGallery> items) {
            mItems = items;
        }

        @Override
        public Fragment getItem(int position) {
            PhotoGallery pg = mItems.get(position);

            Bundle args = new Bundle();
            args.putString(Extra.FEED_URL, pg.getLinkUrl());
            args.putString(Extra.PHOTO_CATEGORY, pg.getCategory());

            // Example: the pager first creates position 0, so the listener gets 0, which posts a
            // switch to page 0 and tracks the first category; later pages, such as offscreen page
            // 1, are skipped by the flag.
            if(mTabsListener != null && !mSelectedFirst) {
                mSelectedFirst = true;
                mTabsListener.onSwipeyTabSelected(position);
            }

            // Fragment.instantiate creates the fragment by class name and attaches the arguments
            // bundle.
            return Fragment.instantiate(mContext, PhotoCategoryFragment.class.getName(), args);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages.
            return mItems != null ? mItems.size() : 0;
        }

        @Override
        public TextView getTab(final int position, SwipeyTabs root) {
            TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.swipey_tab_indicator, root, false);
            final PhotoGallery pg = mItems.get(position);
            view.setText(pg.getCategory());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the pager to this tab's page; the page-change listener then keeps the
                    // strip in sync.
                    mViewPager.setCurrentItem(position);
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(object != null && object instanceof PhotoCategoryFragment) {
                PhotoCategoryFragment frag = (PhotoCategoryFragment)object;
                // Lets the fragment release its own resources before the state adapter removes it.
                frag.cleanUp();
            }
            super.destroyItem(container, position, object);
        }
    }

}
