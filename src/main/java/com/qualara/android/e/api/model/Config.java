/*
 * Holds the app configuration: the ad provider choice and ids, a string-to-string feed map,
 * optional live and daily live streams, share and rate details, and base URLs from which push
 * links are built. The Parcel constructor and writeToParcel mirror each other field by field.
 * Nested streams are written through their own writeToParcel and read back through their CREATORs,
 * each behind a presence flag. mCreationTime is fixed once, either from the clock at construction
 * or from the parcel, so a parceled copy keeps its original age.
 */
package com.qualara.android.e.api.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Config implements Parcelable {
	
	private static final String TAG = Config.class.getSimpleName();
	
	/**
	 * Expected values for mAdProvider; isAdProvider compares against them ignoring case.
	 */
	public static final String AD_PROVIDER_ADMARVEL = "admarvel";
	public static final String AD_PROVIDER_YOC = "yoc";
	public static final String AD_PROVIDER_RHYTHM = "rhythm";
	
	public static final String NEWS = "news";
	public static final String PHOTOS = "photos";
	public static final String VIDEOS = "videos";
	public static final String MORE = "more";
	
	public static final String CATEGORIES = "categories";
	public static final String STACK = "stack";
	public static final String MOREAPPS_ANDROID = "moreapps_android";
	public static final String EULA = "eula";
	public static final String PRIVACY = "privacy";
	public static final String SHARE_APP = "share_app";
	public static final String RATE_APP = "rate_app";
	public static final String ABOUT_E = "about_e";
	public static final String TERMS = "terms";
	public static final String COPYRIGHT = "copyright";
	
	private String mAdProvider;
	private String mRhythmAppId;
	private String mAdMarvelPartnerId;
	private String mAdConfigUrl;
	private Bundle mFeeds;
	private LiveStream mLiveStream;
	private DailyLiveStream mDailyLiveStream;
	private SettingsDetail mShareAppDetail;
	private SettingsDetail mRateAppDetail;
	private int mYocId;
	
	private String mNewsBasePushUrl;
	private String mGalleriesBasePushUrl;
	private String mVideosBasePushUrl;
	
	/**
	 * Final, so only a constructor can set it; the no-argument one stamps the current epoch
	 * milliseconds.
	 */
	private final long mCreationTime;
	
	public Config() {
		mCreationTime = System.currentTimeMillis();
		// Created here so addFeed and getFeed work on a fresh Config without a null check.
		mFeeds = new Bundle();
	}
	
	public Config(Parcel in) {
		setAdProvider(in.readString());
		setRhythmAppId(in.readString());
		setAdMarvelPartnerId(in.readString());
		setAdConfigUrl(in.readString());
		mCreationTime = in.readLong();
		// Pairs with the Bundle write that follows mCreationTime in writeToParcel; both must stay
		// at this position in the sequence.
		mFeeds = in.readBundle();
		// each stream is preceded by a presence flag
		if (in.readInt() != 0) {
			setLiveStream(LiveStream.CREATOR.createFromParcel(in));
		}
		if (in.readInt() != 0) {
			setDailyLiveStream(DailyLiveStream.CREATOR.createFromParcel(in));
		}
		setNewsBasePushUrl(in.readString());
		setGalleriesBasePushUrl(in.readString());
		setVideosBasePushUrl(in.readString());
		setYocId(in.readInt());
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mAdProvider);
		dest.writeString(mRhythmAppId);
		dest.writeString(mAdMarvelPartnerId);
		dest.writeString(mAdConfigUrl);
		dest.writeLong(mCreationTime);
		mFeeds.writeToParcel(dest, 0);
		
		// Writes 1 then the stream, or just 0, so the reader knows whether to call
		// LiveStream.CREATOR. Without the flag the reader would treat the next field's bytes as a
		// flag.
		if (mLiveStream != null) {
			dest.writeInt(1);
			mLiveStream.writeToParcel(dest, 0);
		} else {
			dest.writeInt(0);
		}
		
		if (mDailyLiveStream != null) {
			dest.writeInt(1);
			mDailyLiveStream.writeToParcel(dest, 0);
		} else {
			dest.writeInt(0);
		}
		
		dest.writeString(mNewsBasePushUrl);
		dest.writeString(mGalleriesBasePushUrl);
		dest.writeString(mVideosBasePushUrl);
		dest.writeInt(mYocId);
	}
	
	public DailyLiveStream getDailyLiveStream() {
		return mDailyLiveStream;
	}

	public void setDailyLiveStream(DailyLiveStream dailyLiveStream) {
		mDailyLiveStream = dailyLiveStream;
	}
	
	/**
	 * Appends the id directly to the base with no separator; for example a base of news/ and id 42
	 * gives news/42, so the base must already end with any separator the id needs.
	 */
	public String createNewsPushUrl(String newsId) {
		return mNewsBasePushUrl + newsId;
	}
	
	public int getYocId() {
		return mYocId;
	}

	public void setYocId(int yocId) {
		mYocId = yocId;
	}

	public String getNewsBasePushUrl() {
		return mNewsBasePushUrl;
	}

	public void setNewsBasePushUrl(String newsBasePushUrl) {
		mNewsBasePushUrl = newsBasePushUrl;
	}
	
	public String createGalleriesPushUrl(String galleryId) {
		return mGalleriesBasePushUrl + galleryId;
	}

	public String getGalleriesBasePushUrl() {
		return mGalleriesBasePushUrl;
	}

	public void setGalleriesBasePushUrl(String galleriesBasePushUrl) {
		mGalleriesBasePushUrl = galleriesBasePushUrl;
	}
	
	public String createVideosPushUrl(String videoId) {
		return mVideosBasePushUrl + videoId;
	}

	public String getVideosBasePushUrl() {
		return mVideosBasePushUrl;
	}

	public void setVideosBasePushUrl(String videosBasePushUrl) {
		mVideosBasePushUrl = videosBasePushUrl;
	}

	public LiveStream getLiveStream() {
		return mLiveStream;
	}

	public void setLiveStream(LiveStream liveStream) {
		mLiveStream = liveStream;
	}

	public String getRhythmAppId() {
		return mRhythmAppId;
	}

	public void setRhythmAppId(String rhythmAppId) {
		mRhythmAppId = rhythmAppId;
	}

	public String getAdMarvelPartnerId() {
		return mAdMarvelPartnerId;
	}

	public void setAdMarvelPartnerId(String adMarvelPartnerId) {
		mAdMarvelPartnerId = adMarvelPartnerId;
	}

	public String getAdConfigUrl() {
		return mAdConfigUrl;
	}

	public void setAdConfigUrl(String adConfigUrl) {
		mAdConfigUrl = adConfigUrl;
	}

	public long getCreationTime() {
		return mCreationTime;
	}
	
	public void addFeed(String key, String value) {
		// putString replaces any earlier value for the same key, so adding a duplicate key keeps
		// only the last value.
		mFeeds.putString(key, value);
	}
	
	public String getFeed(String key) {
		return mFeeds.getString(key);
	}

	/**
	 * Returns the stored Bundle itself, so changes made through it show up in getFeed and in the
	 * next parcel.
	 */
	public Bundle getFeeds() {
		return mFeeds;
	}

	public SettingsDetail getShareAppDetail() {
		return mShareAppDetail;
	}

	public void setShareAppDetail(SettingsDetail shareAppDetail) {
		this.mShareAppDetail = shareAppDetail;
	}

	public SettingsDetail getRateAppDetail() {
		return mRateAppDetail;
	}

	public void setRateAppDetail(SettingsDetail rateAppDetail) {
		this.mRateAppDetail = rateAppDetail;
	}
	
	public void setAdProvider(String adProvider) {
		this.mAdProvider = adProvider;
	}
	
	/**
	 * True only when a provider is set and matches ignoring case; for example a stored Rhythm
	 * matches AD_PROVIDER_RHYTHM, while a null provider matches nothing.
	 */
	public boolean isAdProvider(String adProvider) {
		return ((mAdProvider != null) && (mAdProvider.equalsIgnoreCase(adProvider)));
	}
	
	/**
	 * Embedded interstitials are tied to the Rhythm provider alone; every other provider, or none,
	 * returns false.
	 */
	public boolean supportsEmbeddedInterstitialAds() {
		return isAdProvider(AD_PROVIDER_RHYTHM);
	}
	
	public String getAdProvider() {
		return this.mAdProvider;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
		public Config createFromParcel(Parcel in) {
			return new Config(in);	
		}
  
		public Config[] newArray(int size) {
			return new Config[size];		
	}
 };
	
/**
 * Prints the nested objects and the Bundle through their own toString, so a null stream shows as
 * null.
 */
public String toString() {
	StringBuilder retValue = new StringBuilder();
	
	retValue.append("Config ( ")
		.append(super.toString()).append("    ")
		.append("mAdConfigUrl = ").append(this.mAdConfigUrl).append("    ")
		.append("mAdMarvelPartnerId = ").append(this.mAdMarvelPartnerId).append("    ")
		.append("mAdProvider = ").append(this.mAdProvider).append("    ")
		.append("mCreationTime = ").append(this.mCreationTime).append("    ")
		.append("mDailyLiveStream = ").append(this.mDailyLiveStream).append("    ")
		.append("mFeeds = ").append(this.mFeeds).append("    ")
		.append("mGalleriesBasePushUrl = ").append(this.mGalleriesBasePushUrl).append("    ")
		.append("mLiveStream = ").append(this.mLiveStream).append("    ")
		.append("mNewsBasePushUrl = ").append(this.mNewsBasePushUrl).append("    ")
		.append("mRateAppDetail = ").append(this.mRateAppDetail).append("    ")
		.append("mRhythmAppId = ").append(this.mRhythmAppId).append("    ")
		.append("mShareAppDetail = ").append(this.mShareAppDetail).append("    ")
		.append("mVideosBasePushUrl = ").append(this.mVideosBasePushUrl).append("    ")
		.append("mYocId = ").append(this.mYocId).append("    ")
		.append(" )");
	
	return retValue.toString();
}


}
