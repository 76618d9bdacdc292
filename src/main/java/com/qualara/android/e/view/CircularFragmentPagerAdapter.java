/*
 * Presents a list as an endless ViewPager by reporting more pages than items and mapping each page
 * to the list index page modulo item count. A selection may grow the page count by whole rounds,
 * then after 300 ms refreshes the adapter. getItemPosition then moves each kept CircularFragment
 * next to the selected page.
 */
package com.qualara.android.e.view;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Circular Fragment Pager Adapter, allows to display a list of fragment in a circular list.
 * To use it properly, extends from it and implement getCircularItem in order to retrieve the fragment
 * to display at the current position
 */
public abstract class CircularFragmentPagerAdapter<E> extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{

    private static final String TAG = "CircularFragmentPagerAdapter";
  
    private List<E> mList;

    private int mCount;
    private int mSelectedPostion;

    private Handler mHandler;

    public CircularFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        mList = new ArrayList<E>();

        mCount = 0;
        mSelectedPostion = 0;

        // Any message, whatever its what value, just refreshes the adapter, which makes the pager
        // call getItemPosition for its fragments.
        mHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                notifyDataSetChanged();
            }        
        };
    }

    public void setList(List<E> list){
        mList = list;
        // Resets the page count to the list size, dropping extra rounds added by earlier
        // selections.
        mCount = mList.size();        
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position, boolean computeCount){
        int prevCount = getCount();

        if(position == prevCount-1 || computeCount){
            // Example with 5 items: selecting page 4 of 5 gives (5/5*5)+5 = 10 pages, and page 7
            // with computeCount also gives (8/5*5)+5 = 10.
            setCount(((position+1)/getNbItems()* getNbItems()) + getNbItems());
        }
        mSelectedPostion = position;

        mHandler.sendEmptyMessageDelayed(position, 300);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    public void setCount(int count){
        mCount = count;
    }

    public int getNbItems(){
        return mList.size();
    }

    public Object getListItem(int position){
        return mList.get(position) ;
    }

    /**
     * Creates the appropriate fragment for the given location
     */
    @Override
    public Fragment getItem(int position) {
        // Turns the pager position into a list index from 0 to size-1.
        return getCircularItem(position%getNbItems());
    }

    public abstract Fragment getCircularItem(int position);

    @Override
    public int getItemPosition(Object object) {
        int result = POSITION_UNCHANGED;
        // Fragments returned by getCircularItem must be CircularFragment instances, or this cast
        // throws.
        CircularFragment frag = (CircularFragment) object;

        final int position = frag.getPosition();

        // Example with 5 items and page 7 selected (index 2): a fragment at page 3 (index 3) moves
        // to 8. With page 10 (index 0) selected, one at page 4 moves to 9; other indices get
        // POSITION_NONE.
        if(position != mSelectedPostion){
            final int normPosition = position % getNbItems();
            final int normSelected = mSelectedPostion % getNbItems();

            if(normPosition == normSelected){
                result = mSelectedPostion;
            } else if(Math.abs(normSelected - normPosition) ==1){
                result = mSelectedPostion + (normPosition - normSelected);        
            } else if(normSelected == 0 && normPosition == getNbItems() - 1){
                result = mSelectedPostion - 1;
            } else if(normSelected == getNbItems() - 1 && normPosition == 0){
                result = mSelectedPostion + 1;
            } else{
                result = POSITION_NONE;
            }

            if(result == position){
                result = POSITION_UNCHANGED;
            }

            switch(result){
            case POSITION_NONE:
                break;
            case POSITION_UNCHANGED:
                break;
            default:
                // Stores the new page so later refreshes compare against where the fragment now
                // sits.
                frag.setPosition(result);
            }
        }
        return result;
    }   

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setSelectedPosition(position, false);
    }
}
