/*
 * Shrinks wide bitmaps to a share of the screen width; it never enlarges them.
 */
package com.dorvofen.util;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageUtil {

	/**
	 * Scales a bitmap down, keeping its aspect ratio, so it is no wider than the given percentage
	 * of the screen width. A bitmap narrow enough already is returned as it is.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int percentOfScreenWidth, Context context) {
		// Integer math truncates: 1080 px at 50% gives 540, and a 1200 x 800 bitmap then becomes
		// 540 x 360.
		int maxWidth = context.getResources().getDisplayMetrics().widthPixels * percentOfScreenWidth / 100;
		if (bitmap == null || maxWidth <= 0 || bitmap.getWidth() <= maxWidth) {
			return bitmap;
		}
		// At least 1, so a very wide, thin bitmap still gets a valid height.
		int height = Math.max(1, Math.round(bitmap.getHeight() * (float) maxWidth / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
	}
}
