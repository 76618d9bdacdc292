/*
 * Wraps cached text together with its JSON form and an expiry time, built either from freshly
 * fetched text or from a stored JSON object holding "text" and "expiry" fields. Both constructors
 * mark the item loaded; the text constructor stamps a fresh expiry while the JSON constructor
 * restores the stored one.
 */
package com.dorvofen.phuncore.cache;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class contains cached objects.
 * It wraps the real object with additional
 * meta information, including the object's
 * state and expiry time.
 */

class CacheItem {
	
	private static final int DEFAULT_TTL_MS = 1000 * 60; // cache for 60 seconds
	
	/*
	 * The states of an object in the cache
	 */
	private static final int STATE_EMPTY = 0;
	private static final int STATE_LOADED = 1;
	
	protected int state;
	protected String text;
	protected JSONObject json;
	protected Date expiry;
	protected BitmapDrawable drawable;
	
	protected CacheItem(String text) {
		Log.v ("PhunConfig", "creating cache object from text");
		this.state = STATE_LOADED;
		this.json = this.buildJson(text);
		this.text = text;
	}
	
	/**
	 * Sets the expiry field as a side effect to now plus 60 seconds, e.g. now 1,000,000 ms gives
	 * 1,060,000, and returns JSON holding that millisecond value and the text.
	 */
	private JSONObject buildJson(String text) {
		//set expiry date to now + TTL
		expiry = new Date();
		long expiryTime = expiry.getTime() + DEFAULT_TTL_MS;
		expiry.setTime(expiryTime);
		//create new JSON object
		JSONObject json = new JSONObject();
		try {
			json.put("expiry", expiry.getTime());
			json.put("text", text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public CacheItem(JSONObject jsonObj) {
		Log.v ("PhunConfig", "creating cache object from JSON");
		this.json = jsonObj;
		this.state = STATE_LOADED;
		// Expiry starts at epoch zero; if "text" is missing, getString throws first, so text stays
		// null and expiry stays zero.
		this.expiry = new Date();
		
		// anticipate the cache object might have no expiry timestamp
		
		//expire immediately
		this.expiry.setTime(0l);
		
		//store JSON text
		try {
			text = jsonObj.getString("text");
			
			//set expiry
			long expires = jsonObj.getLong("expiry");
			expiry.setTime(expires);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
