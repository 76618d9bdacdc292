/*
 * Loads a list of media items from the feed URL in the LINK_URL argument and shows them in a list.
 * Tapping a row reports a video play to tracking, sets ad targeting for that item and opens
 * MovieView with the tapped item and the whole loaded list. The feed URL has to be stored before
 * the loader is restarted, because onCreateLoader reads it from the field rather than from the
 * loader bundle.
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
import android.widget.ListView;

import com.eonline.mx.E.R;
import com.qualara.android.e.adapter.VideosAdapter;
import com.qualara.android.e.analytics.TrackingFactory;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.loader.LoaderResult;
import com.qualara.android.e.loader.VideosLoader;
import com.qualara.android.e.util.RhythmAdTargeting;
import com.qualara.android.e.view.MovieView;

import java.util.ArrayList;
import java.util.List;

public class VideosFragment extends EOnlineBaseFragment implements
        LoaderManager.LoaderCallbacks<LoaderResult<List<MediaItem>>> {

    public static VideosFragment newInstance(Bundle bundle) {
        VideosFragment videosFragment = new VideosFragment();
        videosFragment.setArguments(bundle);
        return videosFragment;
    }

    public static final String TAG = "VideosFragment";

    private ListView mList;
    private VideosAdapter mVideoListAdapter;
    private String mFeedUrl;
    /**
     * Replaced by each successful load; a copy is passed to MovieView on every click.
     */
    private List<MediaItem> mVideos = new ArrayList<MediaItem>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Needs arguments to be set, as newInstance does, and must run before restartLoader,
        // because restartLoader calls onCreateLoader, which uses mFeedUrl.
        mFeedUrl = getArguments().getString(Extra.LINK_URL);
        setRefreshActionItemState(true);
        getLoaderManager().restartLoader(0, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.frag_videos, null);
        mList = (ListView) view.findViewById(R.id.video_list);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                    final View view, int position, long id) {

                // The list has no header, so the position maps straight to the adapter item.
                final MediaItem mi = (MediaItem) parent.getItemAtPosition(position);

                TrackingFactory.instance().videoPlay(mi.getTitle(), mi.getGuid());

                Intent intent = new Intent(view.getContext(),
                        MovieView.class);

                intent.putExtra(Extra.SINGLE_MEDIA_ITEM, mi);
                // putParcelableArrayListExtra takes an ArrayList, so the current list is copied
                // into one.
                intent.putParcelableArrayListExtra(
                        Extra.MEDIA_ITEMS, new ArrayList<MediaItem>(
                                mVideos));

                // Clears the earlier targeting before setting the video target to this item's
                // GUID.
                RhythmAdTargeting.getInstance().reset();
                RhythmAdTargeting.getInstance().setTarget(
                        RhythmAdTargeting.VIDEO, mi.getGuid());
                view.getContext().startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void refreshData() {
        
    }

    @Override
    public Loader<LoaderResult<List<MediaItem>>> onCreateLoader(int i, Bundle bundle) {
        VideosLoader loader = new VideosLoader(getActivity(), mFeedUrl);
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<List<MediaItem>>> listLoader,
            LoaderResult<List<MediaItem>> result) {
        setRefreshActionItemState(false);

        Exception e = result.getException();
        if (e == null) {
            List<MediaItem> videos = result.getData();
            mVideos = videos;
            // A new adapter is built from each result together with the fragment, the activity and
            // the feed URL.
            mVideoListAdapter = new VideosAdapter(this, getActivity(),
                    videos, mFeedUrl);
            mList.setAdapter(mVideoListAdapter);
        } else {
            // On failure the list keeps its previous adapter and mVideos keeps its previous
            // contents.
            showErrorMessage(e);
        }

    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<List<MediaItem>>> listLoader) {
    }

}
