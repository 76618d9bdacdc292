/*
 * The owner hands over the list with setItems. getCount adds one footer position after the items
 * while the LoadMoreManager reports more pages. Binding that footer calls loadMore, so the next
 * page is requested as soon as the list scrolls the footer into view. hasMorePages therefore
 * decides both whether the footer exists and whether further requests happen. Item rows show
 * title, date, author, thumbnail, an optional banner tape and a play button for videos.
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
import com.qualara.android.e.util.LoadMoreManager;

import java.util.ArrayList;
import java.util.List;

/**
 * News list without a header: items from position 0, and a loading footer last only while more
 * pages exist. Showing the footer asks the LoadMoreManager for the next page.
 */
public class ExtrasNewsAdapter extends BaseAdapter {

	private static final int VIEW_TYPE_NORMAL = 0;
	private static final int VIEW_TYPE_FOOTER = 1;

	private final LoadMoreManager mLoadMoreManager;
	private final AQuery mAquery;

	private List<MediaItem> mItems;

	public ExtrasNewsAdapter(Context context, LoadMoreManager loadMoreManager) {
		mLoadMoreManager = loadMoreManager;
		mAquery = new AQuery(context);
	}

	public void setItems(List<MediaItem> items) {
		mItems = items;
	}

	public ArrayList<MediaItem> getItems() {
		// The loaders hand over ArrayLists.
		return (ArrayList<MediaItem>) mItems;
	}

	@Override
	public boolean isEnabled(int position) {
		// The footer can be neither clicked nor selected.
		return getItemViewType(position) == VIEW_TYPE_NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep ListView from handing a footer view to an item position or the other
		// way round, so a recycled item row carries a ViewHolder tag.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// With 5 items, positions 0 to 4 are items and position 5 is the footer.
		return position < mItems.size() ? VIEW_TYPE_NORMAL : VIEW_TYPE_FOOTER;
	}

	@Override
	public int getCount() {
		// Example: 20 items with more pages gives 21 rows. On the last page the footer goes away
		// and 20 rows remain. A null list shows nothing.
		return mItems != null ? mItems.size() + (mLoadMoreManager.hasMorePages() ? 1 : 0) : 0;
	}

	@Override
	public Object getItem(int position) {
		// The footer position yields null.
		return position < mItems.size() ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
			// Runs every time the footer is bound, which can happen more than once for the same
			// page.
			mLoadMoreManager.loadMore();
			if (convertView == null) {
				// The footer has no ViewHolder because nothing on it is bound.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_more, parent, false);
			}
			return convertView;
		}

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
			holder = new ViewHolder();
			holder.tape = (TextView) convertView.findViewById(R.id.tape);
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.playButtonImage = (ImageView) convertView.findViewById(R.id.btn_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MediaItem item = mItems.get(position);

		// Set on every bind because rows are recycled between video and non-video items.
		holder.playButtonImage.setVisibility(item.isType(MediaItem.VIDEO) ? View.VISIBLE : View.GONE);
		holder.title.setText(item.getTitle());
		holder.date.setText(item.getDate());
		final String author = item.getAuthor();
		// An empty or null author shows a single space rather than a bare "by"; an author A gives
		// "by A".
		holder.author.setText(TextUtils.isEmpty(author) ? " " : "by " + author);

		// The same AQuery call as in ExtrasAdapter: no caching, and a fade only for network loads.
		mAquery.recycle(convertView).id(holder.thumb).image(item.getImageUrl(), false, false, 0, 0, null, AQuery.FADE_IN_NETWORK, 1f);

		final String banner = item.getBanner();
		holder.tape.setText(banner);
		// Hidden when empty, so a reused row shows no blank tape.
		holder.tape.setVisibility(TextUtils.isEmpty(banner) ? View.GONE : View.VISIBLE);

		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView date;
		TextView author;
		TextView tape;
		ImageView thumb;
		ImageView playButtonImage;
	}
}
