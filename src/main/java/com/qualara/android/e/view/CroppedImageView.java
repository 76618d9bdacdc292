package com.qualara.android.e.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * CroppedImageView offers the possibility to crop an ImageView when resizing it.
 * By example, if you have a squared image view, and a squared square image. Then, it should not crop the image
 * By example, if you have a squared image view, and an image on 4/3 ratio, then it should crop the image horizontally
 * Cropping is enabled by default; call enableCrop(false) to restore the original scale type.
 */
public class CroppedImageView extends ImageView{
    private static final String TAG = "CroppedImageView";

    /**
     * Cached crop matrix. Null means it is rebuilt on the next draw.
     */
    private Matrix matrix = null;
    private boolean mEnableCrop = true;
    private ScaleType mDefaultScaleType = null;
    
    public CroppedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Keeps the scale type from XML before switching to MATRIX, so that enableCrop(false) can
        // restore it.
        mDefaultScaleType = getScaleType();
        enableCrop(mEnableCrop);
    }

    public CroppedImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    
    /**
     * Enables or disables the crop. When disabled, the original scale type is restored.
     */
    public void enableCrop(boolean enableCrop){
        this.mEnableCrop = enableCrop;
        if(mEnableCrop){
            setScaleType(ScaleType.MATRIX);
        }else{
            matrix = null;
            setScaleType(mDefaultScaleType);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // reset the matrix
        matrix = null;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }


    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        onImageChanged();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        onImageChanged();
    }

    private void onImageChanged() {
        // reset the matrix so a new one will be created
        matrix = null;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix is built here because the view size and drawable are only reliable once the
        // view is laid out.
        if(mEnableCrop){
            Drawable d = getDrawable();
            // if view height & width are not set
            if (getWidth() > 0 && getHeight() > 0) {
                if ( (d != null) && (matrix == null) ) {
                    matrix = new Matrix();
                    RectF srcRect = null;
                    RectF destRect = new RectF(0, 0, getWidth(), getHeight());
    
                    // Example for a 100x200 view and a 400x300 image: the image is wider, so
                    // srcWidth = 300/200*100 = 150 and hCrop = (400-150)/2 = 125. The middle 150
                    // columns are kept at full height.
                    if (((float)d.getIntrinsicWidth() / (float)d.getIntrinsicHeight()) < ((float)getWidth() / (float)getHeight())) {
                        // The image is narrower than the view, so the full width is kept and
                        // the top rows are taken. Example for a 100x200 view and a 100x400
                        // image: srcHeight = 200, which is the top half.
                        float srcHeight = ((float)d.getIntrinsicWidth() / (float)getWidth() * getHeight());
                        srcRect = new RectF(0, 0, d.getIntrinsicWidth(), srcHeight);
                    } else {
                        float srcWidth = ((float)d.getIntrinsicHeight() / (float)getHeight() * getWidth());
                        float hCrop = ((d.getIntrinsicWidth() - srcWidth) / 2);
                        srcRect = new RectF(hCrop, 0, hCrop + srcWidth, d.getIntrinsicHeight());
                    }
                    // srcRect has the view's aspect ratio, so FILL scales without distortion.
                    matrix.setRectToRect(srcRect, destRect, Matrix.ScaleToFit.FILL);
                    setImageMatrix(matrix);
                }
            }
        }
        super.onDraw(canvas);
    }
    
    /** The Constant RATIO_PRESERVE. */
    public static final int RATIO_PRESERVE = 0;

    /** The Constant RATIO_SQUARE. */
    public static final int RATIO_SQUARE = 1;

    /** The Constant RATIO_SIXTEEN_BY_NINE. */
    public static final int RATIO_SIXTEEN_BY_NINE = 2;

    /** The Constant RATIO_FOUR_BY_THREE. */
    public static final int RATIO_FOUR_BY_THREE = 3;
    
    /**
     * Sizes the view by ratio.
     * 
     * @param ratio
     *            One of the RATIO_... static fields
     * @param desiredWidth
     *            The desired width of the view
     */
    public void setSizeByRatio(int ratio, int desiredWidth) {
        // Layout params must already exist, for example from inflation, before this is called.
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        switch (ratio) {
        case RATIO_SQUARE:
            lp.width = desiredWidth;
            lp.height = desiredWidth;
            break;
        case RATIO_SIXTEEN_BY_NINE:
            lp.width = desiredWidth;
            // 320 gives 180. The cast truncates any fraction.
            lp.height = (int) (desiredWidth * 9.0f / 16.0f);
            break;
        case RATIO_FOUR_BY_THREE:
            lp.width = desiredWidth;
            // 320 gives 240.
            lp.height = (int) (desiredWidth * 3.0f / 4.0f);
            break;
        default:
            lp.width = desiredWidth;
            // RATIO_PRESERVE and unknown values let the height wrap the content.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        this.setLayoutParams(lp);
    }
    
    public static final int getFullScreenWidth(Activity activity, int paddingResId) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float screenWitdh = metrics.widthPixels;

        // The padding dimension is subtracted twice, once per side. A resId of 0 or less means no
        // padding. Example: 1080 px with 16 px padding gives 1048.
        float subWidth = (paddingResId>0? 2 * activity.getResources().getDimension(paddingResId)  :0);

        return (int) (screenWitdh - subWidth);
    }
}
