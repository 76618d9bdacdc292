/*
 * Shows a news screen: a featured stack of items above a news feed that appears as either a grid
 * or a list, and opens articles, photos or videos on tap. Each refresh runs a chain of loads. The
 * config loader runs first; if it returns a config, it decides whether the live-stream action is
 * shown, clears the feed and paging state, and restarts the featured and news loaders. Paging goes
 * through the shared LoadMoreManager, which the news adapters receive. The grid/list flag decides
 * which view is visible, which adapter the callbacks fill, and which items a tapped article can
 * page through.
 */
package com.qualara.android.e.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.eonline.mx.E.R;
import com.qualara.android.e.EOnlineApp;
import com.qualara.android.e.activity.ArticleActivity;
import com.qualara.android.e.activity.HomeActivity;
import com.qualara.android.e.activity.PhotoViewerActivity;
import com.qualara.android.e.adapter.FeaturedStackAdapter;
import com.qualara.android.e.adapter.NewsAdapter;
import com.qualara.android.e.adapter.NewsGridAdapter;
import com.qualara.android.e.analytics.TrackingFactory;
import com.qualara.android.e.api.model.Config;
import com.qualara.android.e.api.model.LiveStream;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.loader.ConfigLoader;
import com.qualara.android.e.loader.LoaderResult;
import com.qualara.android.e.loader.NewsLoader;
import com.qualara.android.e.loader.StackLoader;
import com.qualara.android.e.util.LoadMoreManager;
import com.qualara.android.e.view.CustomStackView;
import com.qualara.android.e.view.MovieView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewsFragment extends EOnlineBaseFragment {

	@SuppressWarnings("unused")
	private static final String TAG = NewsFragment.class.getSimpleName();
	
	/**
	 * The config load always starts first; the featured and news loads are only restarted from a
	 * config load that returns a config.
	 */
	private static final int LOADER_ID_CONFIG = 0;
	private static final int LOADER_ID_FEATURED = 1;
	private static final int LOADER_ID_NEWS = 2;

	private NewsAdapter mNewsListAdapter;
	private NewsGridAdapter mNewsGridAdapter;
	private FeaturedStackAdapter mFeaturedStackAdapter;
	/**
	 * Read from the application in onCreateView, flipped by toggleDisplay and saved back there;
	 * only the adapter for the current mode is built, filled or reset.
	 */
	private boolean mDisplayAsList;

	private CustomStackView mStackView;
	private GridView mGrid;
	private ListView mList;

	private Handler mHandler = new Handler();
	
	/**
	 * Handed to both news adapters; each call asks the existing news loader for the next page.
	 */
	private LoadMoreManager mLoadMoreManager = new LoadMoreManager() {
		
		public void loadMore() {
			
			// A page is only requested while no news load is running; the news callback stops its
			// loader in onLoadFinished, which lets this check pass again after each page.
			if (!getLoaderManager().getLoader(LOADER_ID_NEWS).isStarted()) {
				
				NewsLoader loader = (NewsLoader)(Loader)getLoaderManager().getLoader(LOADER_ID_NEWS);
				if (mLoadMoreManager.hasMorePages()) {
					loader.onContentChanged();
					loader.setCurrentPage(mLoadMoreManager.getNextPage());
					loader.startLoading();
				}
			}
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The saved display mode must be known before the grid and list visibility is set below.
		mDisplayAsList = ((EOnlineApp)getActivity().getApplication()).isNewsDisplayAsList();
        
    	View view = inflater.inflate(R.layout.frag_news, null);
    	
    	AdapterView.OnItemClickListener newsOnItemClickListener = new AdapterView.OnItemClickListener() {
    		
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			
    			MediaItem item = (MediaItem)parent.getItemAtPosition(position);
    			if (item.isType(MediaItem.VIDEO)) {
    				
    				TrackingFactory.instance().videoPlay(item.getTitle(), item.getGuid());
    				Intent intent = new Intent(view.getContext(), MovieView.class);
    				intent.putExtra(Extra.SINGLE_MEDIA_ITEM, item);
    				getActivity().startActivity(intent);
    			}
    			else {

    				Intent intent = new Intent(view.getContext(), ArticleActivity.class);
					intent.putParcelableArrayListExtra(Extra.MEDIA_ITEMS, getCombinedItems());
					// The clicked position has 1 (list) or 2 (grid) taken off, and then the
					// featured count is added. For example, 5 featured items and grid position 4
					// give 4 - 2 + 5 = 7 in the combined list.
					intent.putExtra(Extra.ARTICLE_INDEX, getAdjustedArticleIndex(position - (mDisplayAsList ? 1 : 2)));
					intent.putExtra(Extra.TITLE, getString(R.string.news));
            		getActivity().startActivity(intent);
    			}
    		}
        };

    	mGrid = (GridView)view.findViewById(R.id.grid);
    	mGrid.setOnItemClickListener(newsOnItemClickListener);
    	mGrid.setVisibility(mDisplayAsList ? View.GONE : View.VISIBLE);

    	mList = (ListView)view.findViewById(R.id.list);
    	mList.setOnItemClickListener(newsOnItemClickListener);
    	mList.setVisibility(mDisplayAsList ? View.VISIBLE : View.GONE);

    	// Inflated on its own and not added to the returned view; it is given to the news adapters
    	// when they are created.
    	mStackView = (CustomStackView)inflater.inflate(R.layout.featured_stack, null);    	
    	mStackView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				MediaItem item = (MediaItem)parent.getItemAtPosition(position);
				if (item.isType(MediaItem.NEWS)) {
					
					Intent intent = new Intent(view.getContext(), ArticleActivity.class);
					intent.putParcelableArrayListExtra(Extra.MEDIA_ITEMS, getCombinedItems());
					// The position is used as it is, because getCombinedItems puts the featured
					// items first, so their indexes match.
					intent.putExtra(Extra.ARTICLE_INDEX, position);
					intent.putExtra(Extra.TITLE, getString(R.string.news));
            		getActivity().startActivity(intent);
					
				} else if (item.isType(MediaItem.PHOTO)) {
					
					//user clicked a gallery photo, so hand over to PhotoViewerActivity
					Intent intent = new Intent();
					intent.setClass(getActivity(), PhotoViewerActivity.class);
					intent.putExtra(Extra.LINK_URL, item.getLinkUrl());
					intent.putExtra(Extra.TITLE, item.getTitle());
					intent.putExtra(Extra.IMAGE_COUNT, item.getImageCount());
					getActivity().startActivity(intent);
				} else if (item.isType(MediaItem.VIDEO)) {
				
					//track videoPlay
					TrackingFactory.instance().videoPlay(item.getTitle(), item.getGuid());
					Intent intent = new Intent(view.getContext(), MovieView.class);
					// Unlike a video tapped in the news feed, only the link URL is passed here,
					// not the whole item.
					intent.putExtra(Extra.LINK_URL, item.getLinkUrl());
            		getActivity().startActivity(intent);
				}
			}
		});
    	
    	// Starts the config → featured/news load chain each time the view is created.
    	refreshData();
		
		return view;
	}
	
	public void toggleDisplay() {
		
		mDisplayAsList = !mDisplayAsList;
		
		// Both adapter fields are dropped, so the news callback builds a new adapter for the new
		// mode on its next result instead of updating the old one.
		mNewsGridAdapter = null;
		mNewsListAdapter = null;
		
		if (mGrid != null) {
			mGrid.setAdapter(null);
			mGrid.setVisibility(mDisplayAsList ? View.GONE : View.VISIBLE);
		}
		
		if (mList != null) {
			mList.setAdapter(null);
			mList.setVisibility(mDisplayAsList ? View.VISIBLE : View.GONE);
		}
		
		refreshData();
		
		((EOnlineApp)getActivity().getApplication()).setNewsDisplayAsList(mDisplayAsList);
	}
	
	@Override
	public void refreshData() {
		
		// The config, stack and news callbacks each turn this back off when they finish.
		setRefreshActionItemState(true);
    	
    	getLoaderManager().restartLoader(LOADER_ID_CONFIG, null, mConfigLoaderCallbacks);
	}
	
	/**
	 * Featured items come first, followed by the feed of the current mode only. Both click
	 * handlers rely on this order for their ARTICLE_INDEX.
	 */
	public ArrayList<MediaItem> getCombinedItems() {
		
		ArrayList<MediaItem> itemsToShow = new ArrayList<MediaItem>();
		
		if (mFeaturedStackAdapter != null && mFeaturedStackAdapter.getItems() != null) {
			
			itemsToShow.addAll(mFeaturedStackAdapter.getItems());
		}

		if (mDisplayAsList) {
			
			if (mNewsListAdapter != null && mNewsListAdapter.getItems() != null) {
				
				itemsToShow.addAll(mNewsListAdapter.getItems());
			}
		}
		else {
			
			if (mNewsGridAdapter != null && mNewsGridAdapter.getItems() != null) {
				
				itemsToShow.addAll(mNewsGridAdapter.getItems());
			}
		}
		
		return itemsToShow;
	}
	
	private int getAdjustedArticleIndex(int pos) {
		
		int offset = 0;
		
		if (mFeaturedStackAdapter != null && mFeaturedStackAdapter.getItems() != null) {
			
			// Shifts a feed position past the featured items that lead the combined list.
			offset = mFeaturedStackAdapter.getItems().size();
		}
		
	    return offset + pos;
	}
	
	private LoaderManager.LoaderCallbacks<LoaderResult<List<MediaItem>>> mNewsLoaderCallbacks =
			new LoaderManager.LoaderCallbacks<LoaderResult<List<MediaItem>>>() {
		
		@Override
		public Loader<LoaderResult<List<MediaItem>>> onCreateLoader(int id, Bundle args) {
			
			NewsLoader loader = new NewsLoader(getActivity(), null);
			// forceLoad starts the fetch as soon as the loader is created.
			loader.forceLoad();
        	
        	return loader;
        }

		@Override
		public void onLoadFinished(Loader<LoaderResult<List<MediaItem>>> loader, LoaderResult<List<MediaItem>> result) {
			
			// Stopping the loader clears isStarted, which loadMore checks before requesting
			// another page.
			loader.stopLoading();
			
			setRefreshActionItemState(false);
			
        	Exception e = result.getException();
        	if (e == null) {
        		
        		hideErrorMessage();
        		
        		// Counted only for successful loads, so a failed page is not skipped.
        		mLoadMoreManager.incrementCurrentPage();
        		
        		List<MediaItem> news = result.getData();
        		        		
        		if (mDisplayAsList) {
        			
            		if (mNewsListAdapter == null) {
            			
                		mNewsListAdapter = new NewsAdapter(getActivity(), mStackView, 0, mLoadMoreManager);
            			// The list adapter gets its own copy of the result, while the grid adapter
            			// below receives the loader's list directly.
            			mNewsListAdapter.setItems(new ArrayList<MediaItem>(news));
                		mList.setAdapter(mNewsListAdapter);
            		}
            		else {
            		
                		mNewsListAdapter.setItems(new ArrayList<MediaItem>(news));
                		mNewsListAdapter.notifyDataSetChanged();
            		}
        		}
        		else {
        			
            		if (mNewsGridAdapter == null) {
            			
                		// The grid's combined left and right padding is passed to the grid
                		// adapter.
                		mNewsGridAdapter = new NewsGridAdapter(getActivity(), mStackView, mGrid.getPaddingLeft() + mGrid.getPaddingRight(), mLoadMoreManager);
                		mNewsGridAdapter.setItems(news);
                		mGrid.setAdapter(mNewsGridAdapter);
            		}
            		else {
            			
                		mNewsGridAdapter.setItems(news);
                		mNewsGridAdapter.notifyDataSetChanged();
            		}
        		}
        	}
        	else {
        		// show the error
        		showErrorMessage(e);
        	}
		}

		@Override
		public void onLoaderReset(Loader<LoaderResult<List<MediaItem>>> loader) {
			
			// Only the adapter and view of the current display mode are invalidated and detached.
			if (mDisplayAsList) {
				if (mNewsListAdapter != null) {
					mNewsListAdapter.notifyDataSetInvalidated();
				}
				
				if (mList != null) {
					mList.setAdapter(null);
				}
			}
			else {
				
				if (mNewsGridAdapter != null) {
					mNewsGridAdapter.notifyDataSetInvalidated();
				}
				
				if (mGrid != null) {
					mGrid.setAdapter(null);
				}
			}
		}
    };
    
    private LoaderManager.LoaderCallbacks<LoaderResult<List<MediaItem>>> mStackLoaderCallbacks =
    		new LoaderManager.LoaderCallbacks<LoaderResult<List<MediaItem>>>() {

		@Override
		public Loader<LoaderResult<List<MediaItem>>> onCreateLoader(int id, Bundle args) {
			
			StackLoader loader = new StackLoader(getActivity());
        	loader.forceLoad();
        	
        	return loader;
		}

		@Override
		public void onLoadFinished(Loader<LoaderResult<List<MediaItem>>> loader, LoaderResult<List<MediaItem>> result) {

			// The stack and news loads clear the indicator separately, so whichever finishes first
			// turns it off.
			setRefreshActionItemState(false);
			
        	Exception e = result.getException();
        	if (e == null) {
        		
        		hideErrorMessage();
        		
        		List<MediaItem> stackItems = result.getData();

        		if (mFeaturedStackAdapter == null) {
            		mFeaturedStackAdapter = new FeaturedStackAdapter(getActivity(), stackItems);
            		mStackView.setAdapter(mFeaturedStackAdapter);
        		}
        		else {

        			mFeaturedStackAdapter.setItems(stackItems);
                	mFeaturedStackAdapter.notifyDataSetChanged();
        		}
        	}
        	else {
        		// show the error
        		showErrorMessage(e);
        	}
		}

		@Override
		public void onLoaderReset(Loader<LoaderResult<List<MediaItem>>> loader) {
			
			// The adapter is invalidated before it is detached, so it can notify its observers
			// while still attached.
			if (mStackView.getAdapter() != null) {
				
				((FeaturedStackAdapter)mStackView.getAdapter()).notifyDataSetInvalidated();
			}
			
			mStackView.setAdapter(null);
		}
    };
    
    /**
     * Loader callbacks for getting the initial site's configuration.
     */
    private LoaderManager.LoaderCallbacks<LoaderResult<Config>> mConfigLoaderCallbacks = 
    		new LoaderManager.LoaderCallbacks<LoaderResult<Config>>() {

		@Override
		public Loader<LoaderResult<Config>> onCreateLoader(int id, Bundle args) {
			
			ConfigLoader loader = new ConfigLoader(getActivity());
			loader.forceLoad();
        	
        	return loader;
        }

		@Override
		public void onLoadFinished(Loader<LoaderResult<Config>> loader, LoaderResult<Config> result) {
			
			// Leaves the config loader stopped after each result; refreshData restarts it each
			// time.
			loader.stopLoading();
			
			HomeActivity homeActivity = (HomeActivity)getActivity();
			
        	Exception e = result.getException();
        	if (e == null) {
        		
        		hideErrorMessage();
        		
        		// Stays true unless a valid live window is found, so a missing stream, missing
        		// timestamps or a parse failure all disable the action.
        		boolean hideAction = true;
        		Config config = result.getData();
        		if (config != null) {
        			
        			if (config.getLiveStream() != null) {
        				
        				LiveStream liveStream = config.getLiveStream();
						if (liveStream.getStartTimestamp() != null && liveStream.getEndTimestamp() != null) {
							
							Calendar cal = Calendar.getInstance();
							Date now = new Date(cal.getTimeInMillis());
							// 'Z' expects a numeric offset such as -0500 on both timestamps.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
							
							try {
								
								Date strDate = sdf.parse(liveStream.getStartTimestamp());
								Date endDate = sdf.parse(liveStream.getEndTimestamp());

								// The comparison is strict, so at exactly the start or end time
								// the stream is not treated as live.
								if (FORCE_LIVESTREAM || (now.after(strDate) && now.before(endDate))) {
									
									// the live stream is currently running, so make the Live Stream menu item visible
									homeActivity.enableLiveStreamAction(true);
									homeActivity.setLiveStream(config.getLiveStream());

									hideAction = false;
									
									// Posting runs the dialog after this callback has returned, on
									// the main thread's next message.
									mHandler.post(new Runnable() { public void run() {
										
										((HomeActivity)getActivity()).showLiveStreamDialog();
									}});
								}
							} catch (ParseException pe) {
								
								// The failure is only printed; hideAction is still true, so the
								// action is hidden below.
								pe.printStackTrace();
							}
						}
        			}

        			if (hideAction) {
        				
						homeActivity.enableLiveStreamAction(false);
						homeActivity.setLiveStream(null);
        			}
        			
            		// The current feed adapter is dropped, so the next news result builds a new
            		// one for the fresh page sequence.
            		if (mDisplayAsList) {
            			
            			if (mNewsListAdapter != null) {
            				
            				mNewsListAdapter.notifyDataSetInvalidated();
            				mNewsListAdapter = null;
                    		mList.setAdapter(null);
            			}
            		}
            		else {
            			
            			if (mNewsGridAdapter != null) {
            				
            				mNewsGridAdapter.notifyDataSetInvalidated();
            				mNewsGridAdapter = null;
                    		mGrid.setAdapter(null);
            			}
            		}
            		
            		// Paging is reset before the news loader restarts, so the restarted load
            		// counts as the first page again.
            		mLoadMoreManager.reset();
            		
            		getLoaderManager().restartLoader(LOADER_ID_FEATURED, null, mStackLoaderCallbacks);
            		getLoaderManager().restartLoader(LOADER_ID_NEWS, null, mNewsLoaderCallbacks);
        		}
        		else {
        			// No config starts no other load that would end the refresh.
        			setRefreshActionItemState(false);
        		}
        	}
        	else {
        		setRefreshActionItemState(false);
        		// show the error
        		showErrorMessage(e);
        	}
		}
		
		public void onLoaderReset(Loader<LoaderResult<Config>> loader) { }
    };
    
    /**
     * When true, the live-stream action and dialog are enabled whenever the timestamps parse,
     * whatever the current time.
     */
    private static final boolean FORCE_LIVESTREAM = false;

}
