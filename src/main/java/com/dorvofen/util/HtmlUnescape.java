/*
 * Scans the text once, left to right, and at each '&' looks for a nearby ';' and asks resolve
 * whether the name between them is a numeric or a known named reference. If so, the replacement is
 * appended and scanning resumes after the ';'. Otherwise the '&' is copied and scanning goes on
 * with the next character.
 */
package com.dorvofen.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Replaces HTML character references in feed text with the characters they stand for: numeric
 * ones (&#233; &#xE9;) and the named ones below. Unknown or unterminated references are kept as
 * they are. One pass only, so "&amp;lt;" becomes "&lt;".
 */
public class HtmlUnescape {

	private static final Map<String, Character> ENTITIES = new HashMap<String, Character>();
	static {
		// Each value is a single UTF-16 char, so only its first char is stored.
		String[][] names = {
			{ "amp", "&" }, { "lt", "<" }, { "gt", ">" }, { "quot", "\"" }, { "apos", "'" },
			{ "nbsp", "\u00a0" }, { "copy", "\u00a9" }, { "reg", "\u00ae" }, { "trade", "\u2122" },
			{ "ndash", "\u2013" }, { "mdash", "\u2014" }, { "lsquo", "\u2018" }, { "rsquo", "\u2019" },
			{ "ldquo", "\u201c" }, { "rdquo", "\u201d" }, { "hellip", "\u2026" }, { "bull", "\u2022" },
			{ "laquo", "\u00ab" }, { "raquo", "\u00bb" }, { "iexcl", "\u00a1" }, { "iquest", "\u00bf" },
			{ "deg", "\u00b0" }, { "euro", "\u20ac" },
			{ "aacute", "\u00e1" }, { "eacute", "\u00e9" }, { "iacute", "\u00ed" }, { "oacute", "\u00f3" },
			{ "uacute", "\u00fa" }, { "ntilde", "\u00f1" }, { "uuml", "\u00fc" }, { "ccedil", "\u00e7" },
			{ "Aacute", "\u00c1" }, { "Eacute", "\u00c9" }, { "Iacute", "\u00cd" }, { "Oacute", "\u00d3" },
			{ "Uacute", "\u00da" }, { "Ntilde", "\u00d1" }, { "Uuml", "\u00dc" }, { "Ccedil", "\u00c7" },
			{ "agrave", "\u00e0" }, { "egrave", "\u00e8" }, { "ouml", "\u00f6" }, { "auml", "\u00e4" }
		};
		for (String[] name : names) {
			ENTITIES.put(name[0], name[1].charAt(0));
		}
	}

	public static String unescape(String text) {
		// Text without any '&' is returned as the same object, with no copy.
		if (text == null || text.indexOf('&') < 0) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			int end = c == '&' ? text.indexOf(';', i) : -1;
			// references are short; a far ';' belongs to other text
			if (end > i + 1 && end - i <= 10) {
				String replacement = resolve(text.substring(i + 1, end));
				if (replacement != null) {
					sb.append(replacement);
					i = end + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	private static String resolve(String name) {
		if (name.charAt(0) == '#') {
			try {
				// A bare "#" or "#x" leaves an empty number, which parseInt rejects, so the
				// reference is kept; negative or too large codes fail isValidCodePoint and are
				// kept too.
				int code = name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X')
						? Integer.parseInt(name.substring(2), 16)
						: Integer.parseInt(name.substring(1));
				return Character.isValidCodePoint(code) ? new String(Character.toChars(code)) : null;
			} catch (NumberFormatException e) {
				return null;
			}
		}
		Character c = ENTITIES.get(name);
		return c != null ? String.valueOf(c) : null;
	}
}
