package com.qualara.android.e.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SettingsDetail object encapsulates a small collection of settings used by the
 * application. These settings are URLs for share actions and for rate action.
 * 
 */
public class SettingsDetail extends Item implements Parcelable
{
	/**
	 * Rebuilds settings through the Parcel constructor, which must read the four strings in the
	 * order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<SettingsDetail> CREATOR = new Parcelable.Creator<SettingsDetail>()
	{
		public SettingsDetail createFromParcel(Parcel source)
		{
			return new SettingsDetail(source);
		}

		public SettingsDetail[] newArray(int size)
		{
			return new SettingsDetail[size];
		}
	};

	private String mDescription;

	private String mRateAppUrl;

	private String mShareAppAndroidUrl;

	private String mShareAppIOSUrl;

	public SettingsDetail()
	{
	}

	/**
	 * @param source
	 *            Parcel to read the settings from.
	 */
	public SettingsDetail(Parcel source)
	{
		// Reads go through the setters in write order: description, Android share url, iOS share
		// url, rate url. The rate url is declared before the share urls but sits last in the
		// stream.
		setDescription(source.readString());
		setShareAppAndroidUrl(source.readString());
		setShareAppIOSUrl(source.readString());
		setRateAppUrl(source.readString());
	}

	/**
	 * @return the description.
	 */
	public String getDescription()
	{
		return mDescription;
	}

	/**
	 * @param description
	 *            the description.
	 */
	public void setDescription(String description)
	{
		mDescription = description;
	}

	/**
	 * @return the url for sharing the E! App (android version of the app).
	 */
	public String getShareAppAndroidUrl()
	{
		return mShareAppAndroidUrl;
	}

	/**
	 * @param shareAppAndroidUrl
	 *            the url for sharing the E! App (android version of the app).
	 */
	public void setShareAppAndroidUrl(String shareAppAndroidUrl)
	{
		mShareAppAndroidUrl = shareAppAndroidUrl;
	}

	/**
	 * @return the url for sharing the E! App (iOS version of the app).
	 */
	public String getShareAppIOSUrl()
	{
		return mShareAppIOSUrl;
	}

	/**
	 * @param shareAppIOSUrl
	 *            the url for sharing the E! App (iOS version of the app).
	 */
	public void setShareAppIOSUrl(String shareAppIOSUrl)
	{
		mShareAppIOSUrl = shareAppIOSUrl;
	}

	/**
	 * @return url to be used to rate the app.
	 */
	public String getRateAppUrl()
	{
		return mRateAppUrl;
	}

	/**
	 * @param rateAppUrl
	 *            url to be used to rate the app.
	 */
	public void setRateAppUrl(String rateAppUrl)
	{
		mRateAppUrl = rateAppUrl;
	}

	/**
	 * Parcelable describe contents. (*currently not implemented, return 0)
	 * 
	 * @return flags
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Parcelable method.
	 * 
	 * @param dest
	 *            Parcel reference
	 * @param flags
	 *            flags
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Only these four strings are parceled. Title and guid inherited from Item are not
		// written, so a rebuilt object keeps Item's defaults for them.
		dest.writeString(mDescription);
		dest.writeString(mShareAppAndroidUrl);
		dest.writeString(mShareAppIOSUrl);
		dest.writeString(mRateAppUrl);
	}

	@Override
	public String toString()
	{
		StringBuilder retValue = new StringBuilder();

		retValue.append("SettingsDetail ( ").append(super.toString()).append("    ").append("mDescription = ")
				.append(mDescription).append("    ").append("mShareAppAndroidUrl = ").append(mShareAppAndroidUrl).append("    ")
				.append("mShareAppIOSUrl = ").append(mShareAppIOSUrl).append("    ").append("mRateAppUrl = ").append(mRateAppUrl)
				.append("    ").append(" )");

		return retValue.toString();
	}

}
