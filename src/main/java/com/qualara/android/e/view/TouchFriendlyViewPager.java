/*
 * A ViewPager that can exempt one registered child view from its swipe handling.
 * setChildWithTouchPriority stores the child's id, and onInterceptTouchEvent looks that child up
 * on every event and tests the raw touch point against the child's visible rectangle. When the
 * point falls inside, the pager declines the event so the child can scroll.
 */
package com.qualara.android.e.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TouchFriendlyViewPager extends ViewPager {

    private static final String TAG = "TouchFriendlyViewPager";
    private int mChildId;

    public TouchFriendlyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchFriendlyViewPager(Context context) {
        super(context);
    }

    /*
     * allow the child with touch priority to receive touch events inside its visible bounds
     * (Scrollviews are blocked by viewpager by default)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Zero, the default, means no child is registered, so every event takes the normal
        // ViewPager path.
        if (mChildId > 0) {
            View child = findViewById(mChildId);

            if (child != null) {
                Rect viewpagerRect = new Rect();
                getGlobalVisibleRect(viewpagerRect);

                Rect childRect = new Rect();
                // The child's rectangle is shifted by the negated origin of the pager before the
                // raw point is tested.
                child.getGlobalVisibleRect(childRect, new Point(-viewpagerRect.left, -viewpagerRect.top));

                // Returning false leaves the gesture to the child instead of letting the pager
                // start a page swipe.
                if (childRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    return false;
                }
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    public void setChildWithTouchPriority(int viewId) {
        mChildId = viewId;
    }
}
