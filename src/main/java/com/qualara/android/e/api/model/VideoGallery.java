package com.qualara.android.e.api.model;

/**
 * VideoGallery declares data used by the cross-promote video list.
 *
 */
public class VideoGallery extends Item
{
	private String mLinkUrl;
	/**
	 * Every scale starts at 1.0f, so a graphic whose scale is never set keeps its unscaled size.
	 * The six scales pair with the six image urls below: background, logo and host layer, each in
	 * a small and a large variant.
	 */
	private float mSmallBackgroundScale = 1.0f;
	private float mSmallLogoScale = 1.0f;
	private float mSmallHostLayerScale = 1.0f;
	private float mLargeBackgroundScale = 1.0f;
	private float mLargeLogoScale = 1.0f;
	private float mLargeHostLayerScale = 1.0f;
	private String mSmallBackgroundImageUrl;
	private String mSmallLogoImageUrl;
	private String mSmallHostLayerImageUrl;
	private String mLargeBackgroundImageUrl;
	private String mLargeLogoImageUrl;
	private String mLargeHostLayerImageUrl;
	private String mAdTargetting;
	
	/**
	 * @return a url to a small background image
	 */
	public String getSmallBackgroundImageUrl()
	{
		return mSmallBackgroundImageUrl;
	}

	/**
	 * @param smallBackgroundImageUrl a url for a small background image
	 */
	public void setSmallBackgroundImageUrl(String smallBackgroundImageUrl)
	{
		mSmallBackgroundImageUrl = smallBackgroundImageUrl;
	}

	/**
	 * @return a scale value for the small background
	 */
	public float getSmallBackgroundScale()
	{
		return mSmallBackgroundScale;
	}

	/**
	 * @param smallBackgroundScale a value by which the small background will be scaled
	 */
	public void setSmallBackgroundScale(float smallBackgroundScale)
	{
		// No range check is made, so zero, negative or NaN scales are stored as given. The same
		// holds for every scale setter in this class.
		mSmallBackgroundScale = smallBackgroundScale;
	}

	/**
	 * @return a url to a large background image
	 */
	public String getLargeBackgroundImageUrl()
	{
		return mLargeBackgroundImageUrl;
	}

	/**
	 * @param largeBackgroundImageUrl a url to a large background image
	 */
	public void setLargeBackgroundImageUrl(String largeBackgroundImageUrl)
	{
		mLargeBackgroundImageUrl = largeBackgroundImageUrl;
	}

	/**
	 * @return a scale for the large background 
	 */
	public float getLargeBackgroundScale()
	{
		return mLargeBackgroundScale;
	}

	/**
	 * @param largeBackgroundScale value by which the large background will be scaled
	 */
	public void setLargeBackgroundScale(float largeBackgroundScale)
	{
		// Large and small scales are independent, so changing one variant never changes the other.
		mLargeBackgroundScale = largeBackgroundScale;
	}

	/**
	 * @return the link url to the actual video page.
	 */
	public String getLinkUrl()
	{
		return mLinkUrl;
	}
	
	/**
	 * @return the ad targeting string.
	 */
	public String getAdTargetting()
	{
		return mAdTargetting;
	}

	/**
	 * @return url to the small host layer graphic
	 */
	public String getSmallHostLayerImageUrl()
	{
		return mSmallHostLayerImageUrl;
	}

	/**
	 * @param smallHostLayerImageUrl url to the small host layer graphic
	 */
	public void setSmallHostLayerImageUrl(String smallHostLayerImageUrl)
	{
		mSmallHostLayerImageUrl = smallHostLayerImageUrl;
	}

	/**
	 * @return value by which the small host layer graphic will be scaled
	 */
	public float getSmallHostLayerScale()
	{
		return mSmallHostLayerScale;
	}

	/**
	 * @param smallHostLayerScale value by which the small host layer graphic will be scaled
	 */
	public void setSmallHostLayerScale(float smallHostLayerScale)
	{
		mSmallHostLayerScale = smallHostLayerScale;
	}

	/**
	 * @return url to the small logo graphic used in the cross promo 
	 */
	public String getSmallLogoImageUrl()
	{
		return mSmallLogoImageUrl;
	}

	/**
	 * @param smallLogoImageUrl url to the small logo graphic used in the cross promo 
	 */
	public void setSmallLogoImageUrl(String smallLogoImageUrl)
	{
		mSmallLogoImageUrl = smallLogoImageUrl;
	}

	/**
	 * @return value by which the small logo graphic will be scaled
	 */
	public float getSmallLogoScale()
	{
		return mSmallLogoScale;
	}

	/**
	 * @param smallLogoScale value by which the small logo graphic will be scaled
	 */
	public void setSmallLogoScale(float smallLogoScale)
	{
		mSmallLogoScale = smallLogoScale;
	}

	/**
	 * @return url to the large host layer graphic
	 */
	public String getLargeHostLayerImageUrl()
	{
		return mLargeHostLayerImageUrl;
	}

	/**
	 * @param largeHostLayerImageUrl url to the large host layer graphic
	 */
	public void setLargeHostLayerImageUrl(String largeHostLayerImageUrl)
	{
		mLargeHostLayerImageUrl = largeHostLayerImageUrl;
	}

	/**
	 * @return value by which the large host layer will be scaled
	 */
	public float getLargeHostLayerScale()
	{
		return mLargeHostLayerScale;
	}

	/**
	 * @param largeHostLayerScale value by which the large host layer will be scaled
	 */
	public void setLargeHostLayerScale(float largeHostLayerScale)
	{
		mLargeHostLayerScale = largeHostLayerScale;
	}

	/**
	 * @return url to a large logo graphic
	 */
	public String getLargeLogoImageUrl()
	{
		return mLargeLogoImageUrl;
	}

	/**
	 * @param largeLogoImageUrl url to a large logo graphic
	 */
	public void setLargeLogoImageUrl(String largeLogoImageUrl)
	{
		mLargeLogoImageUrl = largeLogoImageUrl;
	}

	/**
	 * @return value by which the large logo graphic will be scaled 
	 */
	public float getLargeLogoScale()
	{
		return mLargeLogoScale;
	}

	/**
	 * @param largeLogoScale value by which the large logo graphic will be scaled
	 */
	public void setLargeLogoScale(float largeLogoScale)
	{
		mLargeLogoScale = largeLogoScale;
	}

	/**
	 * @param linkUrl url to the actual video page.
	 */
	public void setLinkUrl(String linkUrl)
	{
		mLinkUrl = linkUrl;
	}
	
	/**
	 * @param adTargetting ad targeting string
	 */
	public void setAdTargetting(String adTargetting)
	{
		mAdTargetting = adTargetting;
	}
	
	/**
	 * Fields are listed in alphabetical order of name, after the output of super.toString().
	 */
	@Override
	public String toString()
	{
		StringBuilder retValue = new StringBuilder();
		
		retValue.append("VideoGallery ( ")
			.append(super.toString()).append("    ")
			.append("mLargeBackgroundImageUrl = ").append(mLargeBackgroundImageUrl).append("    ")
			.append("mLargeBackgroundScale = ").append(mLargeBackgroundScale).append("    ")
			.append("mLargeHostLayerImageUrl = ").append(mLargeHostLayerImageUrl).append("    ")
			.append("mLargeHostLayerScale = ").append(mLargeHostLayerScale).append("    ")
			.append("mLargeLogoImageUrl = ").append(mLargeLogoImageUrl).append("    ")
			.append("mLargeLogoScale = ").append(mLargeLogoScale).append("    ")
			.append("mLinkUrl = ").append(mLinkUrl).append("    ")
			.append("mSmallBackgroundImageUrl = ").append(mSmallBackgroundImageUrl).append("    ")
			.append("mSmallBackgroundScale = ").append(mSmallBackgroundScale).append("    ")
			.append("mSmallHostLayerImageUrl = ").append(mSmallHostLayerImageUrl).append("    ")
			.append("mSmallHostLayerScale = ").append(mSmallHostLayerScale).append("    ")
			.append("mSmallLogoImageUrl = ").append(mSmallLogoImageUrl).append("    ")
			.append("mSmallLogoScale = ").append(mSmallLogoScale).append("    ")
			.append(" )");
		
		return retValue.toString();
	}

}
