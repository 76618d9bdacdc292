/*
 * Response item with a guid and a title, inheriting the exception holder from EOnlineResponse.
 */
package com.qualara.android.e.api.model;

public class Item extends EOnlineResponse {
	
	private String mGuid;
	private String mTitle;
	
	public Item() {
		super();
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getGuid() {
		return mGuid;
	}

	public void setGuid(String guid) {
		this.mGuid = guid;
	}
	
public String toString() {
	StringBuilder retValue = new StringBuilder();
	
	// The exception is not printed; super.toString() falls back to Object's class name and hash.
	retValue.append("Item ( ")
		.append(super.toString()).append("    ")
		.append("mGuid = ").append(this.mGuid).append("    ")
		.append("mTitle = ").append(this.mTitle).append("    ")
		.append(" )");
	
	return retValue.toString();
}


}
