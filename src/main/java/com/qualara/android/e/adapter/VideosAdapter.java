/*
 * Lists video items as full-width 16:9 images with titles; tapping a row's info area opens
 * ArticleActivity in video mode with the whole list, the tapped index, the feed URL and ad
 * targeting values. The adapter is itself the click listener, and each bind stores the row
 * position in the info view's tag for onClick to read. The fragment must be attached to an
 * activity when rows are built or clicked, and must have arguments when clicked.
 */
package com.qualara.android.e.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.eonline.mx.E.R;
import com.qualara.android.e.activity.ArticleActivity;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.fragment.EOnlineBaseFragment;
import com.qualara.android.e.view.CroppedImageView;
import com.qualara.android.e.view.PlaceholderImageView;

import java.util.ArrayList;
import java.util.List;

public class VideosAdapter extends BaseAdapter implements View.OnClickListener
{
	private final List<MediaItem> mItems;
	private final AQuery mAquery;
	private final EOnlineBaseFragment mFragment;
	private final String mFeedUrl;

	static class ViewHolder
	{
		PlaceholderImageView image;
		TextView title;
		View videoInfo;
	}

	public VideosAdapter(final EOnlineBaseFragment fragment, final Context context, final List<MediaItem> items, final String feedUrl)
	{
		super();
		mFragment = fragment;
		mItems = items;
		mFeedUrl = feedUrl;
		mAquery = new AQuery(context);
	}

	/**
	 * The list passed to the constructor must be an ArrayList, or this cast throws when a row is
	 * clicked.
	 */
	public ArrayList<MediaItem> getItems()
	{
		return (ArrayList<MediaItem>) mItems;
	}

	@Override
	public int getCount()
	{
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(final int position)
	{
		return mItems == null ? null : mItems.get(position);
	}

	@Override
	public long getItemId(final int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.item_video, parent, false);
			holder = new ViewHolder();
			holder.image = (PlaceholderImageView) convertView.findViewById(R.id.video_image);
			// Width comes from the fragment activity's screen width and height from the 16:9
			// ratio, set once per inflated view.
			holder.image.setSizeByRatio(CroppedImageView.RATIO_SIXTEEN_BY_NINE, CroppedImageView.getFullScreenWidth(mFragment.getActivity(), 0));
			holder.title = (TextView) convertView.findViewById(R.id.video_title);
			holder.videoInfo = convertView.findViewById(R.id.video_info);
			convertView.setTag(holder);
			// Registered only once per inflated view; the position tag set below changes on every
			// bind instead.
			holder.videoInfo.setOnClickListener(this);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		final MediaItem item = (MediaItem) getItem(position);
		final AQuery aq = mAquery.recycle(convertView);

		// image
		aq.id(holder.image).image(item.getImageUrl(), true, true, 0, 0, null, AQuery.FADE_IN_NETWORK);

		holder.title.setText(item.getTitle());
		// Refreshed on each bind so a recycled row opens the item it now shows, not the one it was
		// created for.
		holder.videoInfo.setTag(Integer.valueOf(position));

		return convertView;
	}

	@Override
	public void onClick(final View view)
	{
		// Reads the Integer position stored in getView; a view without that tag would fail the
		// cast.
		final int position = (Integer) view.getTag();
		final Intent intent = new Intent(view.getContext(), ArticleActivity.class);
		intent.putExtra(Extra.LINK_URL, mFeedUrl);
		intent.putExtra(Extra.IS_VIDEO, true);
		// Sends the full list plus the tapped index rather than a single item.
		intent.putParcelableArrayListExtra(Extra.MEDIA_ITEMS, getItems());
		intent.putExtra(Extra.ARTICLE_INDEX, position);
		// title
		intent.putExtra(Extra.TITLE, mFragment.getActivity().getTitle());
		
		// Needs the fragment's arguments to be set, or getString is called on null.
		intent.putExtra(Extra.RHYTHM_AD_TARGETING_TARGET, mFragment.getArguments().getString(Extra.RHYTHM_AD_TARGETING_TARGET));
		// The ad targeting id reuses the activity title, the same value sent as the title.
		intent.putExtra(Extra.RHYTHM_AD_TARGETING_ID, mFragment.getActivity().getTitle());

		view.getContext().startActivity(intent);
	}
}
