/*
 * onMeasure and onLayout wrap the visible children the same way. A child starts a new row when it
 * is not the first in its row and would pass the content width. onMeasure reports the widest row
 * and the sum of the row heights, plus padding, resolved against the parent's specs. onLayout
 * places each child at its measured size, at the top of its row. Children marked GONE take no
 * space.
 */
package com.qualara.android.e.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when the next child does not fit the
 * width. The height is the sum of the row heights.
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// The content width left for rows after horizontal padding.
		final int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

		int x = 0;
		int rowHeight = 0;
		int height = 0;
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// measureChild takes this layout's padding into account but applies no child margins.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			final int w = child.getMeasuredWidth();
			// An unspecified width never wraps.
			if (x > 0 && widthMode != MeasureSpec.UNSPECIFIED && x + w > maxWidth) {
				height += rowHeight;
				x = 0;
				rowHeight = 0;
			}
			x += w;
			width = Math.max(width, x);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// Adds the last row, which the loop never closes.
		height += rowHeight;

		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Same wrapping as onMeasure, against the width actually given.
		final int maxX = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			final int w = child.getMeasuredWidth();
			final int h = child.getMeasuredHeight();
			// x above the left padding means the row already holds a child, the same test as x > 0
			// in onMeasure.
			if (x > getPaddingLeft() && x + w > maxX) {
				y += rowHeight;
				x = getPaddingLeft();
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
