/*
 * Binds a list of MediaItem to rows inflated from the news item layout, reusing recycled rows
 * through a ViewHolder kept as the row's tag. Only the thumbnail, title and date are filled on
 * each bind. The author text is cleared on every bind, and the banner tape and play button are
 * hidden once, when a row is inflated.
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

import java.util.List;

/**
 * The list of extra segments, one news-style row (thumbnail and title) per item.
 */
public class ExtrasAdapter extends BaseAdapter {

	private final List<MediaItem> mItems;
	private final AQuery mAquery;

	public ExtrasAdapter(Context context, List<MediaItem> items) {
		mItems = items;
		mAquery = new AQuery(context);
	}

	@Override
	public int getCount() {
		// A null list gives an empty list instead of failing.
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
			holder = new ViewHolder();
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			// Extras carry no banner and are never videos.
			convertView.findViewById(R.id.tape).setVisibility(View.GONE);
			convertView.findViewById(R.id.btn_play).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MediaItem item = (MediaItem) getItem(position);
		holder.title.setText(item.getTitle());
		holder.date.setText(item.getDate());
		// Cleared on every bind, so a recycled row keeps no text from earlier content.
		holder.author.setText(null);
		// recycle points this AQuery at the row, so id() finds the thumbnail inside it. The image
		// uses no memory or file cache, no target width, no fallback and no preset, and fades in
		// only when it came from the network.
		mAquery.recycle(convertView).id(holder.thumb).image(item.getImageUrl(), false, false, 0, 0, null, AQuery.FADE_IN_NETWORK, 1f);

		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView date;
		TextView author;
		ImageView thumb;
	}
}
