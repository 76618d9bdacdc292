package com.qualara.android.e.util;

import android.util.Log;

/**
 * RhythmAdTargeting helps setting the Targeting Values that will be passed to the ads manager.
 * It structure the targeting in a proper format.
 * When an ID is given, it is appended after the action, prefixed with PREFIX.
 * To use it properly, first just call RhythmAdTargeting#reset when you land on  a new view,
 * then set the targeting that you want with RhythmAdTargeting.setTarget(String action, String ID), or 
 * RhythmAdTargeting#setTarget(String action)
 */
public class RhythmAdTargeting {
    
    /** The Constant TAG. */
    private static final String TAG = RhythmAdTargeting.class.getSimpleName();

    /**
     * Actions.
     */
    public static final String APP_LAUNCH = "applaunch";
    
    public static final String MORE = "more";

    public static final String NEWS = "news";

    public static final String PHOTO = "photo";

    public static final String SCREEN_CHANGE = "screenchange";

    public static final String VIDEO = "video";
    
    public static final String BANNER = "banner";
    
    /** The Constant PREFIX. */
    private static final String PREFIX = "eolandroid";
    
    /**
     * Stays null until setTarget or reset is first called.
     */
    private String mTargeting;
    
    private static RhythmAdTargeting mInstance = null;
    
    /**
     * Gets the single instance of RhythmAdTargeting.
     * 
     * @return single instance of RhythmAdTargeting
     */
    public static synchronized RhythmAdTargeting getInstance(){
        // Created on first use under the class lock, so concurrent first calls get the same
        // instance.
        if(mInstance == null){
            mInstance = new RhythmAdTargeting();
        }
        return mInstance;
    }
    
    /**
     * Sets the target.
     * Will set the target with action and id. ex : more,eolandroid_23123
     * @param action the action
     * @param id the id
     */
    public void setTarget(String action, String id){
        // Example: setTarget(MORE, "23123") gives "more,eolandroid_23123". A null id is appended
        // as the text "null".
        mTargeting = action+","+PREFIX+"_"+id;
        Log.d(TAG, "setTarget: ("+mTargeting+")");
    }
    
    /**
     * Sets the target.
     * The target will consists only of the action. ex : applaunch 
     *
     * @param action the new targeting
     */
    public void setTarget(String action){
        // Replaces any earlier targeting. The PREFIX is not added.
        mTargeting = action;
        Log.d(TAG, "setTarget: ("+mTargeting+")");
    }
    
    /**
     * Gets the targeting.
     *
     * @return the targeting
     */
    public String getTargeting(){
        return mTargeting;
    }
    
    /**
     * Reset.
     */
    public void reset(){
        // Empty string rather than null, so getTargeting returns "" after a reset.
        mTargeting ="";
    }
}
