package com.qualara.android.e.view;

import android.support.v4.app.Fragment;

/**
 * Circular fragment, used by the CircularFragmentPagerAdapter.
 *
 * @see CircularFragmentPagerAdapter
 */
public class CircularFragment extends Fragment {

    /**
     * Pager position this fragment stands for. getItemPosition rewrites it when the fragment is
     * moved to another page.
     */
    private int mPosition;
    
    public int getPosition() {
        return mPosition;
    }
    public void setPosition(int position) {
        this.mPosition = position;
    }
}
