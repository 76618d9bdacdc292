/*
 * LinkedHashMap of cache items that drops its eldest entry once it holds more than 200, whatever
 * capacity is passed; with accessOrder true, eldest means least recently accessed.
 */
package com.dorvofen.phuncore.cache;

import java.util.LinkedHashMap;
import java.util.Map;

class LruCacheMap extends LinkedHashMap<String, CacheItem> {
	final PhunCache cache;
	
	LruCacheMap(PhunCache cache, int capacity, float loadFactor, boolean accessOrder) {
		super(capacity, loadFactor, accessOrder);
		this.cache = cache;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<String, CacheItem> ce) {
		return this.size() > 200;
	}

}
