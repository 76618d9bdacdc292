/*
 * Loads a list of categories once, when the activity is created, shows a progress bar while
 * loading, and then fills a NotificationsAdapter with the results. A text field filters what is
 * shown by category-name prefix, but only after the categories have loaded. The filter works on
 * the full loaded list and puts its matches into one reused list.
 */
package com.qualara.android.e.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.eonline.mx.E.R;
import com.qualara.android.e.adapter.NotificationsAdapter;
import com.qualara.android.e.api.model.Category;
import com.qualara.android.e.loader.CategoriesLoader;
import com.qualara.android.e.loader.LoaderResult;

import java.util.ArrayList;
import java.util.List;

public class NotificationsAllFragment extends EOnlineBaseFragment implements
		LoaderManager.LoaderCallbacks<LoaderResult<List<Category>>> {

	@SuppressWarnings("unused")
	private static final String TAG = NotificationsAllFragment.class.getSimpleName();

	private List<Category> mCategories;
	/**
	 * Cleared and refilled on every keystroke; the adapter is given this same list object each
	 * time.
	 */
	private List<Category> mFilteredCategories = new ArrayList<Category>();

	private ListView mListView;
	private ProgressBar mProgressBar;
	private NotificationsAdapter mNotificationsAdapter;
	
	public NotificationsAllFragment() {
		super();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
        
		setRefreshActionItemState(true);
		
		// Uses loader id 0 with this fragment as the callbacks; onCreateView has already set
		// mProgressBar, which onCreateLoader uses.
		getLoaderManager().restartLoader(0, null, this);
		
    	super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frag_notifications_all, null);
		
		mProgressBar = (ProgressBar)view.findViewById(R.id.notifProgressBar);
		
		mListView = (ListView)view.findViewById(R.id.notifList);
		
		EditText filterInput = (EditText)view.findViewById(R.id.notifFilterInput);
		filterInput.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Empty until a load succeeds; the adapter is created in the same step, so it is
				// set whenever mCategories is.
				if (mCategories != null && !mCategories.isEmpty()) {
					mFilteredCategories.clear();
					for (int i = 0; i < mCategories.size(); i++) {
						Category cat = mCategories.get(i);
						// Matches by case-insensitive prefix; empty text matches every category,
						// which brings back the full list.
						if (cat.getName().toLowerCase().startsWith(s.toString().toLowerCase())) {
							mFilteredCategories.add(cat);
						}
					}
					
					mNotificationsAdapter.setCategories(mFilteredCategories);
					// Scrolls back to the first row after each change to the filter.
					mListView.setSelectionAfterHeaderView();
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			public void afterTextChanged(Editable s) { }
		});
		
		return view;
	}

	public static NotificationsAllFragment newInstance(Bundle args) {

		NotificationsAllFragment frag = new NotificationsAllFragment();
		frag.setArguments(args);
		
		return frag;
	}

	/**
	 * The categories are only loaded in onActivityCreated, so a refresh request does nothing here.
	 */
	public void refreshData() {
    	// no need to refresh this list
    }

	public Loader<LoaderResult<List<Category>>> onCreateLoader(int id, Bundle args) {

		mProgressBar.setVisibility(ProgressBar.VISIBLE);

		CategoriesLoader loader = new CategoriesLoader(getActivity());
		loader.forceLoad();

		return loader;
	}

	public void onLoadFinished(Loader<LoaderResult<List<Category>>> loader, LoaderResult<List<Category>> result) {
		
		setRefreshActionItemState(false);
		
		mProgressBar.setVisibility(ProgressBar.GONE);

		Exception e = result.getException();
		if (e == null) {
			
			mCategories = result.getData();
			// A new adapter is built for each successful result, so the filter callback always
			// works with the latest one.
			mNotificationsAdapter = new NotificationsAdapter(false);
			mNotificationsAdapter.setCategories(mCategories);
			mListView.setAdapter(mNotificationsAdapter);
		} else {
			// show the error
			showErrorMessage(e);
		}
	}

	public void onLoaderReset(Loader<LoaderResult<List<Category>>> loader) {
	}

}
