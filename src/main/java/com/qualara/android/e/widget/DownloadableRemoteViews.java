/*
 * RemoteViews that also acts as the Downloadable target that the widget code passes to
 * ImageDownloader.loadSync. A finished bitmap arrives in loadDownloadedBitmap and is written into
 * the photo view. It is scaled first only when a Context was supplied. The holder keeps whatever
 * task setBitmapDownloaderTask last received.
 */
package com.qualara.android.e.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.widget.RemoteViews;

import com.eonline.mx.E.R;
import com.dorvofen.util.Downloadable;
import com.dorvofen.util.ImageDownloader;
import com.dorvofen.util.ImageUtil;

import java.io.File;

public class DownloadableRemoteViews extends RemoteViews implements Downloadable {

    private static final String TAG = DownloadableRemoteViews.class.getSimpleName();

    private ImageDownloader.BitmapDownloaderTaskReferenceHolder mHolder = new ImageDownloader.BitmapDownloaderTaskReferenceHolder(null);
    private boolean mDarkenImage = false;
    private Context mContext;
    private boolean mIsStackView = false;
    private int mNumHiddenBitmaps;

    public DownloadableRemoteViews(Parcel parcel) {
        super(parcel);
    }

    public DownloadableRemoteViews(String packageName, int layoutId) {
        // The short form passes a null Context and marks the views as a stack item. Bitmaps are
        // therefore never scaled, and a failed download leaves the photo as it was.
        this(packageName, layoutId, null, 0, true);
    }

    public DownloadableRemoteViews(String packageName, int layoutId, Context context, int numHiddenBitmaps) {
        // Used for the single-photo widget: it is not a stack item, so a null bitmap clears the
        // photo to transparent.
        this(packageName, layoutId, context, numHiddenBitmaps, false);
    }

    public DownloadableRemoteViews(String packageName, int layoutId, Context context, int numHiddenBitmaps, boolean isStackView) {
        super(packageName, layoutId);
        mContext = context;
        mNumHiddenBitmaps = numHiddenBitmaps;
        mIsStackView = isStackView;
    }

    public void setDarkenImage(boolean darkenImage) {
        mDarkenImage = darkenImage;
    }

    @Override
    public Bitmap modifyBitmapBeforeCache(File file) {
        return null;
    }

    @Override
    public void loadDownloadedBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // Scaling through ImageUtil happens only when a Context was given; otherwise the
            // bitmap is set exactly as received.
            setImageViewBitmap(R.id.photo, mContext != null ? ImageUtil.scaleBitmap(bitmap, 100, mContext) : bitmap);
        } else if (!mIsStackView) {
            setImageViewResource(R.id.photo, android.R.color.transparent);
        }
    }

    @Override
    public void loadDefaultImage() {

    }

    @Override
    public void setBitmapDownloaderTask(ImageDownloader.BitmapDownloaderTask task) {
        // Each task is wrapped in a new holder; the initial holder wraps null.
        mHolder = new ImageDownloader.BitmapDownloaderTaskReferenceHolder(task);
    }

    @Override
    public ImageDownloader.BitmapDownloaderTask getBitmapDownloaderTask() {
        return mHolder.getBitmapDownloaderTask();
    }

	@Override
	public boolean useInMemoryCache() {
		return true;
	}
}
