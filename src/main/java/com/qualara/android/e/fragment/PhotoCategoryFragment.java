/*
 * Shows a grid of photo galleries for one category, loaded through a loader from a feed URL in the
 * fragment arguments. onActivityCreated and refreshData both restart loader 0 with those
 * arguments. onCreateLoader builds a PhotoGalleriesLoader and starts it at once, and
 * onLoadFinished either swaps in a new adapter or shows an error. Tapping a tile opens
 * PhotoViewerActivity with that gallery's details. The arguments bundle must be set, since
 * onCreateView reads the category from it without a null check.
 */
package com.qualara.android.e.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.eonline.mx.E.R;
import com.qualara.android.e.EOnlineConfig;
import com.qualara.android.e.activity.PhotoViewerActivity;
import com.qualara.android.e.adapter.GalleriesAdapter;
import com.qualara.android.e.api.model.PhotoGallery;
import com.qualara.android.e.constants.Build;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.loader.LoaderResult;
import com.qualara.android.e.loader.PhotoGalleriesLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoCategoryFragment extends EOnlineBaseFragment implements LoaderManager.LoaderCallbacks<LoaderResult<List<PhotoGallery>>> {
	
	private static final String TAG = "PhotoCategoryFragment";
	
	/**
	 * Category taken from the arguments and passed on to the viewer.
	 */
	private String mPhotoCategory;
	/**
	 * Replaced by each successful load, and the US build passes a copy of it to the viewer.
	 */
	private List<PhotoGallery> mPhotoGalleries = new ArrayList<PhotoGallery>();
	
	private GridView mGrid;
	private GalleriesAdapter mGalleriesAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// set refresh action state
		setRefreshActionItemState(true);
		
		// Uses restartLoader, not initLoader, so a fresh load runs each time the activity is
		// created, even when an earlier result exists.
		getLoaderManager().restartLoader(0, getArguments(), this);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_photo_category, null);
		
		mPhotoCategory = getArguments().getString(Extra.PHOTO_CATEGORY);
		
		mGrid = (GridView) view.findViewById(R.id.grid);

		// Open gallery on click
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				
				// The item comes from the adapter the grid currently holds, so it matches the
				// latest successful load.
				PhotoGallery pg = (PhotoGallery) parent.getItemAtPosition(position);
				intent.setClass(getActivity(), PhotoViewerActivity.class);
				intent.putExtra(Extra.CATEGORY, mPhotoCategory); // eonline category
				intent.putExtra(Extra.TITLE, pg.getTitle()); // title
				intent.putExtra(Extra.IMAGE_COUNT, pg.getImageCount()); // image count
				intent.putExtra(Extra.LINK_URL, pg.getLinkUrl()); // link url
				intent.putExtra(Extra.SHARE_URL, pg.getShareUrl()); // share url
				intent.putExtra(Extra.GUID, pg.getGuid()); // guid
				
				// Only the US build sends the whole gallery list and the tapped gallery's
				// position; other builds send just the single gallery's fields.
				if (EOnlineConfig.BUILD.equals(Build.US)) {
					// The intent gets a new ArrayList holding the current galleries.
					intent.putExtra(Extra.PHOTO_GALLERIES, new ArrayList<PhotoGallery>(mPhotoGalleries));
					intent.putExtra(Extra.PHOTO_GALLERY_POSITION, pg.getPosition());
				}
				
				getActivity().startActivity(intent);
			}
		});
		
		return view;
	}
	
	/**
	 * getter
	 */
	public String getPhotoCategory(){
		return mPhotoCategory;
	}
	
	/**
	 * memory cleanup
	 */
	public void cleanUp() {
		// clean childview drawables if it needs recycling
		if (mGrid != null) {
			// Only children currently attached to the grid are visited, and each one is passed to
			// getAquery().recycle when that helper exists.
			for (int i = 0; i < mGrid.getChildCount(); i++) {
				View v = mGrid.getChildAt(i);
				if (getAquery() != null) {
					getAquery().recycle(v);
				}
			    // Detach drawable callbacks from the thumbs
			    if (v != null && v.getTag() != null && v.getTag() instanceof GalleriesAdapter.ViewHolder) {
			    	GalleriesAdapter.ViewHolder holder = (GalleriesAdapter.ViewHolder) v.getTag();
			    	// Clearing the callback unlinks each thumbnail drawable from its view.
			    	if (holder.thumb != null && holder.thumb.getDrawable() != null) {
			    		holder.thumb.getDrawable().setCallback(null);
			    	}
			    }
			}
		}
		// The adapter is dropped after its own cleanup, but the grid keeps its reference until the
		// next load sets a new adapter.
		if (mGalleriesAdapter != null) {
			mGalleriesAdapter.cleanUp();
			mGalleriesAdapter = null;
		}
	}
	
	@Override
	public void refreshData() {
		// Repeats the steps in onActivityCreated: show loading, then start a fresh load with the
		// original arguments.
		setRefreshActionItemState(true);
		getLoaderManager().restartLoader(0, getArguments(), this);
	}

	@Override
	public Loader<LoaderResult<List<PhotoGallery>>> onCreateLoader(int id, Bundle args) {
		String feedUrl = null;
		// With null args, feedUrl stays null and is passed to the loader unchanged.
		if (args != null) {
			feedUrl = args.getString(Extra.FEED_URL);
		}	
		PhotoGalleriesLoader loader = new PhotoGalleriesLoader(getActivity(), feedUrl);
		// forceLoad requests the load immediately, so the loader is already running when it is
		// returned.
		loader.forceLoad();
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<LoaderResult<List<PhotoGallery>>> loader,
			LoaderResult<List<PhotoGallery>> result) {
		
		// set refresh action item state
		setRefreshActionItemState(false);
		// Errors arrive inside the result rather than as a missing result, and the indicator is
		// turned off in both cases.
		Exception e = result.getException();
		if (e == null) {
			hideErrorMessage();
			// Each success builds a new adapter over the new list instead of updating the old one.
			mPhotoGalleries = result.getData();
			mGalleriesAdapter = new GalleriesAdapter(getActivity(), getAquery(), mPhotoGalleries);
			mGrid.setAdapter(mGalleriesAdapter);
		} else {
			// On failure the grid keeps whatever adapter it already had.
			showErrorMessage(e);
		}
	}

	@Override
	public void onLoaderReset(Loader<LoaderResult<List<PhotoGallery>>> loader) {
		
	}

}
