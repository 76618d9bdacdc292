/*
 * Backs a list of checkable notification categories, in one of two modes fixed at construction. In
 * local mode every row starts checked, check changes only update the row's own flag and notify a
 * NotificationsListener, and commitUpdate later writes the checked rows to EOnlineApi as the local
 * categories. In the other mode each tick adds or removes that category in EOnlineApi at once, and
 * setCategories also builds the first-letter index that drives the row separators and
 * SectionIndexer fast scrolling.
 */
package com.qualara.android.e.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.eonline.mx.E.R;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NotificationsAdapter extends BaseAdapter implements SectionIndexer
{
	@SuppressWarnings("unused")
	private static final String TAG = NotificationsAdapter.class.getSimpleName();

	/**
	 * Rebuilt by setCategories; each entry copies only the name and key of a passed Category.
	 */
	private List<NotificationItem> mItems = new ArrayList<NotificationItem>();
	private final boolean mIsLocal;
	private NotificationsListener mNotificationsListener;

	/**
	 * Maps a separator label to the list position of the first category with that label, in list
	 * order rather than sorted order; it is filled only when not local, so in local mode no row
	 * shows a separator.
	 */
	private HashMap<String, Integer> mAlphaIndexer = new HashMap<String, Integer>();
	/**
	 * Labels of mAlphaIndexer sorted ascending; stays null in local mode, so getSections returns
	 * null there.
	 */
	private String[] mSections;

	static class ViewHolder
	{
		CheckBox checkBox;
		LinearLayout separator;
	}

	public interface NotificationsListener
	{
		public void onNotificationsChange(boolean containsChecked);
	}

	/**
	 * Category copy that also carries a check flag, which is the row state in local mode.
	 */
	private class NotificationItem extends Category
	{
		private boolean mChecked;

		public NotificationItem(boolean isChecked)
		{
			mChecked = isChecked;
		}

		public boolean isChecked()
		{
			return mChecked;
		}

		public void setChecked(boolean isChecked)
		{
			mChecked = isChecked;
		}
	}

	public NotificationsAdapter(final boolean isLocal)
	{
		super();
		mIsLocal = isLocal;
	}

	/**
	 * A null list is ignored and keeps the current rows. Each category name needs at least one
	 * character, since its first character picks the label. Example with names Beauty, Awards,
	 * Bravo: the index becomes B to 0 and A to 1, and the sections become A then B.
	 */
	public void setCategories(final List<Category> categories)
	{
		if (categories != null)
		{
			mItems.clear();
			if (!mIsLocal)
			{
				mAlphaIndexer.clear();
			}			
			for (int i = 0; i < categories.size(); i++)
			{
				final Category category = categories.get(i);
				// Local rows start checked; other rows start unchecked and show EOnlineApi state
				// instead of this flag.
				final NotificationItem notificationItem = new NotificationItem(mIsLocal);
				notificationItem.setName(category.getName());
				notificationItem.setKey(category.getKey());
				mItems.add(notificationItem);

				if (!mIsLocal)
				{
					// index the Category
					final String label = getSeparatorLabel(category.getName().charAt(0));
					// Keeps only the first position for a label, so later names with the same
					// letter do not move the separator.
					if (!mAlphaIndexer.containsKey(label))
					{
						mAlphaIndexer.put(label, i);
					}
				}
			}
			
			if (!mIsLocal)
			{
				// sort the alphaIndexing
				final Iterator<String> iterator = mAlphaIndexer.keySet().iterator();
				final ArrayList<String> list = new ArrayList<String>();
				while (iterator.hasNext())
				{
					// this just creates the list
					list.add(iterator.next());
				}
				// Natural string order puts # before the letters, since its character code is
				// lower.
				Collections.sort(list);
				mSections = new String[list.size()];
				list.toArray(mSections);
			}

			notifyDataSetChanged();
		}
	}

	public NotificationsListener getNotificationsListener()
	{
		return mNotificationsListener;
	}	

	public void setNotificationsListener(final NotificationsListener notificationsListener)
	{
		mNotificationsListener = notificationsListener;
	}

	@Override
	public int getCount()
	{
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(final int position)
	{
		return mItems.get(position);
	}

	@Override
	public long getItemId(final int position)
	{
		return position;
	}

	private String getSeparatorLabel(final char c)
	{
		// Digits and other non-letters all share the # label.
		return Character.isLetter(c) ? String.valueOf(c).toUpperCase() : "#";
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		ViewHolder holder;

		if (convertView == null)
		{
			final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.item_notifications, parent, false);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.chkNotif);
			holder.separator = (LinearLayout) convertView.findViewById(R.id.notifSeparator);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// configure view holder
		holder.separator.setVisibility(View.GONE);

		final NotificationItem item = (NotificationItem) getItem(position);
		final String label = getSeparatorLabel(item.getName().charAt(0));
		// The separator shows only on the row stored as the first one for its label.
		if (mAlphaIndexer.containsKey(label) && mAlphaIndexer.get(label) == position)
		{
			holder.separator.setVisibility(View.VISIBLE);
			final TextView txtSeparator = (TextView) holder.separator.findViewById(R.id.txtNotifSeparatorLabel);
			txtSeparator.setText(label);
		}		

		// Replaced on every bind, so a recycled checkbox never writes to the item it showed
		// before; it is set before setChecked below, so that call fires this listener whenever the
		// state changes.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
			{
				item.setChecked(isChecked);
				if (mIsLocal)
				{					
					if (mNotificationsListener != null)
					{
						mNotificationsListener.onNotificationsChange(containsChecked());
					}
				}
				else
				{
					if (isChecked)
					{																		
						EOnlineApi.getInstance().addLocalCategory(item);
					}
					else
					{
						EOnlineApi.getInstance().removeLocalCategory(item);	
					}
				}
			}
		});

		// Local rows read their own flag; other rows read whether EOnlineApi already holds the
		// category.
		holder.checkBox.setChecked(mIsLocal ? item.isChecked() : EOnlineApi.getInstance().hasLocalCategory(item));
		holder.checkBox.setText(item.getName());

		return convertView;
	}

	/**
	 * Acts only in local mode with rows present, replacing EOnlineApi's local categories with the
	 * checked rows, so call it once editing is done.
	 */
	public void commitUpdate()
	{
		if (!mItems.isEmpty() && mIsLocal)
		{
			final List<Category> categories = new ArrayList<Category>();
			for (final NotificationItem item : mItems)
			{
				if (item.isChecked())
				{
					categories.add(item);
				}
			}
			EOnlineApi.getInstance().setLocalCategories(categories);
		}
	}

	/**
	 * Unchecks every row's flag, redraws, and tells the listener nothing is checked; an empty list
	 * does nothing and sends no callback.
	 */
	public void clearAll()
	{
		if (!mItems.isEmpty())
		{
			for (final NotificationItem item : mItems)
			{
				item.setChecked(false);
			}
			
			notifyDataSetChanged();

			if (mNotificationsListener != null)
			{
				mNotificationsListener.onNotificationsChange(false);
			}
		}
	}

	/**
	 * Stops at the first checked row; an empty list gives false.
	 */
	public boolean containsChecked()
	{
		boolean result = false;
		if (!mItems.isEmpty())
		{
			for (final NotificationItem item : mItems)
			{
				if (item.isChecked())
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public int getPositionForSection(final int section)
	{
		// Returns 0 when there are no sections or the index is past the end; otherwise the first
		// position for that label, so in the setCategories example section 0 (A) gives 1.
		return mSections == null || section > mSections.length - 1 ? 0 : mAlphaIndexer.get(mSections[section]);
	}

	@Override
	public int getSectionForPosition(final int position)
	{
		return 0;
	}

	@Override
	public Object[] getSections()
	{
		return mSections;
	}
}
