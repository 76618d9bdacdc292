/*
 * Carries a category between components as a Parcelable. writeToParcel writes the key and then the
 * name, and the Parcel constructor reads them back in that same order, so adding a field means
 * changing both together. CREATOR is what the platform calls to rebuild single instances and
 * arrays.
 */
package com.qualara.android.e.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news category: its key (also used as the push tag) and its display name.
 */
public class Category implements Parcelable {

	private String mKey;
	private String mName;

	public Category() {
		// No Op
	}

	/**
	 * Reads key then name, matching writeToParcel.
	 */
	public Category(Parcel in) {
		setKey(in.readString());
		setName(in.readString());
	}

	public String getKey() {
		return mKey;
	}

	public void setKey(String key) {
		this.mKey = key;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mKey);
		dest.writeString(mName);
	}

	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		public Category createFromParcel(Parcel in) {
			return new Category(in);
		}

		public Category[] newArray(int size) {
			return new Category[size];
		}
	};
}
