/*
 * Binds PhotoGallery objects to grid cells. The compact flag chooses item_grid_compact or
 * item_grid, and each cell shows a title, a fading network thumbnail and, in the US build, a
 * picture count line. The AQuery instance comes from the caller and is shared by all cells.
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
import com.qualara.android.e.EOnlineConfig;
import com.qualara.android.e.api.model.PhotoGallery;
import com.qualara.android.e.constants.Build;
import com.qualara.android.e.util.EOnlineUtil;

import java.util.List;

public class GalleriesAdapter extends BaseAdapter {

	private List<PhotoGallery> mItems;
	private AQuery mAquery;
	private final boolean mCompact;

	public GalleriesAdapter(Context context, AQuery aQuery, List<PhotoGallery> galleries) {
		this(context, aQuery, galleries, false);
	}

	public GalleriesAdapter(Context context, AQuery aQuery, List<PhotoGallery> galleries,
			boolean compact) {
		mItems = galleries;
		mAquery = aQuery;
		mCompact = compact;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems == null ? null : mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and change whenever the list changes.
		return position;
	}

	/**
	 * Drops the list and AQuery references; after this, getCount reports 0.
	 */
	public void cleanUp() {
		mItems = null;
		mAquery = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			final int layoutId = mCompact ? R.layout.item_grid_compact : R.layout.item_grid;
			convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
			holder = new ViewHolder();
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.desc = (TextView) convertView.findViewById(R.id.description);
			holder.subDesc = (TextView) convertView.findViewById(R.id.subDesc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AQuery aq = mAquery.recycle(convertView);

		final PhotoGallery item = (PhotoGallery) this.getItem(position);

		holder.desc.setText(item.getTitle());

		// FADE_IN_NETWORK fades in only images fetched from the network, and both cache flags are
		// on.
		aq.id(holder.thumb).image(item.getImageUrl(), true, true, 0, 0, null,
				AQuery.FADE_IN_NETWORK, 1f);
		// In other builds subDesc is never touched, so it keeps the visibility set in the layout.
		if (EOnlineConfig.BUILD.equals(Build.US)) {
			holder.subDesc.setVisibility(View.VISIBLE);
			holder.subDesc.setText(EOnlineUtil.formatWithCommas(item.getImageCount()) + " Pics");
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView desc;
		public TextView subDesc;
		public ImageView thumb;
	}

}
