/*
 * Shows a list of related media items, each row with a 16:9 image loaded through AQuery, the item
 * title, and a play icon only for videos. The list reference is held as given, and a null list
 * yields zero rows.
 */
package com.qualara.android.e.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.eonline.mx.E.R;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.view.CroppedImageView;
import com.qualara.android.e.view.PlaceholderImageView;

import java.util.List;

public class RelatedAdapter extends BaseAdapter
{
	private final List<MediaItem> mItems;
	private final AQuery mAquery;

	static class ViewHolder
	{
		PlaceholderImageView image;
		TextView description;
		ImageView playButtonImage;
	}

	public RelatedAdapter(final Context context, final List<MediaItem> items)
	{
		super();
		mItems = items;
		mAquery = new AQuery(context);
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
			convertView = inflater.inflate(R.layout.item_related, parent, false);
			holder = new ViewHolder();		
			holder.image = (PlaceholderImageView) convertView.findViewById(R.id.related_image);
			// Sized once at inflation from a 16:9 ratio and the gallery item width dimension, so
			// recycled rows keep that size.
			holder.image.setSizeByRatio(CroppedImageView.RATIO_SIXTEEN_BY_NINE, (int) convertView.getContext().getResources().getDimension(R.dimen.more_gallery_item_width));
			holder.image.enableCrop(false);
			holder.description = (TextView) convertView.findViewById(R.id.related_description);
			holder.playButtonImage = (ImageView) convertView.findViewById(R.id.related_btn_play);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Rebinds the shared AQuery to this row so its lookups and image request target the
		// recycled view.
		final AQuery aq = mAquery.recycle(convertView);
		final MediaItem item = (MediaItem) getItem(position);

		// Hidden first since a recycled row may come from a video item.
		holder.playButtonImage.setVisibility(View.GONE);
		if (item.isType(MediaItem.VIDEO))
		{
			holder.playButtonImage.setVisibility(View.VISIBLE);
		}

		// description
		holder.description.setText(item.getTitle());

		// image				
		aq.id(holder.image).image(item.getImageUrl(), false, true, 0, 0, null, AQuery.FADE_IN_NETWORK, 1.0f);

		return convertView;
	}
}
