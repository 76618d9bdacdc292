package com.qualara.android.e.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.eonline.mx.E.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * This class is supposed to be an extension to Android's {@link AdapterView}, 
 * that allows its derived class to show a collection of items
 * which are stacked using an {@link Adapter}.
 * 
 */
public class CustomStackView extends AdapterView<Adapter> {

	private static final String TAG = "CustomStackView";
	// Default attributes for the widget
	private static final int DEFAULT_MAX_CHILDREN_DISPLAYED = 3;
	// Touch states
	private static final int TOUCH_STATE_RESTING = 0;
	/**
	 * The stack flows from resting to click on touch down, to scroll once the finger passes the
	 * threshold, and to animate while the top card flies out.
	 */
	private static final int TOUCH_STATE_CLICK = 1;
	private static final int TOUCH_STATE_SCROLL = 2;
	private static final int TOUCH_STATE_ANIMATE = 3;
	// how much we have to move the finger in order to begin the Scrolling
	private static final int TOUCH_SCROLL_THRESHOLD = 25;

	
	// Default values for Z rotation
	private static final int DEFAUL_MAX_ROTATE_DEG = 5;
	/**
	 * Used for the live drag angle at a full view width of drag, and as the end angle of the
	 * fly-out rotation.
	 */
	private static final int MAX_Z_ROTATION_DEG = 35;
	
	// Use animation to animate the change in Z rotation
	// or Z translation of the top; otherwise, use a custom 
	// approach.
	private static final boolean USE_ANIMATION_TO_DRAG = true;
	
	/**
	 * Only LAYOUT_MODE_BOTTOM is passed in; any other mode leaves the insert index at -1, which
	 * appends the child on top.
	 */
	private static final int LAYOUT_MODE_BOTTOM = 0;
	private static final int LAYOUT_MODE_TOP = 1;
	
	
	// flag to tell how the widget looks. Rotated ("rotated")
	// shows the item looking as shuffled cards, while the vertical ("vertical") 
	// shows the items stacked
	private static final String LAYOUT_VERTICAL = "vertical";
	private static final String LAYOUT_ROTATED = "rotated";
	
	// holds onto the adapter passed in setAdapter()
	private Adapter mAdapter;
	
	// this is the maximum rotation angle in Z, for the items present in the list
	private int mMaxRotation = DEFAUL_MAX_ROTATE_DEG;
	
	// Maximum number of children the StackView can display. Defaults to 3
	private int mMaxChildrenDisplayed = DEFAULT_MAX_CHILDREN_DISPLAYED;
	
	// capture the current action
	private int mTouchState = TOUCH_STATE_RESTING;
	
	// Rectangle passed to Views for Hit testing
	private Rect mRect;
	
	// holds an index for keeping track of the item currently displayed at the bottom
	// of the widget. Starts from 0
	private int mBottomItemPosition = 0;
	
	// Keeps track of the top item. Useful when adding another item from the bottom
	private int mTopItemPosition;
	
	/**
	 * Views removed from the top are kept here and handed back to the adapter as convert views,
	 * oldest first.
	 */
	private final LinkedList<View> mCachedItemViews = new LinkedList<View>();
	
	// Random rotation angle for each adapter position, applied to the items
	// through a RotateAnimation
	private final List<Integer> mItemRotationAngles = new ArrayList<Integer>();
	
	private DataSetObserver mDataSetObserver;
	
	private int mTouchStartX;
	private int mTouchStartY;
	private int mListTopStart;
	
	// This is needed mostly when you drag the topview
	private int mScrolledDistance = 0;
	
	//runnable that checks if we are holding a click down to open a contextmenu
	private Runnable mLongPressRunnable;
	
	// reset whenever the underlying data changes
	private long mLastCallToLayout = 0;
	
	// Random number generator
	private Random mRandom = new Random();
	
	// do we rotate the items?
	private boolean mDoRotate = true;
	
	// type of layout ( rotated / vertical )
	private String mLayoutType;
	
	/**
	 * Angle reached by the last drag step; the fly-out rotation starts from it so the card does
	 * not jump.
	 */
	private float mZRotationDegrees;
	
	// Initialize this StackView.
    public CustomStackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // load styles
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CustomStackView, defStyle, 0);        

        if (a != null) {
        	
        	// maximum number of children displayed
        	mMaxChildrenDisplayed = a.getInt(R.styleable.CustomStackView_maxVisibleChildren,
        			DEFAULT_MAX_CHILDREN_DISPLAYED);
        	
        	// maximum rotation angle
        	mMaxRotation = a.getInt(R.styleable.CustomStackView_maxRotation,
        			DEFAUL_MAX_ROTATE_DEG);
        	
        	// layout type
        	mLayoutType = a.getString(R.styleable.CustomStackView_stackLayout);        	
        	
        	// fall back to the rotated layout
        	if (null == mLayoutType) {
        		mLayoutType = LAYOUT_ROTATED;
        	}

        	a.recycle();
        	
        } else {
        	mLayoutType = LAYOUT_ROTATED;
        }
        
        // Any layout value other than "rotated", including "vertical", turns rotation off and gets
        // the offset layout in positionItems.
        mDoRotate = mLayoutType.equals(LAYOUT_ROTATED);
        
        // the stack itself does not take focus
        setFocusable(false);
    }

	public CustomStackView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomStackView(Context context) {
		this(context, null);
	}
	
	public void setTouchState(int state){
		mTouchState = state;
	}
	
    @Override
	public void setAdapter(Adapter adapter) {
		// Unregister first so the old adapter can no longer reset this view.
		if (null != mAdapter) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		
		mAdapter = adapter;
		
		if (null != mAdapter) {
			// generate the angles at which children are rotated in the stack
			setRotationAngles( false );
			mDataSetObserver = new StackDataSetObserver();
			// observe the underlying dataset
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		
		// With no children left, the next onLayout refills the stack from scratch.
		removeAllViewsInLayout();
		requestLayout();
	}
	
	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}
	
	@Override
	public void setSelection(int position) {
		// Not implemented
	}

	@Override
	public View getSelectedView() {
		// Not implemented
		return null;
	}

	/**
	 * Intercept the touch events. You do that if you want you {@link ViewGroup} 
	 * to get the TouchEvents first, instead of {@link View#onTouchEvent} 
	 * Hence the View's gesture recognition code must be executed after the {@link ViewGroup}'s
	 * code for gesture recognition. By returning true here we tell Android that the current ViewGroup
	 * wants the current gesture for itself rather than delivering it to the OnTouchListeners who 
	 * registered merely for receiving notifications when touch events arrive.*
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = true;
		
		switch (ev.getAction()) {
		// Returning false on down lets the gesture keep reaching children and onTouchEvent.
		case MotionEvent.ACTION_DOWN:
			// when the touch starts, we start from the restring state.
			if (mTouchState == TOUCH_STATE_RESTING) {
				startTouch(ev);
			}
			result = false;
			break;
		case MotionEvent.ACTION_MOVE:
			
			if (mTouchState == TOUCH_STATE_CLICK) {
				// Returns true once the threshold is passed, which takes the rest of the gesture
				// from the children.
				result = startScrollIfNeeded(ev);
				break;
			}
			// in any other state the move ends the touch
		default:
			// when we finish I want to reset everything again
			endTouch();
		}
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View topView;
		boolean handledHere = false;
		
		// Don't do anything if there are no children to be dealt with
		if (getChildCount() != 0) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mTouchState == TOUCH_STATE_RESTING) {
					startTouch(ev);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				
				if (mTouchState == TOUCH_STATE_CLICK) {
					startScrollIfNeeded(ev);
				} else if (mTouchState == TOUCH_STATE_SCROLL) {
					// horizontal distance dragged since the touch started
					int diffX = ((int) ev.getX()) - mTouchStartX;
					scrollTopItem(diffX);
				}
				
				break;
			case MotionEvent.ACTION_UP:
				
				if (mTouchState == TOUCH_STATE_CLICK) {
					clickChildAt((int) ev.getX(), (int) ev.getY());
					
					endTouch();
					
				} else if (mTouchState == TOUCH_STATE_SCROLL) {
										
					// The last child is drawn last, so it is the visible top card.
					topView = getChildAt(getChildCount() - 1);
					
					// Get ready to animate this top View
					AnimationSet animSetOut = new AnimationSet(true);
					
					// Animate this view out to the left or right corner depending on the degree for which it is rotated
					// Also while we are animating, turn off the touch events and/or perform the clickListener operations
					MyAnimationListner listener = new MyAnimationListner(this, null, false) {
						// This override replaces the base handler, so the touch state is reset
						// through removeTopItem's endTouch instead.
						@Override
						public void onAnimationEnd(Animation animation) {
								mParent.removeTopItem();
						}
					};
					animSetOut.setAnimationListener(listener);
					
					animSetOut.setInterpolator(new LinearInterpolator());
					int durationTime = 500;
			
					float centerXTop = topView.getWidth() / 2.0f;
			        float centerYTop = topView.getHeight() / 2.0f;
					
			        Animation rotate = null;
					// A positive distance means a drag to the right: the card flies one parent
					// width to the right and turns to -35 degrees.
					if (mScrolledDistance > 0) {
						// Scrolled towards right, rotate the top item to the right
						if (mDoRotate) {
							rotate = new Rotate3dAnimation(
									mZRotationDegrees, -MAX_Z_ROTATION_DEG, centerXTop, centerYTop, 0.0f, false);
						}
				        
				        // Now apply a translation
						Animation transTop = new TranslateAnimation(
												TranslateAnimation.ABSOLUTE, 		// from xType
												mScrolledDistance,					// from value
												TranslateAnimation.RELATIVE_TO_PARENT,// to xType
												1.0f,								// to value
												TranslateAnimation.ABSOLUTE, 		// from yType
												0.0f, 								// from value
												TranslateAnimation.ABSOLUTE, 		// to yType
												0.0f); 								// to value
						
						transTop.setDuration(durationTime);
						
						// we are gonna scroll this View out on the right, and the rotation is clockwise
						if (mDoRotate) {
							rotate.setDuration(durationTime);
							animSetOut.addAnimation(rotate);
						}
						
						animSetOut.addAnimation(transTop);
					} else {
						// Scrolled towards left, rotate the top item the other way
						rotate = new Rotate3dAnimation(
								mZRotationDegrees,  MAX_Z_ROTATION_DEG , centerXTop, centerYTop, 0.0f, false);
						// Starting from mScrolledDistance continues from where the held drag pose
						// left the card.
						Animation transTop = new TranslateAnimation(
												TranslateAnimation.ABSOLUTE, 		// from xType
												mScrolledDistance,					// from value
												TranslateAnimation.RELATIVE_TO_PARENT,// to xType
												-1.0f,								// to value
												TranslateAnimation.ABSOLUTE, 		// from yType
												0.0f, 								// from value
												TranslateAnimation.ABSOLUTE, 		// to yType
												0.0f); 								// to value
						
						transTop.setDuration(durationTime);

						// we are gonna scroll this View out on the left, and the rotation is anti-clockwise
						if (mDoRotate) {
							rotate.setDuration(durationTime);
							animSetOut.addAnimation(rotate);
						}
						
						animSetOut.addAnimation(transTop);
					}
					
					
					
					// Run the animation
					topView.startAnimation(animSetOut);
					
					if (mDoRotate) {
						// Let the next item rotate now and become the top item
						// This code ignores the contingency of next-top item i.e. 
						// we won't animate the item when we  have just one top 
						// item.
						if (getChildCount() > 2) {
							// The third child from the end; with three children this is child 0.
							View nextTop = getChildAt(getChildCount() - 3);
							
					        float centerXNext = getWidth() / 2.0f;
					        float centerYNext = getHeight() / 2.0f;
							
							// to get the next Child item
							// then the next is above 
					        int nextTopItem = mBottomItemPosition + 2;
							if (nextTopItem > mAdapter.getCount() - 1) {
								nextTopItem = nextTopItem - mAdapter.getCount() ;								
							}
							
							// Turning from the stored angle to 0 with fillAfter leaves this card
							// upright.
							RotateAnimation nextTopAnim = new RotateAnimation(mItemRotationAngles.get(nextTopItem),
																			  0,
																			  centerXNext, 
																			  centerYNext);
							nextTopAnim.setDuration(300);
							
							nextTopAnim.setFillEnabled(true);
							nextTopAnim.setFillAfter(true);
							nextTop.startAnimation(nextTopAnim);
						}
					}
					
					// Also change the state of touch to silence any click related activities
					setTouchState(TOUCH_STATE_ANIMATE);
				}
				
				break;
			default:
				endTouch();
			}

			handledHere = true;
		}
		
		return handledHere;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if (null == mAdapter) {
			return;
		}
		
		// -1 makes the first incrementTopItemPos land on position 0.
		if (getChildCount() == 0) {
			mTopItemPosition = -1;
			
			// Add items from the bottom
			fillEmptyList();
			positionItems();
		} 
		else {
			positionItems();
		}

		invalidate();
	}

	
	//////////////////////// Private Methods ////////////////////////////
	
	/**
	 * This is basically is called when we start the touch
	 * @param event
	 */
	private void startTouch(MotionEvent event) {
		mTouchStartX = (int) event.getX();
		mTouchStartY = (int) event.getY();
		
		// getChildAt returns null for an out-of-range index, so an empty stack skips this.
		View topChild = getChildAt(getChildCount() - 1);
		if (null != topChild) {
			mListTopStart = topChild.getLeft();
		}
		
		startLongPressCheck();
		// Stays a click until startScrollIfNeeded sees enough movement.
		mTouchState = TOUCH_STATE_CLICK;
	}
	
	/**
	 *  Called when we are done with touch interception
	 */
	private void endTouch() {
		removeCallbacks(mLongPressRunnable);
		mTouchState = TOUCH_STATE_RESTING;
	}
	
	/**
	 * This will be called when we drag the topmost view to left or right.
	 * Rotate the current View by a magnitude of the distance scrolled.
	 */
	private void scrollTopItem(int scrollDistance) {
		mScrolledDistance = scrollDistance;
		AnimationSet dragAnimSet = null;
		View topView = getChildAt(getChildCount() - 1);
		
		dragAnimSet = new AnimationSet(true);
		dragAnimSet.setInterpolator(new LinearInterpolator());

		if (mDoRotate) {
			float centerXTop = topView.getWidth() / 2.0f;
	        float centerYTop = topView.getHeight() / 2.0f;
			
	        // Example: width 400 and a drag of 200 give -0.5, so the card turns -17.5 degrees.
	        float percent = 1.0f * scrollDistance;
			percent = percent * (-1.0f)  / topView.getWidth();
			mZRotationDegrees = MAX_Z_ROTATION_DEG * percent;
			
			// Same start and end angle, so this holds a fixed pose rather than moving.
			Rotate3dAnimation rotateZ = new Rotate3dAnimation(
					mZRotationDegrees, mZRotationDegrees, centerXTop, centerYTop, 0.0f, false);
	
			dragAnimSet.addAnimation(rotateZ);
		}
		// Add a translation to this now
		Animation transTop = new TranslateAnimation(  TranslateAnimation.ABSOLUTE, 		// from xType
														scrollDistance,						// from value
														TranslateAnimation.ABSOLUTE,		// to xType
														scrollDistance,						// to value
														TranslateAnimation.ABSOLUTE, 		// from yType
														0.0f, 								// from value
														TranslateAnimation.ABSOLUTE, 		// to yType
														0.0f); 								// to value
		
		dragAnimSet.addAnimation(transTop);
		
		// With no duration the set applies at once; the fill flags keep the pose until the next
		// move replaces it.
		dragAnimSet.setFillEnabled(true);
		dragAnimSet.setFillBefore(true);
		dragAnimSet.setFillAfter(true);
		
		topView.startAnimation(dragAnimSet);
	}
	
	/**
	 * Kick in the checks to see what to do on a longPress
	 */
	private void startLongPressCheck() {
		// One runnable is reused so endTouch and startScrollIfNeeded can cancel the pending post.
		if (null == mLongPressRunnable) {
			mLongPressRunnable = new Runnable(){
				
				public void run(){
					 // Fires only if the finger is still down and has not started a scroll.
					 if (mTouchState == TOUCH_STATE_CLICK) {
						 
						int index = getContainingChildIndex(mTouchStartX, mTouchStartY);
						if (index != INVALID_INDEX) {
							// Invoke the context menu for this Item.
							longClickChild(index);
						}
					}
				}
			};
		}
	    postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
	}
	
	private boolean startScrollIfNeeded(MotionEvent event) {
		int currentX = (int) event.getX();
		int currentY = (int) event.getY();
	
		// The threshold is a square box, not a circle: starting at (100,100), reaching (126,100)
		// starts a scroll.
		if (currentX < mTouchStartX - TOUCH_SCROLL_THRESHOLD || currentX > mTouchStartX + TOUCH_SCROLL_THRESHOLD ||
			currentY < mTouchStartY - TOUCH_SCROLL_THRESHOLD || currentY > mTouchStartY + TOUCH_SCROLL_THRESHOLD) {
			// Update the state for scrolling only if we are moving the Top most view
			// remove the long click
			removeCallbacks(mLongPressRunnable);
			mTouchState = TOUCH_STATE_SCROLL;
			
			return true;
		}

		return false;
	}

	private static final int INVALID_INDEX = -1;
	private int getContainingChildIndex(int x, int y) {
		// Reused across calls to avoid allocating a Rect per hit test.
		if (null == mRect) {
			mRect = new Rect();
		}
		
		// The subviews that are contained by this ViewGroup are basically
		// a stack of the items, and each takes the dimension of this 
		// container. The last child is the visible top card, so the search
		// starts there and usually hits in the first iteration
		for (int index = getChildCount() - 1; index >= 0; --index) {
			getChildAt(index).getHitRect(mRect);
			if (mRect.contains(x, y)) {
				return index;
			}
		}
		
		return INVALID_INDEX;
	}
	
	// The top child shows mBottomItemPosition and each child below it the
	// next position, so the index maps to the position of the item in the adapter.
	private int positionOfChild(final int index) {
		return (mBottomItemPosition + getChildCount() - 1 - index) % mAdapter.getCount();
	}

	private void clickChildAt(final int x, final int y) {
		int index = getContainingChildIndex(x, y);
		if (index != INVALID_INDEX) {
			final View itemView = getChildAt(index);
			int position = positionOfChild(index);
			final long id = mAdapter.getItemId(position);
			performItemClick(itemView, position, id);
		}
	}

	private void longClickChild(final int index) {
		final View itemView = getChildAt(index);
		int position = positionOfChild(index);
		final long id = mAdapter.getItemId(position);
		OnItemLongClickListener listener = this.getOnItemLongClickListener();
		if (null != listener) {
			listener.onItemLongClick(this, itemView, position, id);
		}
	}
	
	/**
	 *	This method is called when we are done with the dragging and swiping the top view from the stack. 
	 *  So we have to just remove it from the screen and add another item from the bottom of the stack
	 */
	private void removeTopItem() {
		
		if (getChildCount() > 0) {
			// We got the child.
			View topChild = getChildAt(getChildCount() - 1);
			// Remove it from the screen
			removeViewInLayout(topChild);
			
			// Cache it. So it can be reused
			mCachedItemViews.addLast(topChild);
		
			// increment the bottom positon as the top is no more and the last
			// item at the bottom will be the next View after top.
			incrementBottomItemPos();
			
			// Add another guy from the bottom
			post(new Runnable() {
				@Override
				public void run() {
					addItemFromBottom();
				}
			});
		
			endTouch();
		}
	}
	

	/**
	 * Stops at the last adapter item or after mMaxChildrenDisplayed items; an empty adapter adds
	 * nothing.
	 */
	private void fillEmptyList() {
		// mTopItemPosition is initially set to -1
		while ((mTopItemPosition < mAdapter.getCount() - 1) &&
				(mTopItemPosition < mBottomItemPosition + mMaxChildrenDisplayed - 1)
				) {
			// First add the next top item
			incrementTopItemPos();
			
			// crete new child and add it from the bottom
			View newBottomchild = mAdapter.getView(mTopItemPosition, getCachedView(), this);
			
			// Apply the rotation for the items which are sandwiched between topView and bottomView.
			// when the stack creates for the first time, no changes are made to the bottom 
			// most and top most view, whereas the items in between are just rotated in Z axis
			boolean applyRotation = (mTopItemPosition != mBottomItemPosition &&
					mTopItemPosition != mBottomItemPosition + mMaxChildrenDisplayed - 2);
			// Each child goes in at index 0, under the ones already added, so later positions sit
			// lower in the stack.
			addAndMeasureChild(newBottomchild, LAYOUT_MODE_BOTTOM, mTopItemPosition, applyRotation);
		}
	}
	
	
	/**
	 * The new card goes underneath; incrementTopItemPos wraps past the last position back to 0.
	 */
	private void addItemFromBottom() {
		// increment the top the to include the next view on the foreground
		incrementTopItemPos();
		
		// crete new child and add it from the bottom
		View newTopChild = mAdapter.getView(mTopItemPosition, getCachedView(), this);			
		
		addAndMeasureChild(newTopChild, LAYOUT_MODE_BOTTOM, mTopItemPosition, true);
		
		// addViewInLayout does not trigger a layout, so this is what gets positionItems to place
		// the new card.
		requestLayout();
	}

	
	private void addAndMeasureChild(final View child, int mode, int itemIndex, boolean applyRandomRotation) {
		ViewGroup.LayoutParams params = child.getLayoutParams();

		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		
		// Find out where we'll be inserting this child.
        int index = -1;
        if (mode == LAYOUT_MODE_BOTTOM) {
            index = 0;
        }
		
		if (applyRandomRotation) {
			// Indexed by adapter position, so there must be at least one angle per position.
			int angle = mItemRotationAngles.get(itemIndex);
			
			// set the center of rotation for our rotation Animations
		    float centerX = getWidth() / 2.0f;
		    float centerY = getHeight() / 2.0f;
			
		    // First apply the animation that rotates the new child with a certain
		    // angle.
		    // We start with an AnimationSet which is a combination of 
		    // animations.
		    AnimationSet animSet = new AnimationSet(true);
		    
		    // set the flags for animationset.
		    animSet.setFillEnabled(true);
		    animSet.setFillAfter(true);
		    
		    // create an AlphaAnimation
		    // set the duration
		    // Add this animation to the animation set.
			Animation anim = new AlphaAnimation(0, 1);			
			// The fade-in lasts 300 ms; the rotation has no duration, so it takes the angle at
			// once.
			anim.setDuration(300);
			animSet.addAnimation(anim);
			
			if (mDoRotate) {
			    // Add the RotateAnimation and add it to the animationSet
				RotateAnimation rotationAnim = new RotateAnimation(
						0, angle, centerX, centerY);
				animSet.addAnimation(rotationAnim);
			}
			
			// start the animation on the child view 
			child.startAnimation(animSet);
		}

		// addViewInLayout will NOT trigger a re-layout.
        // It is a lightweight way of adding children.
        addViewInLayout(child, index, params, true);
        
        /**
         * The width & height stored in params use EXACTLY, because when we are translating
         * the Child, it could move off of the Viewable area, and we wouldn't be able to get the size 
         * that was EXACTLY the size of the ChildView after it was added to the layout hierarchy.
         */
        int childWidthSpec = getWidth();
        int childHeightSpec = getHeight();
        // OR-ing EXACTLY with the size forms the same value as MeasureSpec.makeMeasureSpec, so
        // each child gets this view's full size.
        child.measure(MeasureSpec.EXACTLY | childWidthSpec, MeasureSpec.EXACTLY | childHeightSpec);
	}
	
	private void positionItems() {
		for (int index = 0; index < getChildCount(); ++index) {
			View child = getChildAt(index);
			if (mLayoutType.equals(LAYOUT_ROTATED)) {
				/**
				 * For rotated layout, we just center the Child inside the parent Layout
				 */
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
	
				int childLeft = (getWidth() - w) / 2;
				int childTop = (getHeight() - h) / 2;
				
				child.layout(childLeft, childTop, childLeft + w, childTop + h);
			} else {
				/**
				 * For stacked layouts, we move each view in the stack a constant amount
				 * below the one above it.
				 */

				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
	
				int childLeft = (getWidth() - w) / 2;
				// Each card sits 8 px lower than the one above it; with three children child 0 is
				// 16 px down and child 2 is not offset.
				int childTop = (getHeight() - h) / 2 + ((getChildCount() - 1 - index) * 8);
				
				child.layout(childLeft, childTop, childLeft + w, childTop + h);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured only in addAndMeasureChild, not here.
		int widthSize = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int heightSize = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
	}
	
	private View getCachedView() {
		// Null tells the adapter to create a fresh view.
		if (mCachedItemViews.size() == 0) {
			return null;
		}
		
		return mCachedItemViews.removeFirst();
	}
	
	private int getRandomRotation() {
		// mMaxRotation must be 0 or more or nextInt throws; 0 is replaced by 2, so a card is never
		// left upright.
		int retVal = mRandom.nextInt(mMaxRotation + 1);
		if( retVal == 0){
			retVal = 2;
		}
		
		// return a negative number half of the times. Counter Clockwise when -1, clkwise when +ve
		if (mRandom.nextBoolean()) {
			retVal = retVal * (-1);
		}
		
		return retVal;
	}
	
	
	/**
	 * Each of the individual items in the stack are rotated at certain angle
	 * @param forceReset when this is true, the angles are generated again even if they already exist.
	 */
	private void setRotationAngles(boolean forceReset) {
		// One angle per adapter position, regenerated only when the adapter's count changed or a
		// reset is forced.
		if (mItemRotationAngles.size() != mAdapter.getCount() || forceReset) {
			mItemRotationAngles.clear();
			
			for (int i = 0; i < mAdapter.getCount(); ++i) {
				mItemRotationAngles.add(getRandomRotation());
			}
		}
	}
	
	private void incrementBottomItemPos() {
		++mBottomItemPosition;
		
		// Wraps to 0 past the last position, so the stack cycles through the adapter.
		if (mBottomItemPosition > mAdapter.getCount() - 1) {
			mBottomItemPosition = 0;
		}
	}
	

	private void incrementTopItemPos() {
		++mTopItemPosition;
		
		if (mTopItemPosition > mAdapter.getCount() - 1) {
			mTopItemPosition = 0;
		}
	}
	
	
	/**
	 *  A Listener class to run code when animation completes
	 */
	public static class MyAnimationListner implements Animation.AnimationListener {
		protected CustomStackView mParent;
		private Animation mAnimOnEnd;
		private final boolean mBringNextToFront;
		
		public MyAnimationListner(CustomStackView  parentView, Animation animationOnEnd, boolean bringNextToFront) {
			mParent = parentView;
			mAnimOnEnd = animationOnEnd; 
			mBringNextToFront = bringNextToFront;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// With a follow-up animation the old top card plays it, with the next card brought
			// forward first if asked; otherwise touches are re-enabled.
			if( mAnimOnEnd != null) {
				View topView = mParent.getChildAt(mParent.getChildCount() - 1);
				View nextTop = mParent.getChildAt(mParent.getChildCount() - 2);
				
				if (mBringNextToFront) {
					nextTop.bringToFront();
				}
				topView.startAnimation(mAnimOnEnd);
			} else {
				mParent.setTouchState(TOUCH_STATE_RESTING);
			}
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
			Log.d(TAG,"onAnimationRepeat");
			
		}
		@Override
		public void onAnimationStart(Animation animation) {
			Log.d(TAG,"onAnimationStart");
			// Touch starts are blocked while any animation using this listener runs.
			mParent.setTouchState(TOUCH_STATE_ANIMATE);
		}
	}
	
	/**
	 * Class that listens for changes in the underlying data model
	 */
	class StackDataSetObserver extends DataSetObserver {
		private Parcelable mInstanceState = null;

		@Override
		public void onChanged() {
			// Generate the rotation angles if the count changed
			// and reload the Stack View
			setRotationAngles(false);
			
			// go back to the initial state.
	        mBottomItemPosition = 0;
	        mLastCallToLayout = 0;
	        removeAllViewsInLayout();
	        requestLayout();
		}

		@Override
		public void onInvalidated() {
			 mBottomItemPosition = 0;
		     mLastCallToLayout = 0;
		     removeAllViewsInLayout();
		     requestLayout();
		}

		public void clearSavedState() {
			mInstanceState = null;
		}
	}

	public class Rotate3dAnimation extends Animation {
	 	private final float mFromDegrees;
	    private final float mToDegrees;
	    private final float mCenterX;
	    private final float mCenterY;
	    private final float mDepthZ;
	    private final boolean mReverse;
	    private Camera mCamera;
	    
	    public Rotate3dAnimation(float fromDegrees, float toDegrees,
	    		float centerX, float centerY, float depthZ, boolean reverse) {
	        mFromDegrees = fromDegrees;
	        mToDegrees = toDegrees;
	        mCenterX = centerX;
	        mCenterY = centerY;
	        mDepthZ = depthZ;
	        mReverse = reverse;
	    }

	    @Override
	    public void initialize(int width, int height, int parentWidth, int parentHeight) {
	        super.initialize(width, height, parentWidth, parentHeight);
	        // Created here because applyTransformation needs it and initialize runs before the
	        // first frame.
	        mCamera = new Camera();
	    }

	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t) {
	        final float fromDegrees = mFromDegrees;
	        // Linear between the two angles: -10 to -35 at half time gives -22.5.
	        float degrees = fromDegrees + (mToDegrees - fromDegrees) * interpolatedTime;

	        final float centerX = mCenterX;
	        final float centerY = mCenterY;
	        final Camera camera = mCamera;

	        final Matrix matrix = t.getMatrix();

	        camera.save();
	        // In reverse the depth grows from 0; otherwise it shrinks to 0 by the end.
	        if (mReverse) {
	            camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
	        } else {
	            camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
	        }
	        // The turn is about the Y axis through the camera.
	        camera.rotateY(degrees);
	        camera.getMatrix(matrix);
	        camera.restore();

	        // Moving the pivot to the origin and back makes the turn happen around (centerX,
	        // centerY).
	        matrix.preTranslate(-centerX, -centerY);
	        matrix.postTranslate(centerX, centerY);
	    }
	}
}
