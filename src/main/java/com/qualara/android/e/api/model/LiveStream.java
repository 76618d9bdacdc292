/*
 * Describes a single live stream window: start and end timestamps, a display message and a stream
 * URL, all strings. It is parceled as four strings in a fixed order. Config writes it behind a
 * presence flag and rebuilds it through CREATOR.
 */
package com.qualara.android.e.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveStream implements Parcelable {
	/**
	 * Timestamps are kept as raw strings; nothing here parses or compares them, so their format is
	 * whatever the caller stores.
	 */
	private String mStartTimestamp;
	private String mEndTimestamp;
	private String mDisplayMessage;
	private String mStreamUrl;
	
	public LiveStream() {
		// No Op
	}
	
	/**
	 * Reads start, end, message and URL in the same order writeToParcel writes them; swapping
	 * either side would put the message into a timestamp field.
	 */
	public LiveStream(Parcel in) {
		setStartTimestamp(in.readString());
		setEndTimestamp(in.readString());
		setDisplayMessage(in.readString());
		setStreamUrl(in.readString());
	}
	
	public String getStartTimestamp() {
		return mStartTimestamp;
	}
	
	public void setStartTimestamp(String liveStreamStartTimestamp) {
		this.mStartTimestamp = liveStreamStartTimestamp;
	}
	
	public String getEndTimestamp() {
		return mEndTimestamp;
	}
	
	public void setEndTimestamp(String liveStreamEndTimestamp) {
		this.mEndTimestamp = liveStreamEndTimestamp;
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mStartTimestamp);
		dest.writeString(mEndTimestamp);
		dest.writeString(mDisplayMessage);
		dest.writeString(mStreamUrl);
	}
	
	public static final Parcelable.Creator<LiveStream> CREATOR = new Parcelable.Creator<LiveStream>() {
		public LiveStream createFromParcel(Parcel in) {
			return new LiveStream(in);	
		}
  
		public LiveStream[] newArray(int size) {
			return new LiveStream[size];		
	}
 };
 
/**
 * Fields print in alphabetical order, not parcel order.
 */
@Override
public String toString() {
	StringBuilder retValue = new StringBuilder();
	
	retValue.append("LiveStream ( ")
		.append(super.toString()).append("    ")
		.append("mDisplayMessage = ").append(this.mDisplayMessage).append("    ")
		.append("mEndTimestamp = ").append(this.mEndTimestamp).append("    ")
		.append("mStartTimestamp = ").append(this.mStartTimestamp).append("    ")
		.append("mStreamUrl = ").append(this.mStreamUrl).append("    ")
		.append(" )");
	
	return retValue.toString();
}


}
