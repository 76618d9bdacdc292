package com.qualara.android.e.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eonline.mx.E.R;
import com.qualara.android.e.activity.ArticleActivity;
import com.qualara.android.e.adapter.ExtrasNewsAdapter;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.loader.LoaderResult;
import com.qualara.android.e.loader.NewsLoader;
import com.qualara.android.e.util.LoadMoreManager;
import com.qualara.android.e.util.RhythmAdTargeting;

import java.util.List;

/**
 * Shows a paged news feed for the one feed URL passed through newInstance. Loader 0 fetches the
 * first page when the activity is created. When the adapter asks the LoadMoreManager for more,
 * loadMore reuses that same NewsLoader: it sets the next page and starts the loader again, but
 * only if the loader is idle and more pages remain. Each successful result advances the manager's
 * page and passes the items to one ExtrasNewsAdapter, created on the first result and reused
 * afterwards. refreshData resets paging, and tapping a row opens ArticleActivity with all loaded
 * items and the tapped position.
 */
public class ExtrasNewsFragment extends EOnlineBaseFragment implements LoaderManager.LoaderCallbacks<LoaderResult<List<MediaItem>>> {
    protected static final String TAG = "ExtrasNewsFragment";
    private ListView mListView;
    private String mFeedUrl;
    private ExtrasNewsAdapter mExtrasNewsAdapter;
    /**
     * loadMore does nothing while loader 0 is started, which keeps a second page fetch from
     * overlapping one still running.
     */
    private LoadMoreManager mLoadMoreManager = new LoadMoreManager(5) {

        @Override
        public void loadMore() {
            if (!getLoaderManager().getLoader(0).isStarted()) {
                NewsLoader loader = ((NewsLoader)(Loader)getLoaderManager().getLoader(0));
                if (mLoadMoreManager.hasMorePages()) {
                    // The loader is stopped here, so onContentChanged only records a pending
                    // change instead of loading at once; the page is set before startLoading so
                    // the new load fetches it.
                    loader.onContentChanged();
                    loader.setCurrentPage(mLoadMoreManager.getNextPage());
                    loader.startLoading();
                }
            }
        }
    };

    /**
     * Returns a new instance of ExtrasNewsFragment with the supplied feed URL.
     */
    public static ExtrasNewsFragment newInstance(String feedUrl) {

        ExtrasNewsFragment f = new ExtrasNewsFragment();
        Bundle args = new Bundle();
        args.putString(Extra.FEED_URL, feedUrl);
        f.setArguments(args);

        return f;
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, as newInstance guarantees; a fragment created another way
        // would fail here.
        mFeedUrl = getArguments().getString(Extra.FEED_URL);
    }


    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRefreshActionItemState(true);
        getLoaderManager().restartLoader(0, null, this);
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_view, null);
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setOnItemClickListener(mOnExtrasItemClickListner);
        return view;
    }

    /** {@inheritDoc} */
    @Override
    public void refreshData() {
        setRefreshActionItemState(true);
        // Paging is reset before the restart, so the reloaded first result counts from the start
        // again.
        mLoadMoreManager.reset();
        getLoaderManager().restartLoader(0,  null,  this);
    }

    /** {@inheritDoc} */
    @Override
    public Loader<LoaderResult<List<MediaItem>>> onCreateLoader(int id, Bundle args) {
        NewsLoader loader = new NewsLoader(getActivity(), mFeedUrl);
        // forceLoad starts the first page at once; later pages go through loadMore instead.
        loader.forceLoad();
        return loader;
    }

    /** {@inheritDoc} */
    @Override
    public void onLoadFinished(Loader<LoaderResult<List<MediaItem>>> loader, LoaderResult<List<MediaItem>> result) {
        // Stopping the loader after every result is what lets loadMore's isStarted check pass;
        // without it no further page would ever be requested.
        loader.stopLoading();
        setRefreshActionItemState(false);
        Exception e = result.getException();
        if (e == null) {
            hideErrorMessage();
            List<MediaItem> news = result.getData();
            // The page count advances only on success, so a failed page is requested again by the
            // next loadMore.
            mLoadMoreManager.incrementCurrentPage();
            mExtrasNewsAdapter = null;
            // The adapter is created once, when the list has none, and reused for later pages, so
            // it keeps the same LoadMoreManager.
            if (mListView.getAdapter() == null) {
                mExtrasNewsAdapter = new ExtrasNewsAdapter(getActivity(), mLoadMoreManager);
                mListView.setAdapter(mExtrasNewsAdapter);
            }
            else {
                mExtrasNewsAdapter = (ExtrasNewsAdapter) mListView.getAdapter();
            }

            mExtrasNewsAdapter.setItems(news);
            mExtrasNewsAdapter.notifyDataSetChanged();
        }
        else {
            showErrorMessage(e);
        }
    }

    private AdapterView.OnItemClickListener mOnExtrasItemClickListner = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(view.getContext(), ArticleActivity.class);
            // All items currently held by the adapter are passed on, together with the tapped
            // position, so the article screen can page through them.
            intent.putParcelableArrayListExtra(Extra.MEDIA_ITEMS, mExtrasNewsAdapter.getItems());
            intent.putExtra(Extra.LINK_URL, mFeedUrl);
            intent.putExtra(Extra.ARTICLE_INDEX, position);
            intent.putExtra(Extra.TITLE, getActivity().getTitle());
            // Ad targeting for the article screen uses the MORE target, with the activity title as
            // its id.
            intent.putExtra(Extra.RHYTHM_AD_TARGETING_TARGET, RhythmAdTargeting.MORE);
            intent.putExtra(Extra.RHYTHM_AD_TARGETING_ID, getActivity().getTitle());
            getActivity().startActivity(intent);
        }
    };

    /** {@inheritDoc} */
    @Override
    public void onLoaderReset(Loader<LoaderResult<List<MediaItem>>> loader) {
        // does nothing.
    }
}
