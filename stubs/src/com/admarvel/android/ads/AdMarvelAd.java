// Stand-in for the AdMarvel SDK's ad data model: holds what the adapters set on it, for the SDK
// to read back.
package com.admarvel.android.ads;

public class AdMarvelAd {

	public enum AdType {
		ERROR
	}

	private String pubId;
	private AdType adType;
	private int errorCode;
	private String errorReason;
	private String creativeType;
	private boolean test;

	public String getPubId() {
		return pubId;
	}

	public void setPubId(String pubId) {
		this.pubId = pubId;
	}

	public AdType getAdType() {
		return adType;
	}

	public void setAdType(AdType adType) {
		this.adType = adType;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorReason() {
		return errorReason;
	}

	public void setErrorReason(String errorReason) {
		this.errorReason = errorReason;
	}

	public String getCreativeType() {
		return creativeType;
	}

	public void setCreativeType(String creativeType) {
		this.creativeType = creativeType;
	}

	public boolean isTest() {
		return test;
	}

	public void setTest(boolean test) {
		this.test = test;
	}
}
