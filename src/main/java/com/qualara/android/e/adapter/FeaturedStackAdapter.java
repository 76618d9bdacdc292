/*
 * Binds a list of MediaItem objects to views inflated from item_featured. Each view shows a play
 * button for videos, a photo or news icon for other types, the title, the date, an optional banner
 * tape and a thumbnail loaded through AQuery. The list is held by reference and replaced by
 * setItems, which does not call notifyDataSetChanged itself.
 */
package com.qualara.android.e.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.eonline.mx.E.R;
import com.qualara.android.e.api.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class FeaturedStackAdapter extends BaseAdapter {

	private final AQuery mAquery;

	private List<MediaItem> mItems = new ArrayList<MediaItem>();

	public FeaturedStackAdapter(Context context, List<MediaItem> items) {

		mAquery = new AQuery(context);
		setItems(items);
	}

	public void setItems(List<MediaItem> items) {
		mItems = items;
	}

	/**
	 * Requires the list given to the constructor or setItems to be an ArrayList; any other List
	 * type makes this cast throw ClassCastException.
	 */
	public ArrayList<MediaItem> getItems() {
		return (ArrayList<MediaItem>) mItems;
	}

	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mItems != null ? mItems.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Recycled views reuse the ViewHolder stored as their tag, which skips the findViewById
		// lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_featured, null);
			holder = new ViewHolder();
			holder.desc = (TextView) convertView.findViewById(R.id.description);
			holder.tape = (TextView) convertView.findViewById(R.id.tape);
			holder.timeStamp = (TextView) convertView.findViewById(R.id.timeStamp);
			holder.thumb = (ImageView) convertView.findViewById(R.id.thubmnail);
			holder.playButton = (ImageView) convertView.findViewById(R.id.btn_play);
			holder.mediaTypeIcon = (ImageView) convertView.findViewById(R.id.iconMediaType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MediaItem item = (MediaItem) getItem(position);

		if (item.isType(MediaItem.VIDEO)) {
			// Video
			holder.mediaTypeIcon.setVisibility(View.GONE);
			holder.playButton.setVisibility(View.VISIBLE);
		} else if (item.isType(MediaItem.PHOTO)) {
			// Photo Gallery
			holder.mediaTypeIcon.setVisibility(View.VISIBLE);
			holder.playButton.setVisibility(View.GONE);
			holder.mediaTypeIcon.setImageResource(R.drawable.ic_action_photos);
		} else {
			// News
			holder.mediaTypeIcon.setVisibility(View.VISIBLE);
			holder.playButton.setVisibility(View.GONE);
			holder.mediaTypeIcon.setImageResource(R.drawable.ic_action_news);
		}

		holder.desc.setText(item.getTitle());

		// Hidden first because a recycled view may still show the previous item's banner.
		holder.tape.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(item.getBanner())) {
			holder.tape.setText(item.getBanner());
			holder.tape.setVisibility(View.VISIBLE);
		}

		holder.desc.setText(item.getTitle());
		holder.timeStamp.setText(item.getDate());

		// recycle points the shared AQuery at this view. The two true flags turn on AQuery's
		// memory and file caches for the thumbnail.
		AQuery aq = mAquery.recycle(convertView);
		aq.id(holder.thumb).image(item.getImageUrl(), true, true);

		return convertView;
	}

	static class ViewHolder {
		TextView desc;
		TextView timeStamp;
		TextView tape;
		ImageView thumb;
		ImageView playButton;
		ImageView mediaTypeIcon;
	}

}
