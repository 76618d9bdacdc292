/*
 * An ImageView that fills the Downloadable contract by showing a finished bitmap directly,
 * clearing its drawable for the default image, returning null instead of a modified bitmap and
 * declining the in-memory cache. Its current download task is kept in a holder that every set call
 * replaces and the getter reads from.
 */
package com.dorvofen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorvofen.util.ImageDownloader.BitmapDownloaderTask;
import com.dorvofen.util.ImageDownloader.BitmapDownloaderTaskReferenceHolder;

import java.io.File;

/**
 * ImageView that keeps its current download task in a
 * BitmapDownloaderTaskReferenceHolder.
 *
 */
public class DownloadableImageView extends ImageView implements Downloadable {
	
	/**
	 * Never null, since each constructor installs a holder with a null task, so the getter works
	 * before any task is set.
	 */
	private BitmapDownloaderTaskReferenceHolder taskReferenceHolder;
	
	public DownloadableImageView(Context context) {
		super(context);
		taskReferenceHolder = new BitmapDownloaderTaskReferenceHolder(null);
	}
	
	public DownloadableImageView(Context context, AttributeSet attrs){
		super(context, attrs);
		taskReferenceHolder = new BitmapDownloaderTaskReferenceHolder(null);
	}
	
	public DownloadableImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		taskReferenceHolder = new BitmapDownloaderTaskReferenceHolder(null);
	}
	
	public void loadDownloadedBitmap(Bitmap bm){
		setImageBitmap(bm);
	}

	public Bitmap modifyBitmapBeforeCache(File localFile) {
		return null;
	}

	public boolean useInMemoryCache() {
		return false;
	}

	public void loadDefaultImage() {
		// The default image is no image at all: the drawable is cleared.
		setImageDrawable(null);
	}
	
	@Override
	public void setBitmapDownloaderTask(BitmapDownloaderTask bitmapDownloaderTask) {
		// A fresh holder replaces the old one instead of updating it, so this view no longer
		// points at the previous task.
		taskReferenceHolder = new BitmapDownloaderTaskReferenceHolder(bitmapDownloaderTask);
	}

	@Override
	public BitmapDownloaderTask getBitmapDownloaderTask() {
		return taskReferenceHolder.getBitmapDownloaderTask();
	}
}
