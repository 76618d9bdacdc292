/*
 * Pair of a comparable key and a value, ordered by key and then by value when both values are
 * comparable; equality and hashing use both parts.
 */
package com.dorvofen.phuncore.cache;

class KeyValuePair<K extends Comparable, V> implements Comparable {

    public K key;
    public V value;

	@Override
	public int compareTo(Object another) {
		return compareEntries((KeyValuePair) another);
	}

	public KeyValuePair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		boolean ret = false;
		if ( obj instanceof KeyValuePair) {
			KeyValuePair objKV = (KeyValuePair)obj;
			if (key.equals(objKV.key) && value.equals(objKV.value)) {
				ret = true;
			}
		}
		return ret;
	}

	/*
	 * @returns negative if less than, positive if greater than, and zero if the same
	 */
	@SuppressWarnings("unchecked")
	public int compareEntries(KeyValuePair other)
	{
		// Example: keys "a" and "a" tie, so values 3 and 5 decide and give a negative result;
		// values that are not comparable leave the tie at zero.
		int retVal =  key.compareTo(other.key);
		if (retVal == 0) {
			if (value instanceof Comparable && other.value instanceof Comparable) {
				return ((Comparable)value).compareTo(other.value);
			}
		}
		return retVal;
	}

	@Override
	public int hashCode() {
		return key.hashCode() ^ value.hashCode( );

	}

	@Override
	public String toString() {
		return key + ": " + value;

	}
}
