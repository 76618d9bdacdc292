/*
 * Holds one start-to-end timestamp pair, which DailyLiveStream collects in its day list and
 * parcels as a typed list.
 */
package com.qualara.android.e.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveStreamDay implements Parcelable {
	
	/**
	 * Both values are unparsed strings; no ordering between start and end is checked.
	 */
	private String mStartTimestamp;
	private String mEndTimestamp;
	
	public LiveStreamDay() {
		// No Op
	}
	
	/**
	 * Start is read before end, matching writeToParcel; DailyLiveStream's readTypedList calls this
	 * through CREATOR once for each list entry.
	 */
	public LiveStreamDay(Parcel in) {
		setStartTimestamp(in.readString());
		setEndTimestamp(in.readString());
	}
		
	public String getStartTimestamp() {
		return mStartTimestamp;
	}
	
	public void setStartTimestamp(String startTimestamp) {
		this.mStartTimestamp = startTimestamp;
	}
	
	public String getEndTimestamp() {
		return mEndTimestamp;
	}
	
	public void setEndTimestamp(String endTimestamp) {
		this.mEndTimestamp = endTimestamp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mStartTimestamp);
		dest.writeString(mEndTimestamp);
	}
	
	/**
	 * newArray returns an array of nulls; only createFromParcel builds instances.
	 */
	public static final Parcelable.Creator<LiveStreamDay> CREATOR = new Parcelable.Creator<LiveStreamDay>() {
		public LiveStreamDay createFromParcel(Parcel in) {
			return new LiveStreamDay(in);	
		}
  
		public LiveStreamDay[] newArray(int size) {
			return new LiveStreamDay[size];		
	}
 };
 
@Override
public String toString() {
	StringBuilder retValue = new StringBuilder();
	
	retValue.append("LiveStreamDay ( ")
		.append(super.toString()).append("    ")
		.append("mEndTimestamp = ").append(this.mEndTimestamp).append("    ")
		.append("mStartTimestamp = ").append(this.mStartTimestamp).append("    ")
		.append(" )");
	
	return retValue.toString();
}


}
