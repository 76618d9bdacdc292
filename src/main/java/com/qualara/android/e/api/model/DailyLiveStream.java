/*
 * Describes a recurring live stream: a display message, a stream URL and a list of LiveStreamDay
 * windows. These are parceled in that order, with the days written as a typed list and rebuilt
 * with LiveStreamDay.CREATOR.
 */
package com.qualara.android.e.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DailyLiveStream implements Parcelable {
	private String mDisplayMessage;
	private String mStreamUrl;
	private List<LiveStreamDay> mDays;
	
	public DailyLiveStream() {
		mDays = new ArrayList<LiveStreamDay>();
	}
	
	public DailyLiveStream(Parcel in) {
		// The list must exist before readTypedList, which fills the given list rather than
		// returning a new one.
		mDays = new ArrayList<LiveStreamDay>();
		setDisplayMessage(in.readString());
		setStreamUrl(in.readString());
		in.readTypedList(mDays, LiveStreamDay.CREATOR);
	}
	
	public String getDisplayMessage() {
		return mDisplayMessage;
	}
	
	public void setDisplayMessage(String displayMessage) {
		this.mDisplayMessage = displayMessage;
	}
	
	public String getStreamUrl() {
		return mStreamUrl;
	}
	
	public void setStreamUrl(String streamUrl) {
		this.mStreamUrl = streamUrl;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so callers and addDay share the same entries.
	 */
	public List<LiveStreamDay> getDays() {
		return mDays;
	}
	
	/**
	 * Replaces the list that addDay appends to and that writeToParcel sends.
	 */
	public void setDays(List<LiveStreamDay> days) {
		this.mDays = days;
	}
	
	public void addDay(LiveStreamDay day) {
		mDays.add(day);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mDisplayMessage);
		dest.writeString(mStreamUrl);
		dest.writeTypedList(mDays);
	}
	
	public static final Parcelable.Creator<DailyLiveStream> CREATOR = new Parcelable.Creator<DailyLiveStream>() {
		public DailyLiveStream createFromParcel(Parcel in) {
			return new DailyLiveStream(in);	
		}
  
		public DailyLiveStream[] newArray(int size) {
			return new DailyLiveStream[size];		
	}
 };
 
@Override
public String toString() {
	StringBuilder retValue = new StringBuilder();
	
	retValue.append("DailyLiveStream ( ")
		.append(super.toString()).append("    ")
		.append("mDays = ").append(this.mDays).append("    ")
		.append("mDisplayMessage = ").append(this.mDisplayMessage).append("    ")
		.append("mStreamUrl = ").append(this.mStreamUrl).append("    ")
		.append(" )");
	
	return retValue.toString();
}


}
