package com.dorvofen.util;

import android.graphics.Bitmap;

import com.dorvofen.util.ImageDownloader.BitmapDownloaderTask;

import java.io.File;

/**
 * 
 * This interface is used to set up a class for use in an image downloading
 * task. Currently the main connection between the downloader and the thing to
 * be downloaded is the BitmapDownloaderTask. Classes implementing Downloadable
 * should hold onto the downloader task in a weak reference to allow the garbage collector
 * to work effectively.
 * 
 *
 */
public interface Downloadable {
	/**
	 * Loads the downloaded bitmap into the  downloadable thing. For example,
	 * in the case of a downloadable imageview, this method would be the equivalent
	 * of ImageView.setImageBitmap(bm)
	 * @param bm the bitmap that was finished downloading.
	 */
	public void loadDownloadedBitmap(Bitmap bm);
	
	/**
	 * This allows downloadables to boost performance by modifying the bitmap before it has been cached.
	 * This operation is usually used for techniques such as bitmap scaling, which will allow 
	 * downloadables to save heap usage and resulting in the potential of fetching more images
	 * before running into an OOM exception.
	 */
	public Bitmap modifyBitmapBeforeCache(File localFile);
	
	/**
	 * This method asserts whether or not the downloaded image should be added to the in memory cache. Incase of bitmap modification (@see modifyBitmapBeforeCache(File) ), 
	 * one might not want to cache the full fetched bitmap on both disk and memory, since the size of the modified bitmap might differ. 
	 * @returns true if the bitmap should be a part of the in memory cache, false if not.
	 */
	public boolean useInMemoryCache();
	
	/**
	 * Sets an image as the default image
	 */
	public void loadDefaultImage();
	
	/**
	 * Stores the task now loading into this downloadable so it can be read back through
	 * getBitmapDownloaderTask. As the class comment says, implementations should keep it in a weak
	 * reference so the task does not stay reachable through the downloadable alone.
	 */
	public void setBitmapDownloaderTask(BitmapDownloaderTask bitmapDownloaderTask);
	
	/**
	 * Returns the task last passed to setBitmapDownloaderTask, as kept by the implementation.
	 */
	public BitmapDownloaderTask getBitmapDownloaderTask();

}
