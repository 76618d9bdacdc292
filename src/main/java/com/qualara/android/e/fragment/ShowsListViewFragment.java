/*
 * Loads the show galleries through a ShowsLoader under loader id 0. The refresh indicator is
 * turned on before each load and off when it ends. The list or an error is then shown, depending
 * on the LoaderResult. A tap builds arguments from the chosen show and puts a VideosFragment over
 * this list on the back stack. onHiddenChanged restores the titles when Back brings the list back.
 */
package com.qualara.android.e.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.eonline.mx.E.R;
import com.qualara.android.e.api.model.VideoGallery;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.loader.LoaderResult;
import com.qualara.android.e.loader.ShowsLoader;
import com.qualara.android.e.view.CroppedImageView;
import com.qualara.android.e.view.PlaceholderImageView;

import java.util.List;

/**
 * The shows tab: lists the shows' video galleries. Choosing a show hides this list and shows the
 * show's videos in a VideosFragment under the same tag, with the show's title as the activity
 * title (VideosAdapter hands that title on to the articles it opens); Back returns to the list.
 */
public class ShowsListViewFragment extends EOnlineBaseFragment implements LoaderManager.LoaderCallbacks<LoaderResult<List<VideoGallery>>> {

	protected static final String TAG = "ShowsListViewFragment";

	private ListView mListView;

	/** {@inheritDoc} */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setRefreshActionItemState(true);
		// restartLoader rather than initLoader, so each creation of the activity runs a fresh load
		// instead of reusing an earlier result.
		getLoaderManager().restartLoader(0, null, this);
	}

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_view, null);

		mListView = (ListView) view.findViewById(R.id.list);
		mListView.setOnItemClickListener(mOnItemClickListener);
		return view;
	}

	/**
	 * Back from a show: the tab's titles again, and no error view left by the show's videos. Not
	 * when Back only pops the show of a tab the user has already left (this list is then removed).
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Both titles are reset: onItemClick replaced the activity title with the show's title,
		// and the action bar title is set from this fragment's tag.
		if (!hidden && isAdded()) {
			getActivity().setTitle(R.string.app_name);
			// The tag this fragment was added under is shown as the action bar title.
			getSherlockActivity().getSupportActionBar().setTitle(getTag());
			hideErrorMessage();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void refreshData() {
		setRefreshActionItemState(true);
		// The same two steps as onActivityCreated; onLoadFinished turns the indicator off again.
		getLoaderManager().restartLoader(0, null, this);
	}

	/** {@inheritDoc} */
	@Override
	public Loader<LoaderResult<List<VideoGallery>>> onCreateLoader(int id, Bundle args) {
		ShowsLoader loader = new ShowsLoader(getActivity());
		// forceLoad starts the background load at once instead of relying on the loader to start
		// itself.
		loader.forceLoad();
		return loader;
	}

	/** {@inheritDoc} */
	@Override
	public void onLoadFinished(Loader<LoaderResult<List<VideoGallery>>> loader, LoaderResult<List<VideoGallery>> result) {
		// The indicator is turned off for success and failure alike.
		setRefreshActionItemState(false);
		Exception e = result.getException();
		if (e == null) {
			hideErrorMessage();
			// A new adapter is built for each result, so a refresh replaces all rows; a null data
			// list shows an empty list.
			mListView.setAdapter(new ShowsAdapter(getActivity(), result.getData()));
		}
		else {
			showErrorMessage(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onLoaderReset(Loader<LoaderResult<List<VideoGallery>>> loader) {
		// Does nothing
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// VideosFragment loads the show's video feed from "lu" and passes "ratt" on to the
			// articles it opens.
			VideoGallery show = (VideoGallery) parent.getItemAtPosition(position);
			Bundle args = new Bundle();
			args.putString(Extra.LINK_URL, show.getLinkUrl());
			args.putString(Extra.RHYTHM_AD_TARGETING_TARGET, show.getAdTargetting());
			// onHiddenChanged puts the app name back when Back returns to this list.
			getActivity().setTitle(show.getTitle());
			// Hiding instead of replacing keeps this fragment's views and loaded rows. Back pops
			// the whole transaction: it removes the VideosFragment and unhides this list, which
			// calls onHiddenChanged with false.
			getFragmentManager().beginTransaction()
					.hide(ShowsListViewFragment.this)
					.add(R.id.fragment_container, VideosFragment.newInstance(args), getTag())
					.addToBackStack(null)
					.commit();
		}
	};

	/**
	 * One row per show: its background image and title.
	 */
	private static class ShowsAdapter extends BaseAdapter {

		/**
		 * Used to compute the full screen width that each row's image is sized to.
		 */
		private final Activity mActivity;
		private final List<VideoGallery> mItems;
		private final AQuery mAquery;

		static class ViewHolder {
			PlaceholderImageView image;
			TextView title;
		}

		public ShowsAdapter(Activity activity, List<VideoGallery> items) {
			mActivity = activity;
			mItems = items;
			mAquery = new AQuery(activity);
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
				holder = new ViewHolder();
				holder.image = (PlaceholderImageView) convertView.findViewById(R.id.video_image);
				// Done only when a row is inflated; recycled rows keep the size they already have.
				holder.image.setSizeByRatio(CroppedImageView.RATIO_SIXTEEN_BY_NINE, CroppedImageView.getFullScreenWidth(mActivity, 0));
				holder.title = (TextView) convertView.findViewById(R.id.video_title);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			final VideoGallery show = (VideoGallery) getItem(position);
			// Unlike the news rows, the small background image is memory- and file-cached, and no
			// ratio argument is passed.
			mAquery.recycle(convertView).id(holder.image).image(show.getSmallBackgroundImageUrl(), true, true, 0, 0, null, AQuery.FADE_IN_NETWORK);
			holder.title.setText(show.getTitle());

			return convertView;
		}
	}
}
