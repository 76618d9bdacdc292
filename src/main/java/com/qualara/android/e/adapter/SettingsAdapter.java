/*
 * Shows a list of strings in the platform's one-line list item. It reuses recycled rows, writes
 * each string into their text1 view and uses positions as item ids.
 */
package com.qualara.android.e.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One plain text row per settings entry.
 */
public class SettingsAdapter extends BaseAdapter {

	private final List<String> mItems;

	public SettingsAdapter(List<String> items) {
		mItems = items;
	}

	@Override
	public int getCount() {
		// There is no null check, so the list given to the constructor must not be null.
		return mItems.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mItems.get(position));
		return convertView;
	}
}
