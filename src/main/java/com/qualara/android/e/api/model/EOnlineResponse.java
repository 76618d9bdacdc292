/*
 * Base response type that can carry an exception; Item extends it with payload fields.
 */
package com.qualara.android.e.api.model;

public class EOnlineResponse {
	
	private Exception mException;
	
	public EOnlineResponse() {}
	
	public Exception getException() {
		return mException;
	}
	
	public void setException(Exception exception) {
		mException = exception;
	}
}
