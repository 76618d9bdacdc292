package com.qualara.android.e.util;

/**
 * LoadMoreManager helps managing the infinite scroll/ load more of elements.
 */
public abstract class LoadMoreManager {

    /** The Constant TAG. */
    private static final String TAG = LoadMoreManager.class.getSimpleName();
    
    /** The Constant DEFAULT_NB_PAGES. */
    private static final int DEFAULT_NB_PAGES = 10;

    /** The current page. */
    private int mPage = 0;
    
    /** The nb pages. */
    private final int mNbPages;
    
    /**
     * Instantiates a new load more manager.
     */
    public LoadMoreManager() {
        mNbPages = DEFAULT_NB_PAGES;
    }
    
    /**
     * Instantiates a new load more manager.
     * 
     * @param nbPages the nb pages
     */
    public LoadMoreManager(int nbPages) {
        this.mNbPages = nbPages;
    }
    
    /**
     * Checks for more pages.
     * 
     * @return true, if successful
     */
    public boolean hasMorePages() {
        // Pages count from 0. With the default of 10, this is true while mPage is 0 to 9.
        return mPage < mNbPages;
    }
    
    /**
     * Increment current page.
     */
    public void incrementCurrentPage() {
        // Stops at mNbPages, so repeated calls can't push the page past the total.
        if (mPage < mNbPages) {
            mPage++;
        }
    }
    
    
    /**
     * Gets the next page.
     * 
     * @return the next page
     */
    public int getNextPage() {
        // One ahead of the current page, so a fresh manager at page 0 asks for page 1.
        return mPage + 1;
    }
    
    /**
     * Sets the current page.
     * 
     * @param page the new current page
     */
    public void setCurrentPage(int page) {
        // No bounds check here. Any value of mNbPages or more makes hasMorePages false.
        this.mPage = page;
    }
    
    /**
     * Reset.
     */
    public void reset() {
        setCurrentPage(0);
    }
    
    /**
     * Load more.
     */
    public abstract void loadMore();

    /**
     * Gets the current page.
     * 
     * @return the current page
     */
    public int getCurrentPage() {
        return mPage;
    }
    
    /**
     * Gets the nb pages.
     * 
     * @return the nb pages
     */
    public int getNbPages() {
        return mNbPages;
    }
}
