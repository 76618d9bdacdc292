/*
 * Holds static helpers for feed display: a date reformatter that tries fixed patterns in turn, and
 * a list index check.
 */
package com.dorvofen.util;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Util {

	/**
	 * Date forms found in the feeds: RFC 822 (pubDate) with or without the day name and with a
	 * numeric or named zone, and ISO 8601 with or without a zone.
	 */
	private static final String[] FEED_DATE_PATTERNS = {
		"EEE, dd MMM yyyy HH:mm:ss Z",
		"EEE, dd MMM yyyy HH:mm:ss z",
		"dd MMM yyyy HH:mm:ss Z",
		"dd MMM yyyy HH:mm:ss z",
		"yyyy-MM-dd'T'HH:mm:ssXXX",
		"yyyy-MM-dd'T'HH:mm:ssZ",
		"yyyy-MM-dd'T'HH:mm:ss",
		"yyyy-MM-dd HH:mm:ss"
	};

	/**
	 * Turns a feed date into the date shown to the user, in the long date style of the device's
	 * locale (e.g. "June 10, 2013"). Text in none of the feed forms, including a date formatted
	 * here before, is returned as it is.
	 */
	public static String getFormattedDate(String date) {
		if (date == null) {
			return null;
		}
		String text = date.trim();
		for (String pattern : FEED_DATE_PATTERNS) {
			// A new formatter is made per pattern and per call, since SimpleDateFormat is not
			// thread-safe; Locale.US makes day and month names parse in English whatever the
			// device language.
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			// Strict parsing rejects out-of-range fields such as 31 Jun instead of rolling them
			// over.
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date parsed = format.parse(text, position);
			// the whole text must match, not only its start
			if (parsed != null && position.getIndex() == text.length()) {
				// Formatted in the device time zone, so "Mon, 10 Jun 2013 01:00:00 +0000" can show
				// as June 9 west of UTC.
				return DateFormat.getDateInstance(DateFormat.LONG).format(parsed);
			}
		}
		return date;
	}

	/**
	 * @return true if index points at an element of list; false for a null list.
	 */
	public static boolean isValidIndex(int index, List<?> list) {
		return list != null && index >= 0 && index < list.size();
	}
}
