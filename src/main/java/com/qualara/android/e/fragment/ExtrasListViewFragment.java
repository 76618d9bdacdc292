/*
 * Lists the extra segments. On activity creation and on every refresh it shows the busy indicator
 * and restarts loader 0. The ExtrasLoader result either fills the list through a new ExtrasAdapter
 * or shows the error, which arms the base class's reload when the fragment is shown again. Tapping
 * a row opens ExtrasNewsActivity with that item's link as the intent data and its title and guid
 * as extras.
 */
package com.qualara.android.e.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eonline.mx.E.R;
import com.qualara.android.e.activity.ExtrasNewsActivity;
import com.qualara.android.e.adapter.ExtrasAdapter;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.loader.ExtrasLoader;
import com.qualara.android.e.loader.LoaderResult;

import java.util.List;

/**
 * Provides the logic for fetching and displaying the list of different extra segment. 
 */
public class ExtrasListViewFragment extends EOnlineBaseFragment implements LoaderManager.LoaderCallbacks<LoaderResult<List<MediaItem>>> {

	protected static final String TAG = "ExtrasListViewFragment"; 
	
	private ListView mListView;
	

	/** {@inheritDoc} */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setRefreshActionItemState(true);
		// restartLoader discards any existing loader with id 0, so a fresh fetch runs even when
		// the activity is recreated.
		getLoaderManager().restartLoader(0, null, this);
	}
	
	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The layout is inflated without a parent and returned as the fragment's view; the list it
		// holds is kept for onLoadFinished.
		View view = inflater.inflate(R.layout.list_view, null);
		
		mListView = (ListView) view.findViewById(R.id.list);
		mListView.setOnItemClickListener(mOnItemClickListener);
		return view;
	}

	/** {@inheritDoc} */
	@Override
	public void refreshData() {
		// Same steps as onActivityCreated, so a manual refresh and the base class's reload-on-show
		// both start a fresh fetch.
		setRefreshActionItemState(true);		
        getLoaderManager().restartLoader(0,  null,  this);
	}

	/** {@inheritDoc} */
	@Override
	public Loader<LoaderResult<List<MediaItem>>> onCreateLoader(int id, Bundle args) {
		ExtrasLoader loader = new ExtrasLoader(getActivity());
		// forceLoad starts the fetch at once, without waiting for the loader's own start logic.
		loader.forceLoad();
		return loader;
	}

	/** {@inheritDoc} */
	@Override
	public void onLoadFinished(Loader<LoaderResult<List<MediaItem>>> loader, LoaderResult<List<MediaItem>> result) {
        // The busy indicator is cleared on success and on error alike.
        setRefreshActionItemState(false);
		Exception e = result.getException();
		if (e == null) {
		    hideErrorMessage();
			// Each successful load builds a new adapter, so the list is replaced as a whole rather
			// than appended to.
			ExtrasAdapter adapter = new ExtrasAdapter(getActivity(), result.getData());
			mListView.setAdapter(adapter);    
		}
		else {
		    showErrorMessage(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onLoaderReset(Loader<LoaderResult<List<MediaItem>>> loader) {
		// Does nothing		
	}
	
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Rows are expected to hold MediaItem objects; the item's link becomes the intent
            // data, so a link must be present for Uri.parse.
            MediaItem item =(MediaItem) parent.getItemAtPosition(position);
            Intent intent = new Intent(v.getContext(), ExtrasNewsActivity.class);
            intent.setData(Uri.parse(item.getLinkUrl()));
            intent.putExtra(Extra.TITLE, item.getTitle());
            intent.putExtra(Extra.GUID, item.getGuid());
            getActivity().startActivity(intent);
        }
    };
}
