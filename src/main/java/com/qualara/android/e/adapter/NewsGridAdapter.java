/*
 * Backs a two-column grid. The first row holds the caller's square header view and a transparent
 * dummy one pixel wide. Then comes one item_grid cell per MediaItem and, while LoadMoreManager
 * reports more pages, padding cells and a loading footer. getItemViewType and getCount agree on
 * this layout, getItem shifts positions by two, and getView requests the next page whenever it
 * builds the footer. The header, dummy and footer are disabled for clicks.
 */
package com.qualara.android.e.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

public class NewsGridAdapter extends BaseAdapter {

	public static final int NB_COLS = 2;

	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_HEADER_DUMMY = 1;
	private static final int VIEW_TYPE_NORMAL = 2;
	private static final int VIEW_TYPE_FOOTER = 3;

	// LoadMoreManager
	private final LoadMoreManager mLoadMoreManager;

	private List<MediaItem> mItems;

	private final Context mContext;
	private final AQuery mAquery;
	private int mHeaderWidth;
	private View mHeaderView;
	private View mHeaderDummy;

	public NewsGridAdapter(Activity ctx, View headerView, int coverMargin, LoadMoreManager loadMoreManager) {
		mContext = ctx;
		mLoadMoreManager = loadMoreManager;
		mAquery = new AQuery(mContext);
		mHeaderView = headerView;
		DisplayMetrics dm = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mHeaderWidth = dm.widthPixels - coverMargin;
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(mHeaderWidth, mHeaderWidth));

		if (mHeaderDummy == null) {
			mHeaderDummy = new View(ctx);
			// One pixel wide and as tall as the header, so it fills the second cell of the header
			// row without showing anything.
			mHeaderDummy.setLayoutParams(new AbsListView.LayoutParams(1, mHeaderWidth));
			mHeaderDummy.setBackgroundColor(Color.TRANSPARENT);
		}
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
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		int type = VIEW_TYPE_NORMAL;

		// Positions 0 and 1 become VIEW_TYPE_HEADER and VIEW_TYPE_HEADER_DUMMY directly by value.
		if (position < 2) {
			type = position;
		} else if (mLoadMoreManager.hasMorePages() && position == getCount() - 1) {
			type = VIEW_TYPE_FOOTER;
		}

		return type;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mItems != null) {
			// '+2' for header (1)= One regular view(for render) (2)=One dummy view (for set
			// a 100% clickable main header)
			count = mItems.size() + 2;
			if (mLoadMoreManager.hasMorePages()) {
				// For footver view to be display in last line aligned with the left, we add
				// empty views to fill the line witch are no displayed
				int nbEmptyCells = mItems.size() % 2;
				// And then finally + 1 footer
				count = count + 1 + nbEmptyCells;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int realPosition = position - 2;
		// The padding cell maps to index size, so it yields null and getView shows it invisible.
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

					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid, null);

					holder = new ViewHolder();

					holder.thumb = (ImageView) convertView.findViewById(R.id.thumbnail);
					holder.desc = (TextView) convertView.findViewById(R.id.description);
					holder.playButtonImage = (ImageView) convertView.findViewById(R.id.btn_play);
					holder.subDesc = (TextView) convertView.findViewById(R.id.subDesc);
					holder.tapeBreaking = (ImageView) convertView.findViewById(R.id.imgTapeBreaking);
					holder.tapeExclusive = (ImageView) convertView.findViewById(R.id.imgTapeExclusive);
					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// All three are reset because a recycled cell may still carry the previous item's
				// badge; this adapter never shows subDesc.
				holder.subDesc.setVisibility(View.GONE);
				holder.tapeBreaking.setVisibility(View.GONE);
				holder.tapeExclusive.setVisibility(View.GONE);

				final AQuery aq = mAquery.recycle(convertView);

				final MediaItem item = (MediaItem) getItem(position);

				if (item != null) {
					convertView.setVisibility(View.VISIBLE);
					if (item.isType(MediaItem.VIDEO)) {
						holder.playButtonImage.setVisibility(View.VISIBLE);
					} else {
						holder.playButtonImage.setVisibility(View.GONE);
					}

					holder.desc.setText(item.getTitle());

					aq.id(holder.thumb).image(item.getImageUrl(), true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, 1f);

					String banner = item.getBanner();

					if (!TextUtils.isEmpty(banner)) {
						// The badge is chosen by the banner's first two letters, ignoring case.
						// "Exclusive" shows the exclusive tape, "BREAKING" shows the breaking
						// tape, and any other text shows neither.
						banner = banner.toLowerCase();
						if (banner.startsWith("ex")) {
							holder.tapeExclusive.setVisibility(View.VISIBLE);
						} else if (banner.startsWith("br")) {
							holder.tapeBreaking.setVisibility(View.VISIBLE);
						}
					}
				} else {
					convertView.setVisibility(View.INVISIBLE);
				}

				view = convertView;

				break;

			case VIEW_TYPE_HEADER:
				view = mHeaderView;
				break;
			case VIEW_TYPE_HEADER_DUMMY:
				view = mHeaderDummy;
				break;

			case VIEW_TYPE_FOOTER:
				// View for loading more previous items
				mLoadMoreManager.loadMore();
				View vLoading = convertView;

				if (vLoading == null) {
					vLoading = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_more, null);
					// The footer's layout width is set to the header width.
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
		ImageView playButtonImage;
		TextView desc;
		TextView subDesc;
		ImageView thumb;
		ImageView tapeBreaking;
		ImageView tapeExclusive;
	}

}
