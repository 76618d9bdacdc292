/*
 * Carries one ad placement's settings (type, provider, id, time, frequency and three Sas fields)
 * and moves them across Android Parcels. writeToParcel emits the eight fields in a fixed order,
 * and CREATOR rebuilds an Ad through the Parcel constructor, which reads them back in that same
 * order. toString dumps every field for logging.
 */
package com.qualara.android.e.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Ad implements Parcelable {

	/**
	 * Candidate values for the type field; this class never checks mType against them, so any
	 * string can be stored.
	 */
	public static final String BANNER = "banner";
	public static final String VIDEO_PREROLL = "video_preroll";
	public static final String IMAGE_INTERSTITIAL = "image_interstitial";
	public static final String LAUNCH_INTERSTITIAL = "launch_interstitial";
	public static final String ARTICLE_INTERSTITIAL = "article_interstitial";
	
	private String mType;
	private String mProvider;
	private String mId;
	private String mTime;
	/**
	 * Plain int, so an Ad built with the no-argument constructor has frequency 0 until
	 * setFrequency is called; the same holds for mSasFormatId.
	 */
	private int mFrequency;
	
	private String mSasPageId;
	private int mSasFormatId;
	private String mSasTarget;
	
	public Ad() {
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them: type, provider, id, time,
	 * frequency, page id, format id, target. A new field must go at the same position in both
	 * methods, or every later value is read from the wrong slot.
	 */
	public Ad(Parcel in) {
		mType = in.readString();
		mProvider = in.readString();
		mId = in.readString();
		mTime = in.readString();
		mFrequency = in.readInt();
		mSasPageId = in.readString();
		mSasFormatId = in.readInt();
		mSasTarget = in.readString();
	}

	public String getSasPageId() {
		return mSasPageId;
	}

	public void setSasPageId(String sasPageId) {
		mSasPageId = sasPageId;
	}

	public int getSasFormatId() {
		return mSasFormatId;
	}

	public void setSasFormatId(int sasFormatId) {
		mSasFormatId = sasFormatId;
	}

	public String getSasTarget() {
		return mSasTarget;
	}

	public void setSasTarget(String sasTarget) {
		mSasTarget = sasTarget;
	}

	public String getType() {
		return mType;
	}
	
	public void setType(String type) {
		this.mType = type;
	}
	
	public String getProvider() {
		return mProvider;
	}
	
	public void setProvider(String provider) {
		this.mProvider = provider;
	}
	
	public String getId() {
		return mId;
	}
	
	public void setId(String id) {
		this.mId = id;
	}
	
	public String getTime() {
		return mTime;
	}
	
	public void setTime(String time) {
		this.mTime = time;
	}
	
	public int getFrequency() {
		return mFrequency;
	}
	
	public void setFrequency(int frequency) {
		this.mFrequency = frequency;
	}

	@Override
	public int describeContents() {
		// Zero because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getType());
		dest.writeString(getProvider());
		dest.writeString(getId());
		dest.writeString(getTime());
		dest.writeInt(getFrequency());
		dest.writeString(getSasPageId());
		dest.writeInt(getSasFormatId());
		dest.writeString(getSasTarget());
	}
	
	/**
	 * Used by the Parcel framework to rebuild Ads; newArray only allocates a null-filled array of
	 * the requested size.
	 */
	public static final Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {
		public Ad createFromParcel(Parcel in) {
			return new Ad(in);	
		}
  
		public Ad[] newArray(int size) {
			return new Ad[size];		
	}
 };
 
@Override
public String toString() {
	StringBuilder retValue = new StringBuilder();
	
	// super.toString() is Object's class-name-and-hash form, so each Ad instance prints a distinct
	// prefix even when all fields match.
	retValue.append("Ad ( ")
		.append(super.toString()).append("    ")
		.append("mFrequency = ").append(this.mFrequency).append("    ")
		.append("mId = ").append(this.mId).append("    ")
		.append("mProvider = ").append(this.mProvider).append("    ")
		.append("mSasFormatId = ").append(this.mSasFormatId).append("    ")
		.append("mSasPageId = ").append(this.mSasPageId).append("    ")
		.append("mSasTarget = ").append(this.mSasTarget).append("    ")
		.append("mTime = ").append(this.mTime).append("    ")
		.append("mType = ").append(this.mType).append("    ")
		.append(" )");
	
	return retValue.toString();
}


}
