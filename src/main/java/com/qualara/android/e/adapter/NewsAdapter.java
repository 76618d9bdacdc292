/*
 * Backs a list whose first row is a caller-supplied header view, then one item_news row per
 * MediaItem and, while LoadMoreManager reports more pages, a loading footer. The header is made
 * square, with each side equal to the screen width minus coverMargin. getItemViewType maps
 * positions to these three row kinds, getCount and getItem shift by one for the header, and
 * getView asks the manager to load more whenever it builds the footer. Header and footer rows are
 * disabled, so only item rows are clickable.
 */
package com.qualara.android.e.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.eonline.mx.E.R;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.util.LoadMoreManager;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_NORMAL = 1;
	private static final int VIEW_TYPE_FOOTER = 2;

	// LoadMoreManager
	private final LoadMoreManager mLoadMoreManager;

	private List<MediaItem> mItems;

	private final Context mContext;
	private final AQuery mAquery;
	private final int mHeaderWidth;
	private View mHeaderView;

	public NewsAdapter(Activity ctx, View headerView, int coverMargin, LoadMoreManager loadMoreManager) {
		mContext = ctx;
		mLoadMoreManager = loadMoreManager;
		mAquery = new AQuery(mContext);
		mHeaderView = headerView;
		DisplayMetrics dm = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// On a display 1080 pixels wide with a coverMargin of 40, the header is 1040 by 1040
		// pixels.
		mHeaderWidth = dm.widthPixels - coverMargin;
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(mHeaderWidth, mHeaderWidth));
	}

	public void setItems(List<MediaItem> items) {
		mItems = items;
	}

	public ArrayList<MediaItem> getItems() {
		return (ArrayList<MediaItem>) mItems;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == VIEW_TYPE_NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		int type = VIEW_TYPE_NORMAL;

		// Position 0 becomes VIEW_TYPE_HEADER, whose value is 0. With 5 items and more pages,
		// getCount is 7: positions 1 to 5 are items and 6 is the footer.
		if (position < 1) {
			type = position;
		} else if (mLoadMoreManager.hasMorePages() && position == getCount() - 1) {
			type = VIEW_TYPE_FOOTER;
		}

		return type;
	}

	@Override
	public int getCount() {
		// '+1' for header
		return mItems != null ? mItems.size() + 1 + (mLoadMoreManager.hasMorePages() ? 1 : 0) : 0;
	}

	@Override
	public Object getItem(int position) {

		// Position 1 maps to list index 0. A position one past the last item maps past the end and
		// yields null.
		int realPosition = position - 1;
		return (realPosition < mItems.size() ? mItems.get(realPosition) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);

		View view;
		switch (viewType) {
			default:
			case VIEW_TYPE_NORMAL:
				ViewHolder holder;
				if (convertView == null) {

					convertView = LayoutInflater.from(parent.getContext()).inflate(
							R.layout.item_news, null);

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

				final AQuery aq = mAquery.recycle(convertView);

				final MediaItem item = (MediaItem) getItem(position);

				holder.tape.setVisibility(View.GONE);

				// A position that getItem returns as null keeps its row in place but makes it
				// invisible.
				if (item != null) {
					convertView.setVisibility(View.VISIBLE);
					if (item.isType(MediaItem.VIDEO)) {
						holder.playButtonImage.setVisibility(View.VISIBLE);
					} else {
						holder.playButtonImage.setVisibility(View.GONE);
					}
					holder.title.setText(item.getTitle());
					holder.date.setText(item.getDate());

					String authorName = item.getAuthor();
					if (authorName != null && authorName.length() > 0) {
						holder.author.setText("by " + item.getAuthor());
					} else {
						holder.author.setText(" ");
					}

					// Both cache flags are off for these thumbnails.
					aq.id(holder.thumb).image(item.getImageUrl(), false, false, 0, 0, null, AQuery.FADE_IN_NETWORK, 1f);

					String banner = item.getBanner();
					if (!TextUtils.isEmpty(banner)) {
						holder.tape.setText(banner);
						holder.tape.setVisibility(View.VISIBLE);
					}
				} else {
					convertView.setVisibility(View.INVISIBLE);
				}

				view = convertView;

				break;

			case VIEW_TYPE_HEADER:
				view = mHeaderView;
				break;

			case VIEW_TYPE_FOOTER:
				// View for loading more previous items
				mLoadMoreManager.loadMore();
				View vLoading = convertView;

				if (vLoading == null) {
					vLoading = LayoutInflater.from(parent.getContext()).inflate(
							R.layout.loading_more, null);
					// The footer gets the same width as the header.
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(mHeaderWidth,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					vLoading.setLayoutParams(params);
				}
				view = vLoading;
				break;
		}

		return view;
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
