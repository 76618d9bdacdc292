package com.qualara.android.e.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvofen.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * A MediaItem object is constructed from the data in the information
 * from the media call.
 * 
 */
public class MediaItem extends Item implements Parcelable
{
	/** Type of a news item. */
	public static final int NEWS = 1;

	/** Type of a photo item. */
	public static final int PHOTO = 2;

	/** Type of a video item. */
	public static final int VIDEO = 3;
	
	/** Type of an ad item. */
	public static final int AD = 4;
	
	/** Photo gallery item which just takes the user to the photo gallery rather than presenting the user with a single photo.*/
	public static final int MORE_PHOTO_GALLERIES = 5;

	/**
	 * Android rebuilds items through this creator, which hands off to the Parcel constructor. That
	 * constructor must read fields in the same order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>()
	{
		public MediaItem createFromParcel(Parcel source)
		{
			return new MediaItem(source);
		}

		public MediaItem[] newArray(int size)
		{
			return new MediaItem[size];
		}
	};

	private String mAuthor;

	private String mBanner;

	/**
	 * Created together with the object, so addCategory and the Parcel constructor can append to it
	 * without a null check.
	 */
	private List<Category> mCategories = new ArrayList<Category>();

	private String mCopyright;

	private String mDate;

	private String mDescription;

	/**
	 * Cached result of hashCode, where 0 means not yet computed. It is not parceled, so a rebuilt
	 * item computes it again on first use.
	 */
	private int fHashCode;
	
	private String mHqVideoUrl;

	private int mImageCount;
	
	private String mImageUrl;

	private String mLinkUrl;

	private String mLqVideoUrl;

	private String mMqVideoUrl;

	private String mShareUrl;
	
	private String mShortDescription;
	
	private int mType;
	
	private String mRelatedUrl;

	private String mExternalVideoThumb;

	private String mExternalVideoLink;

	/**
	 * New items default to NEWS. The Parcel constructor instead takes the type from the stream.
	 */
	public MediaItem()
	{
		setType(NEWS);
	}

	public MediaItem(Parcel source)
	{
		setTitle(source.readString());
		mAuthor = source.readString();
		mBanner = source.readString();
		mCopyright = source.readString();
		// The date goes through setDate, so the stored value is Util.getFormattedDate applied to
		// the already formatted string, not the parceled string itself.
		setDate(source.readString());
		mDescription = source.readString();
		mHqVideoUrl = source.readString();
		mImageUrl = source.readString();
		mLinkUrl = source.readString();
		mLqVideoUrl = source.readString();
		mMqVideoUrl = source.readString();
		mShareUrl = source.readString();
		mShortDescription = source.readString();
		mType = source.readInt();
		mImageCount = source.readInt();
		// This is the second share url slot in the stream and overwrites the value read above.
		// Both reads must stay to match the two writes.
		setShareUrl(source.readString());
		mRelatedUrl = source.readString();
		mExternalVideoThumb = source.readString();
		mExternalVideoLink = source.readString();
		setGuid(source.readString());
		// Categories are the last entry and are appended to the list created at field
		// initialisation.
		source.readTypedList(mCategories, Category.CREATOR);
	}

	/**
	 * Any int is accepted as the type, with no check against the type constants.
	 */
	public MediaItem(int type)
	{
		setType(type);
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
		dest.writeString(getTitle() == null ? "" : getTitle());
		dest.writeString(mAuthor == null ? "" : mAuthor);
		dest.writeString(mBanner == null ? "" : mBanner);
		dest.writeString(mCopyright == null ? "" : mCopyright);
		dest.writeString(mDate == null? "" : mDate);
		dest.writeString(mDescription == null? "" : mDescription);
		dest.writeString(mHqVideoUrl);
		dest.writeString(mImageUrl);
		dest.writeString(mLinkUrl);
		dest.writeString(mLqVideoUrl);
		dest.writeString(mMqVideoUrl);
		dest.writeString(mShareUrl);
		dest.writeString(mShortDescription);
		dest.writeInt(mType);
		dest.writeInt(mImageCount);
		// The share url is written a second time here, and the Parcel constructor reads it twice
		// to match.
		dest.writeString(getShareUrl());
		dest.writeString(mRelatedUrl);
		dest.writeString(mExternalVideoThumb);
		dest.writeString(mExternalVideoLink);
		
		dest.writeString(getGuid() == null? "" : getGuid());
		// Must stay last, matching readTypedList at the end of the Parcel constructor.
		dest.writeTypedList(mCategories);
	}

	/**
	 * @return the categories
	 */
	public List<Category> getCategories()
	{
		// Returns the live list rather than a copy, so a caller's changes alter this item.
		return mCategories;
	}

	/**
	 * Adds a category to the list of categories that this item belongs to.
	 * 
	 * @param category
	 *            the category to add.
	 */
	public void addCategory(Category category)
	{
		mCategories.add(category);
	}

	/**
	 * @return the count of images associated with this item.
	 */
	public int getImageCount()
	{
		return mImageCount;
	}

	/**
	 * @param imageCount
	 *            the count of images associated with this item.
	 */
	public void setImageCount(int imageCount)
	{
		mImageCount = imageCount;
	}

	/**
	 * @return the copyright of the item.
	 */
	public String getCopyright()
	{
		return mCopyright;
	}

	/**
	 * @param copyright
	 *            the copyright of the item.
	 */
	public void setCopyright(String copyright)
	{
		mCopyright = copyright;
	}

	/**
	 * @return the banner of the item. If null then no banner was provided.
	 */
	public String getBanner()
	{
		return mBanner;
	}

	/**
	 * @param banner
	 *            the banner of the item.
	 */
	public void setBanner(String banner)
	{
		mBanner = banner;
	}

	/**
	 * @return the text used to set the synopsis detail.
	 */
	public String getShortDescription()
	{
		return mShortDescription;
	}

	/**
	 * @param shortDescription
	 *            the description used to set the synopsis detail.
	 */
	public void setShortDescription(String shortDescription)
	{
		mShortDescription = shortDescription;
	}

	/**
	 * @return the author.
	 */
	public String getAuthor()
	{
		return mAuthor;
	}

	/**
	 * @param author
	 *            the author of the media.
	 */
	public void setAuthor(String author)
	{
		mAuthor = author;
	}

	/**
	 * @return the description of the media.
	 */
	public String getDescription()
	{
		return mDescription;
	}

	/**
	 * @param description
	 *            the description of the media.
	 */
	public void setDescription(String description)
	{
		mDescription = description;
	}

	/**
	 * @return the url to use to download the image of the media.
	 */
	public String getImageUrl()
	{
		return mImageUrl;
	}

	/**
	 * @param imageUrl
	 *            the url to access the image of the media.
	 */
	public void setImageUrl(String imageUrl)
	{
		mImageUrl = imageUrl;
	}

	/**
	 * @return the date that the media was published
	 */
	public String getDate()
	{
		return mDate;
	}

	/**
	 * @param date
	 *            the date that the media was published, stored formatted.
	 */
	public void setDate(String date)
	{
		// getDate returns this formatted result, not the string passed in.
		mDate = Util.getFormattedDate(date);
	}

	/**
	 * @return the url to use to share the associated media.
	 */
	public String getShareUrl()
	{
		return mShareUrl;
	}

	/**
	 * @param shareUrl
	 *            the url to share the associated media.
	 */
	public void setShareUrl(String shareUrl)
	{
		mShareUrl = shareUrl;
	}

	/**
	 * @return the url that is called for additional information about this item that is not contained within
	 * 	media call.
	 */
	public String getLinkUrl()
	{
		return mLinkUrl;
	}

	/**
	 * @param linkUrl the url that is called for additional information about this item that is not contained within
	 * 	media call.
	 */
	public void setLinkUrl(String linkUrl)
	{
		mLinkUrl = linkUrl;
	}

	/**
	 * @return the type as defined by the type constants.
	 */
	public int getType()
	{
		return mType;
	}

	/**
	 * @param type
	 *            the type as defined by the type constants.
	 */
	public void setType(int type)
	{
		mType = type;
	}

	/**
	 * Checks the type against the internally set type value.
	 *
	 * @param type  one of the type constants describing the type to test against.
	 * @return      true if the internal type matches the one passed to the method.
	 */
	public boolean isType(int type){
		return mType == type;
	}

	/**
	 * @return if type is video, then the low quality url to download the video.
	 */
	public String getLqVideoUrl()
	{
		return mLqVideoUrl;
	}

	/**
	 * @param lqVideoUrl if type is video, then the low quality url to download the video.
	 */
	public void setLqVideoUrl(String lqVideoUrl)
	{
		mLqVideoUrl = lqVideoUrl;
	}

	/**
	 * @return if type is video, then the medium quality url to download the video.
	 */
	public String getMqVideoUrl()
	{
		return mMqVideoUrl;
	}

	/**
	 * @param mqVideoUrl if type is video, then the medium quality url to download the video.
	 */
	public void setMqVideoUrl(String mqVideoUrl)
	{
		mMqVideoUrl = mqVideoUrl;
	}

	/**
	 * @return if type is video, then the high quality url to download the video.
	 */
	public String getHqVideoUrl()
	{
		return mHqVideoUrl;
	}

	/**
	 * @param hqVideoUrl if type is video, then the high quality url to download the video.
	 */
	public void setHqVideoUrl(String hqVideoUrl)
	{
		mHqVideoUrl = hqVideoUrl;
	}

	/**
	 * If any of the video url's are populated then will return true.
	 *
	 * @return if any of the low, medium or high quality video url's contain a value
	 * 	then returns true.
	 */
	public boolean hasValidVideoUrls(){
		// Only null counts as missing, so an empty string in any of the three fields counts as a
		// video url. The external video link is not considered.
		return mHqVideoUrl != null || mMqVideoUrl != null || mLqVideoUrl != null;
	}

	/**
	 * @return the url for the thumbnail that should be used with external videos.
	 */
	public String getExternalVideoThumb()
	{
		return mExternalVideoThumb;
	}

	/**
	 * @param externalVideoThumb the url for the thumbnail that should be used with external videos.
	 */
	public void setExternalVideoThumb(String externalVideoThumb)
	{
		mExternalVideoThumb = externalVideoThumb;
	}

	/**
	 * @return the url for the external video.
	 */
	public String getExternalVideoLink()
	{
		return mExternalVideoLink;
	}

	/**
	 * @param externalVideoLink the url for the external video.
	 */
	public void setExternalVideoLink(String externalVideoLink)
	{
		mExternalVideoLink = externalVideoLink;
	}

	/**
	 * @return the url to get related information for this item.
	 */
	public String getRelatedUrl()
	{
		return mRelatedUrl;
	}

	/**
	 * @param relatedUrl the url to related information
	 */
	public void setRelatedUrl(String relatedUrl)
	{
		mRelatedUrl = relatedUrl;
	}

	/**
	 * Simple equality based on the title only.
	 * */
	@Override
	public boolean equals(Object aThat)
	{
		// Only titles are compared, which matches hashCode. Two items without a title are equal.
		boolean retValue = false;
		if (this == aThat)
		{
			retValue = true;
		}
		else
		{
			if (!(aThat instanceof MediaItem))
			{
				retValue = false;
			}
			else
			{
				MediaItem that = (MediaItem) aThat;
				retValue = this.getTitle() == null ? that.getTitle() == null : this.getTitle().equals(that.getTitle());
			}
		}
		return retValue;
	}

	@Override
	public int hashCode()
	{
		// 0 marks an empty cache, so a title whose hash is 0 is hashed again on every call. An item
		// without a title hashes to 0.
		if (fHashCode == 0 && this.getTitle() != null)
		{
			fHashCode = this.getTitle().hashCode();
		}
		return fHashCode;
	}

	@Override
	public String toString()
	{
		StringBuilder retValue = new StringBuilder();

		retValue.append("MediaItem ( ").append(super.toString()).append("    ").append("fHashCode = ").append(fHashCode)
				.append("    ").append("mAuthor = ").append(mAuthor).append("    ").append("mBanner = ").append(mBanner)
				.append("    ").append("mCategories = ").append(mCategories).append("    ").append("mCopyright = ")
				.append(mCopyright).append("    ").append("mDate = ").append(mDate).append("    ").append("mDescription = ")
				.append(mDescription).append("    ").append("mExternalVideoLink = ").append(mExternalVideoLink).append("    ")
				.append("mExternalVideoThumb = ").append(mExternalVideoThumb).append("    ")
				.append("mHqVideoUrl = ").append(mHqVideoUrl).append("    ")
				.append("mImageCount = ").append(mImageCount).append("    ")
				.append("mImageUrl = ").append(mImageUrl).append("    ")
				.append("mLinkUrl = ").append(mLinkUrl).append("    ")
				.append("mLqVideoUrl = ").append(mLqVideoUrl).append("    ")
				.append("mMqVideoUrl = ").append(mMqVideoUrl).append("    ")
				.append("mRelatedUrl = ").append(mRelatedUrl).append("    ")
				.append("mShareUrl = ").append(mShareUrl).append("    ")
				.append("mShortDescription = ").append(mShortDescription).append("    ")
				.append("mType = ").append(mType).append("    ")
				.append(" )");

		return retValue.toString();
	}

}
