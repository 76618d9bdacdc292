package com.qualara.android.e.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PhotoGallery object encapsulates the declaration for an image gallery used by
 * the News area of the application.
 * 
 */
public class PhotoGallery extends Item implements Parcelable
{
	/**
	 * Rebuilds galleries through the Parcel constructor, whose read order must match
	 * writeToParcel.
	 */
	public static final Parcelable.Creator<PhotoGallery> CREATOR = new Parcelable.Creator<PhotoGallery>()
	{
		public PhotoGallery createFromParcel(Parcel source)
		{
			return new PhotoGallery(source);
		}

		public PhotoGallery[] newArray(int size)
		{
			return new PhotoGallery[size];
		}
	};

	private String mCategory;

	private int mImageCount;

	private String mImageUrl;

	private String mLinkUrl;

	/**
	 * Stays -1 for a gallery built with the no-arg constructor until setPosition is called. A
	 * parceled gallery takes the value from the stream instead.
	 */
	private int mPosition = -1;

	private String mShareUrl;

	public PhotoGallery()
	{
	}

	/**
	 * @param source
	 *            Parcel to read the gallery from.
	 */
	public PhotoGallery(Parcel source)
	{
		// Order must mirror writeToParcel exactly: guid, title, image url, link url, share url,
		// category, then image count and position as ints. Unlike MediaItem, null strings are
		// written as they are and come back as null.
		setGuid(source.readString());
		setTitle(source.readString());
		mImageUrl = source.readString();
		mLinkUrl = source.readString();
		mShareUrl = source.readString();
		mCategory = source.readString();
		mImageCount = source.readInt();
		mPosition = source.readInt();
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
	 * @return the position that this photo gallery should be shown within the
	 *         media page listing.
	 */
	public int getPosition()
	{
		return mPosition;
	}

	/**
	 * @param position
	 *            that this photo gallery should be shown within the media page
	 *            listing.
	 */
	public void setPosition(int position)
	{
		mPosition = position;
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
		// Guid and title come first here, whereas MediaItem writes title first and guid near the
		// end. Each class only has to match its own constructor.
		dest.writeString(getGuid());
		dest.writeString(getTitle());
		dest.writeString(mImageUrl);
		dest.writeString(mLinkUrl);
		dest.writeString(mShareUrl);
		dest.writeString(mCategory);
		dest.writeInt(mImageCount);
		dest.writeInt(mPosition);
	}

	/**
	 * @return the category of this photo gallery.
	 */
	public String getCategory()
	{
		return mCategory;
	}

	/**
	 * @param category
	 *            the category of this photo gallery.
	 */
	public void setCategory(String category)
	{
		mCategory = category;
	}

	/**
	 * @return the link url for the details behind the photo gallery.
	 */
	public String getLinkUrl()
	{
		return mLinkUrl;
	}

	/**
	 * @param linkUrl
	 *            the link url for the details behind the photo gallery.
	 */
	public void setLinkUrl(String linkUrl)
	{
		mLinkUrl = linkUrl;
	}

	/**
	 * @return the url to use for the representative image for this photo
	 *         gallery.
	 */
	public String getImageUrl()
	{
		return mImageUrl;
	}

	/**
	 * @param imageUrl
	 *            the url to use for the representative image for this photo
	 *            gallery.
	 */
	public void setImageUrl(String imageUrl)
	{
		mImageUrl = imageUrl;
	}

	/**
	 * @return the url that can be shared.
	 */
	public String getShareUrl()
	{
		return mShareUrl;
	}

	/**
	 * @param shareUrl
	 *            the url that can be shared.
	 */
	public void setShareUrl(String shareUrl)
	{
		mShareUrl = shareUrl;
	}

	/**
	 * @return the count of images associated with this gallery.
	 */
	public int getImageCount()
	{
		return mImageCount;
	}

	/**
	 * @param imageCount
	 *            the count of images associated with this gallery.
	 */
	public void setImageCount(int imageCount)
	{
		mImageCount = imageCount;
	}

	@Override
	public String toString()
	{
		StringBuilder retValue = new StringBuilder();

		retValue.append("PhotoGallery ( ").append(super.toString()).append("    ").append("mImageUrl = ").append(mImageUrl)
				.append("    ").append("mLinkUrl = ").append(mLinkUrl).append("    ").append("mShareUrl = ").append(mShareUrl)
				.append("    ").append("mCategory = ").append(mCategory).append("    ").append("mImageCount = ")
				.append(mImageCount).append("    ").append("mPosition = ").append(mPosition).append("    ").append(" )");

		return retValue.toString();
	}

}
