/*
 * Adds only the inflation constructor; all behaviour comes from CroppedImageView.
 */
package com.qualara.android.e.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image view that layouts use for remote images; cropping and sizing come from
 * CroppedImageView.
 */
public class PlaceholderImageView extends CroppedImageView {

	public PlaceholderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
