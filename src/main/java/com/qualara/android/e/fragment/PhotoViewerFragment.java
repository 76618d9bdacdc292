/*
 * Shows one photo gallery as swipeable pages: the photos, optional ad pages spaced between them,
 * and a closing page that links to other galleries. The media list comes either from the fragment
 * arguments or from a gallery loader (id 0). After a successful load, a cached config that
 * supports embedded interstitials starts an ad loader (id 1), and either path ends in
 * intializePager, which builds the final list and hands it to the inner pager adapter. Selecting a
 * page updates the caption, counter, arrow buttons, share action and tracking, and asks the
 * load-more manager for the next feed page as the viewer nears the end of what has loaded.
 * mPhotos, mCurrentIndex, mInterstitialAd and mNoAd are shared by the pager callbacks, loaders and
 * adapter, so onCreateView must bind the views before onActivityCreated builds the pager.
 */
package com.qualara.android.e.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.androidquery.AQuery;
import com.eonline.mx.E.R;
import com.qualara.android.e.activity.PhotoViewerActivity;
import com.qualara.android.e.adapter.GalleriesAdapter;
import com.qualara.android.e.analytics.TrackingFactory;
import com.qualara.android.e.analytics.TrackingManager;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.Ad;
import com.qualara.android.e.api.model.Config;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.api.model.PhotoGallery;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.loader.AdLoader;
import com.qualara.android.e.loader.GalleryDetailLoader;
import com.qualara.android.e.loader.LoaderResult;
import com.qualara.android.e.util.EOnlineUtil;
import com.qualara.android.e.util.LoadMoreManager;
import com.qualara.android.e.util.RhythmAdTargeting;
import com.qualara.android.e.view.EmbeddedAdView;
import com.qualara.android.e.view.ListenerForValidAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Logic that controls all aspects of the image display
 */
public class PhotoViewerFragment extends EOnlineBaseFragment
    implements LoaderManager.LoaderCallbacks<LoaderResult<List<MediaItem>>>,
    View.OnClickListener, ListenerForValidAd {

  @SuppressWarnings("unused")
  private static final String TAG = PhotoViewerFragment.class.getSimpleName();
  /**
   * Bundle key under which onSaveInstanceState stores mCurrentIndex; onCreateView reads it back so
   * a rebuilt pager reopens on the same page.
   */
  private static final String SAVE_CURRENT_INDEX = "SAVE_CURRENT_INDEX";

  private static final boolean USE_TITLE_FOR_COUNT = true;
  /**
   * Number of galleries on the more-galleries page: one featured gallery plus up to three in the
   * grid.
   */
  private static final int MAX_PHOTO_GALLERIES_PER_PAGE = 4;
  /**
   * Photos per feed page; sets the page count in onActivityCreated and the load-more threshold in
   * onPageSelected.
   */
  private static final int MAX_NUM_PHOTOS_PER_FEED_PAGE = 25;
  protected static final long TIMEOUT_MS = 3000; // 3 seconds

  private LoadMoreManager mLoadMoreManager;

  private ViewPager mViewPager;
  private TextView mPhotoTitle;
  private TextView mPhotoDescription;
  private TextView mPhotoCredit;
  private View mTopOverlay;
  private View mBottomOverlay;
  private TextView mCount;
  private ImageButton mPrevious;
  private ImageButton mNext;
  private View mEmpty;

  /**
   * Entries backing the pager, in page order. After intializePager it also holds ad entries and a
   * trailing more-galleries entry, so its indexes are page positions, not photo numbers.
   */
  private List<MediaItem> mPhotos;
  /**
   * Total photos shown as the counter's denominator; taken from the arguments, or from the list
   * size when that is 0.
   */
  private int mImageCount;
  private int mCurrentIndex;
  private String mPhotoGalleryUrl;
  private String mPhotoGalleryId;

  private String mCurrentPhotoTitle;
  private String mCurrentPhotoSection;
  private String mCurrentPhotoCategory;

  private ActionBar mActionBar;
  /**
   * Furthest page reached, so swiping back never lowers the load-more check below a position
   * already seen.
   */
  private int mCurrentMaxIndex;
  private List<PhotoGallery> mPhotoGalleries;
  /**
   * Index of this gallery within mPhotoGalleries; the more-galleries page starts from the one
   * after it.
   */
  private int mPhotoGalleryPosition;
  /**
   * Ad returned by loader 1; its frequency drives both ad page placement and the counter
   * correction.
   */
  private Ad mInterstitialAd;
  /**
   * Set through setAdState; when true, the counter ignores ad spacing and intializePager inserts
   * no ad pages.
   */
  private boolean mNoAd;

  /**
   * Reads through the pager adapter, so the result can be an ad or more-galleries entry rather
   * than a photo.
   */
  public MediaItem getCurrentItem() {
    PhotoPagerAdapter adapter = (PhotoPagerAdapter) mViewPager.getAdapter();
    return adapter.getMediaItem(mViewPager.getCurrentItem());
  }

  /**
   * Index 0 always holds the first loaded entry, because ads are inserted only at positions of 1
   * or more and the more-galleries entry goes last.
   */
  public MediaItem getFirstItem() {
    PhotoPagerAdapter adapter = (PhotoPagerAdapter) mViewPager.getAdapter();
    return adapter.getMediaItem(0);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    mActionBar = getSherlockActivity().getSupportActionBar();

    mPhotoGalleryId = getArguments().getString(Extra.GUID);
    // getInt yields 0 when the caller passed no count, which intializePager later replaces with
    // the list size.
    mImageCount = getArguments().getInt(Extra.IMAGE_COUNT);
    mPhotoGalleryUrl = getArguments().getString(Extra.LINK_URL);
    mCurrentPhotoCategory = getArguments().getString(Extra.CATEGORY);
    mCurrentPhotoSection = getArguments().getString(Extra.TITLE);
    mPhotoGalleries = getArguments().getParcelableArrayList(Extra.PHOTO_GALLERIES);
    mPhotoGalleryPosition = getArguments().getInt(Extra.PHOTO_GALLERY_POSITION);

    // Page count is the image total divided by the feed page size, rounded up, e.g. 60 images give
    // 3 pages. With no image count the manager starts with 0 pages. Made before a passed photo list
    // builds the pager, whose page selection asks it.
    mLoadMoreManager = new LoadMoreManager((int) Math.ceil(mImageCount / (double) MAX_NUM_PHOTOS_PER_FEED_PAGE)) {
      @Override
      public void loadMore() {
        if (getLoaderManager().getLoader(0) == null) {
          // A passed photo list made no loader; this one loads the gallery from its first page.
          getLoaderManager().restartLoader(0, null, PhotoViewerFragment.this);
        } else if (!getLoaderManager().getLoader(0).isStarted()) {
          // A loader that is not started has finished its last page, since onLoadFinished stops
          // it, so it can be pointed at the next page and run again; a started loader is mid-load
          // and the call does nothing.
          GalleryDetailLoader loader = (GalleryDetailLoader) (Loader)getLoaderManager().getLoader(0);
          if (mLoadMoreManager.hasMorePages()) {
            // On a stopped loader, onContentChanged only records that content changed, ahead of
            // the startLoading call below.
            loader.onContentChanged();
            loader.setCurrentPage(mLoadMoreManager.getNextPage());
            loader.startLoading();
          }
        }
      }
    };

    // retrieve saved image list if present
    List<MediaItem> localPhotos = getArguments().getParcelableArrayList(Extra.MEDIA_ITEMS);
    // A non-empty passed list skips the network load; an empty or missing one falls back to loader
    // 0.
    if (localPhotos != null && !localPhotos.isEmpty()) {
      mPhotos = new ArrayList<MediaItem>(localPhotos);
      intializePager(null);
    } else {
      // restartLoader discards any loader 0 kept from before and starts a fresh one through
      // onCreateLoader.
      getLoaderManager().restartLoader(0, null, this);
    }
  }

  public static PhotoViewerFragment newInstance(Bundle bundle) {
    PhotoViewerFragment frag = new PhotoViewerFragment();
    frag.setArguments(bundle);
    return frag;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.frag_photo_viewer, container, false);

    mEmpty = v.findViewById(R.id.empty);
    mViewPager = (ViewPager) v.findViewById(R.id.view_pager);
    mPhotoTitle = (TextView) v.findViewById(R.id.txt_photo_title);
    mPhotoDescription = (TextView) v.findViewById(R.id.txt_photo_description);
    mPhotoCredit = (TextView) v.findViewById(R.id.txt_photo_credit);
    mCount = (TextView) v.findViewById(R.id.count);
    mTopOverlay = v.findViewById(R.id.top_overlay);
    // The top overlay starts hidden and nothing here shows it again; only the bottom overlay is
    // toggled by photo taps and the more-galleries page.
    mTopOverlay.setVisibility(View.GONE);
    mBottomOverlay = v.findViewById(R.id.bottom_overlay);

    if (savedInstanceState != null) {
      // Restored before any intializePager call, which opens the pager at mCurrentIndex.
      mCurrentIndex = savedInstanceState.getInt(SAVE_CURRENT_INDEX);
    }

    mPrevious = (ImageButton) v.findViewById(R.id.buttonPrevious);
    mPrevious.setOnClickListener(this);

    mNext = (ImageButton) v.findViewById(R.id.buttonNext);
    mNext.setOnClickListener(this);

    initViewPagerListener();

    // At this point the pager has no adapter, so the empty view shows until a list is bound.
    updateViewerVisibility(true);
    return v;
  }

  private void initViewPagerListener() {
    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        mCurrentMaxIndex = Math.max(mCurrentMaxIndex, position);

        // load more logic
        double threshold = mLoadMoreManager.getCurrentPage() * MAX_NUM_PHOTOS_PER_FEED_PAGE * .8;
        // Loads once the furthest page passes 80% of loaded pages times 25. For example, if
        // getCurrentPage() is 1 the threshold is 20, so reaching position 21 triggers it. Ad and
        // more-galleries entries count toward the position too.
        if (mCurrentMaxIndex > threshold && mLoadMoreManager.hasMorePages()) {
          mLoadMoreManager.loadMore();
        }

        setCurrentPhoto(position);

        MediaItem photoInfo = mPhotos.get(position);
        // Ads, the more-galleries page and news entries all count as non-photos for share and
        // tracking.
        boolean isRegularPhoto = !(photoInfo.isType(MediaItem.AD) ||
            photoInfo.isType(MediaItem.MORE_PHOTO_GALLERIES) || photoInfo.isType(MediaItem.NEWS));

        // Share should be only enabled for Normal Photos
        ((PhotoViewerActivity) getActivity()).setShareActionVisibility(isRegularPhoto);

        // tracking goes here
        if (isRegularPhoto) {
          TrackingFactory.instance().subsection(TrackingManager.SECTION1_PHOTOS, "Photos",
              "Gallery-Detail", mCurrentPhotoCategory, mCurrentPhotoSection, mCurrentPhotoTitle);
        }

        // Arriving on the more-galleries page hides the caption overlay and action bar with a
        // fade, but only if they were showing.
        if (photoInfo.isType(MediaItem.MORE_PHOTO_GALLERIES) && mBottomOverlay.getVisibility() == View.VISIBLE) {
          Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
          mBottomOverlay.setVisibility(View.GONE);
          mActionBar.hide();
          mBottomOverlay.startAnimation(fadeOut);
        }
      }
    });
  }

  private void updateViewerVisibility(boolean isLoading) {
    // The empty view shows whenever there is no adapter or the adapter has no entries.
    if (!(mViewPager.getAdapter() == null || mViewPager.getAdapter().getCount() == 0)) {
      mEmpty.setVisibility(View.GONE);
      mViewPager.setVisibility(View.VISIBLE);
    } else {
      mEmpty.setVisibility(View.VISIBLE);
      mViewPager.setVisibility(View.GONE);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(SAVE_CURRENT_INDEX, mCurrentIndex);
  }

  private void setCurrentPhoto(int i) {
    // An empty or missing list leaves the index and every view unchanged.
    if (mPhotos != null && !mPhotos.isEmpty()) {
      mCurrentIndex = i;
      // Both arrows start disabled, so a single-entry list keeps both off. The last position
      // enables only Previous and the first only Next, which keeps onClick's one-step moves inside
      // the list.
      mPrevious.setEnabled(false);
      mNext.setEnabled(false);

      if (mPhotos.size() > 1) {
        if (mCurrentIndex == mPhotos.size() - 1) {
          mPrevious.setEnabled(true);
        } else if (mCurrentIndex == 0) {
          mNext.setEnabled(true);
        } else {
          mPrevious.setEnabled(true);
          mNext.setEnabled(true);
        }
      }

      MediaItem photoInfo = mPhotos.get(mCurrentIndex);
      mViewPager.setCurrentItem(mCurrentIndex);

      // The more-galleries and ad pages replace the counter with a label and hide the caption
      // fields.
      if (photoInfo.isType(MediaItem.MORE_PHOTO_GALLERIES)) {
        mCount.setText(R.string.more_galleries);
        mPhotoTitle.setVisibility(View.GONE);
        mPhotoDescription.setVisibility(View.GONE);
        mPhotoCredit.setVisibility(View.GONE);
      } else if (photoInfo.isType(MediaItem.AD)) {
        mCount.setText(R.string.advertisement);
        mPhotoTitle.setVisibility(View.GONE);
        mPhotoDescription.setVisibility(View.GONE);
        mPhotoCredit.setVisibility(View.GONE);
      } else {
        mPhotoTitle.setVisibility(View.VISIBLE);
        mPhotoDescription.setVisibility(View.VISIBLE);
        mPhotoCredit.setVisibility(View.VISIBLE);

        int currentCount = (mCurrentIndex + 1);

        if (!mNoAd && mInterstitialAd != null && mInterstitialAd.getFrequency() > 0) {
          // leave out the interleaved ad pages from the displayed number
          int freq = mInterstitialAd.getFrequency();
          // One ad follows every freq photos, so each run of 1 + freq pages holds one ad. For
          // example, with freq 3 the list runs p0 p1 p2 AD p3; p3 sits at index 4, count 5, and 5
          // - 5/4 = 4.
          currentCount = currentCount - (currentCount / (1 + freq));
        }

        // Both numbers pass through formatWithCommas before the pager_count string combines them.
        String msg = getResources().getString(R.string.pager_count,
            EOnlineUtil.formatWithCommas(currentCount),
            EOnlineUtil.formatWithCommas(mImageCount));
        mCount.setText(msg);

        mPhotoTitle.setText(photoInfo.getTitle());
        mCurrentPhotoTitle = photoInfo.getTitle();
        // For news entries only the title is set; credit, description and photo ad targeting apply
        // to the other entries.
        if (!photoInfo.isType(MediaItem.NEWS)) {
          mPhotoCredit.setText(photoInfo.getCopyright());
          mPhotoDescription.setText(photoInfo.getDescription());

          // do not pass this if video
          RhythmAdTargeting.getInstance().reset();
          RhythmAdTargeting.getInstance().setTarget(RhythmAdTargeting.PHOTO, mPhotoGalleryId);
        }
      }
    }
  }

  @Override
  public void onClick(View button) {
    switch (button.getId()) {
      case R.id.buttonPrevious:
        // No bounds check is needed here because setCurrentPhoto disables the arrow that would
        // leave the list, and a disabled button delivers no click.
        setCurrentPhoto(mCurrentIndex - 1);
        return;
      case R.id.buttonNext:
        setCurrentPhoto(mCurrentIndex + 1);
        return;
    }
  }

  @Override
  public Loader<LoaderResult<List<MediaItem>>> onCreateLoader(int id, Bundle args) {
    // Fetches the gallery link for photo media; forceLoad starts the fetch as soon as loader 0 is
    // made.
    GalleryDetailLoader loader = new GalleryDetailLoader(getActivity(), mPhotoGalleryUrl, MediaItem.PHOTO);
    loader.forceLoad();
    return loader;
  }

  @Override
  public void onLoadFinished(Loader<LoaderResult<List<MediaItem>>> loader,
      LoaderResult<List<MediaItem>> result) {
    // Stopping the loader here is what lets loadMore later find it not started and request the
    // next page.
    loader.stopLoading();
    Exception e = result.getException();
    if (e == null) {
      hideErrorMessage();
      mPhotos = result.getData();
      // Advancing the page counter raises the load-more threshold for the next onPageSelected.
      mLoadMoreManager.incrementCurrentPage();

      EOnlineApi api = EOnlineApi.getInstance();
      Config config = null;
      // A failure to read the cached config is treated like having no config, so the pager is
      // built without ads.
      try {
        config = api.getCachedConfig();
      } catch (Exception ce) {
      }

      if (config != null && config.supportsEmbeddedInterstitialAds()) {
        // if we have ads, request the data
        getLoaderManager().restartLoader(1, null, mAdLoaderCallbacks);
      } else {
        intializePager(null);
      }
    } else {
      // On error the pager keeps whatever it already shows.
      showErrorMessage(e);
    }

    // Tracking fires on both success and error, in addition to each regular page selected.
    TrackingFactory.instance().subsection(TrackingManager.SECTION1_PHOTOS, "Photos",
        "Gallery-Detail", mCurrentPhotoCategory, mCurrentPhotoSection, mCurrentPhotoTitle);
  }

  @Override
  public void onLoaderReset(Loader<LoaderResult<List<MediaItem>>> loader) {
  }

  @Override
  public void refreshData() {
  }

  // pager
  public void intializePager(Ad ad) {
    if (mPhotos != null && !mPhotos.isEmpty()) {

      // we need to check to see if there is an image count
      // typically we will have an image count for feeds
      if (mImageCount == 0) {
        // Without an image count from the arguments, the total is the list size, taken before ad
        // and more-galleries entries are added.
        mImageCount = mPhotos.size();
      }

      // Same rule as the count: once an ad page got no ad (mNoAd), a rebuild for the next feed page
      // leaves the ad pages out, so removed ones don't come back and the current index still holds.
      if (!mNoAd && ad != null && ad.getFrequency() > 0) {
        List<MediaItem> mediaItemsWithAds = new ArrayList<MediaItem>(mPhotos);

        // add an ad every ad.getFrequency()
        for (int i = mediaItemsWithAds.size(); i > 0; i--) {
          if (i % ad.getFrequency() == 0) {
            mediaItemsWithAds.add(i, new MediaItem(MediaItem.AD));
          }
        }

        mPhotos = mediaItemsWithAds;
      }

      if (mPhotoGalleries != null && !mPhotoGalleries.isEmpty()) {
        // The more-galleries page always goes after every photo and ad entry.
        mPhotos.add(new MediaItem(MediaItem.MORE_PHOTO_GALLERIES));
      }

      // The adapter is created once; later calls swap its list through setData.
      PhotoPagerAdapter adapter = (PhotoPagerAdapter) mViewPager.getAdapter();
      if (adapter == null) {
        mViewPager.setAdapter(new PhotoPagerAdapter(mPhotos, getActivity()));
      } else {
        adapter.setData(mPhotos);
      }
      setCurrentPhoto(mCurrentIndex);
    }
    updateViewerVisibility(false);
  }

  @Override
  public void deleteItemFromPager(int pos) {
    mPhotos.remove(pos);
    int currentPos = mViewPager.getCurrentItem();
    // The removed index now holds the following item, so the same position is shown again; at the
    // end of the list the item before it is shown.
    if (currentPos == pos) {
      setCurrentPhoto(Math.min(pos, mPhotos.size() - 1));
    }
    ((PhotoPagerAdapter) mViewPager.getAdapter()).setData(mPhotos);
    // Because getItemPosition returns POSITION_NONE, this notify makes the pager drop and rebuild
    // every page view against the shortened list.
    mViewPager.getAdapter().notifyDataSetChanged();
  }

  @Override
  public void setAdState(boolean state) {
    // A true value turns off ad spacing in the counter and ad insertion in later intializePager
    // calls; entries already in mPhotos keep their ad pages.
    mNoAd = state;
  }

  /**
   * Pages come from mItems by position. instantiateItem builds a fresh view for a photo, an ad or
   * the more-galleries entry and adds it to the container, and that view itself is the page key.
   */
  private class PhotoPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<MediaItem> mItems;
    private LayoutInflater mInflater;
    private AQuery mAquery;

    public PhotoPagerAdapter(List<MediaItem> photos, Context context) {
      mItems = photos;
      setContext(context);
    }

    public void setContext(Context context) {
      mContext = context;
      // A null context leaves mInflater null; instantiateItem inflates through it for photo and
      // more-galleries pages.
      if (context == null) {
        mInflater = null;
      } else {
        mInflater = LayoutInflater.from(mContext);
      }

      mAquery = new AQuery(mContext);
    }

    public void setData(List<MediaItem> photos) {
      // Only swaps the list; the caller decides when to call notifyDataSetChanged.
      mItems = photos;
    }

    public MediaItem getMediaItem(int position) {
      return mItems != null ? mItems.get(position) : null;
    }

    @Override
    public int getCount() {
      return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
      View v;

      final MediaItem photoInfo = mItems.get(position);
      ViewGroup viewGroup = (ViewGroup) container;
      if (photoInfo.isType(MediaItem.MORE_PHOTO_GALLERIES)) {
        v = mInflater.inflate(R.layout.more_photo_galleries, (ViewGroup) container, false);

        if (mPhotoGalleries != null && !mPhotoGalleries.isEmpty()) {
          // Takes the gallery after this one, wrapping to the first after the last. For example,
          // with 6 galleries and position 4, index 5 gives sublist [5,6), which holds one gallery,
          // and three more are padded from the top: 5, 0, 1, 2.
          int photoGalleryIndex = mPhotoGalleryPosition + 1;
          if (photoGalleryIndex == mPhotoGalleries.size()) {
            // they are at the end; set to the first one.
            photoGalleryIndex = 0;
          }

          List<PhotoGallery> photoGalleries = new ArrayList<PhotoGallery>(mPhotoGalleries
              .subList(photoGalleryIndex,
                  Math.min(photoGalleryIndex + MAX_PHOTO_GALLERIES_PER_PAGE, mPhotoGalleries.size())));

          if (photoGalleries.size() < MAX_PHOTO_GALLERIES_PER_PAGE) {
            // not enough to fill up the screen; pad it with items from the top.
            photoGalleries.addAll(new ArrayList<PhotoGallery>(mPhotoGalleries.subList(0,
                Math.min(MAX_PHOTO_GALLERIES_PER_PAGE - photoGalleries.size(), mPhotoGalleries.size()))));
          }

          if (!photoGalleries.isEmpty()) {
            // The first chosen gallery fills the large featured slot; the rest go to the grid.
            final PhotoGallery nextPhotoGallery = photoGalleries.get(0);
            // recycle points the shared AQuery at this page's view, so the id lookups below search
            // inside it.
            AQuery aq = mAquery.recycle(v);

            ImageView thumb = (ImageView) v.findViewById(R.id.thumbnail);
            ((TextView) v.findViewById(R.id.description)).setText(nextPhotoGallery.getTitle());
            ((TextView) v.findViewById(R.id.subDesc))
                .setText(nextPhotoGallery.getImageCount() + " Pics");

            // Loads the thumbnail with memory and file caching and a fade-in animation.
            aq.id(thumb).image(nextPhotoGallery.getImageUrl(), true, true, 0, 0,
                null, AQuery.FADE_IN, 1.0f);

            v.findViewById(R.id.clickableOverlay).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                goToPhotoViewer(nextPhotoGallery);
              }
            });

            LinearLayout moreGalleriesContainer = (LinearLayout) v
                .findViewById(R.id.moreGalleriesContainer);
            moreGalleriesContainer.setVisibility(View.GONE);

            // The grid appears only when there is more than the featured gallery.
            if (photoGalleries.size() > 1) {
              moreGalleriesContainer.setVisibility(View.VISIBLE);
              GridView grid = (GridView) v.findViewById(R.id.gridMoreGalleries);
              GalleriesAdapter adapter = new GalleriesAdapter(getActivity(), aq, photoGalleries.subList(1,
                  photoGalleries.size()), true);
              grid.setAdapter(adapter);
              grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  goToPhotoViewer(((PhotoGallery) parent.getItemAtPosition(position)));
                }
              });
            }
          }
          viewGroup.addView(v);
        }
      } else if (photoInfo.isType(MediaItem.AD)) {
        EOnlineApi api = EOnlineApi.getInstance();
        // The ad view receives this fragment as its listener and its own page position, matching
        // the position argument of deleteItemFromPager.
        EmbeddedAdView adView = new EmbeddedAdView(getActivity(),
            PhotoViewerFragment.this, position);
        adView.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // If reading the cached config throws, no ad request is made, but the view is still added
        // as the page.
        try {
          adView.requestEmbeddedInterstitialAd(
              mInterstitialAd, api.getCachedConfig());
        } catch (Exception e) {
        }
        viewGroup.addView(adView);
        v = adView;
      } else {
        v = mInflater.inflate(R.layout.photo, (ViewGroup) container, false);
        ImageView imageView = (ImageView) v.findViewById(R.id.img_photo);
        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Share should be only enabled for Normal Photos
            ((PhotoViewerActivity) getActivity()).setShareActionVisibility(
                !photoInfo.isType(MediaItem.NEWS));
            // Each tap toggles the caption overlay and action bar together, fading in or out
            // depending on the overlay's current visibility.
            if (mBottomOverlay.getVisibility() == View.GONE) {
              Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
              mBottomOverlay.setVisibility(View.VISIBLE);
              mActionBar.show();
              mBottomOverlay.startAnimation(fadeIn);
            } else {
              Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
              mBottomOverlay.setVisibility(View.GONE);
              mActionBar.hide();
              mBottomOverlay.startAnimation(fadeOut);
            }
          }
        });
        AQuery aq = mAquery.recycle(v);
        aq.id(imageView).image(photoInfo.getImageUrl());
        viewGroup.addView(v);
      }

      return v;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
      ((ViewGroup) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the page view itself, so identity decides the match.
      return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
      // Reporting every page as changed makes notifyDataSetChanged rebuild all pages, so positions
      // shifted by a deletion show their new entries.
      return POSITION_NONE;
    }
  }

  /**
   * Callbacks for loader 1, which fetches one image interstitial after the gallery loads and then
   * builds the pager with it.
   */
  private final LoaderManager.LoaderCallbacks<LoaderResult<Ad>> mAdLoaderCallbacks =
      new LoaderManager.LoaderCallbacks<LoaderResult<Ad>>() {

        @Override
        public Loader<LoaderResult<Ad>> onCreateLoader(int id, Bundle args) {
          AdLoader loader = new AdLoader(getActivity(), Ad.IMAGE_INTERSTITIAL);
          loader.forceLoad();
          return loader;
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<Ad>> loader, LoaderResult<Ad> result) {
          Exception e = result.getException();
          if (e == null) {
            // Stored for the counter correction and for the ad views; the same ad is passed in to
            // drive ad placement.
            mInterstitialAd = result.getData();
            intializePager(result.getData());
          } else {
            // A failed ad load still shows the photos, without ad pages.
            intializePager(null);
          }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<Ad>> loader) {
        }
      };

  /**
   * Opens another viewer for the chosen gallery, passing the full gallery list and that gallery's
   * own position so its closing page continues after it. A null gallery does nothing.
   */
  private void goToPhotoViewer(PhotoGallery photoGallery) {
    if (photoGallery != null) {
      Intent intent = new Intent();
      intent.setClass(getActivity(), PhotoViewerActivity.class);
      intent.putExtra(Extra.CATEGORY, mCurrentPhotoCategory);
      intent.putExtra(Extra.TITLE, photoGallery.getTitle());
      intent.putExtra(Extra.IMAGE_COUNT, photoGallery.getImageCount());
      intent.putExtra(Extra.LINK_URL, photoGallery.getLinkUrl());
      intent.putExtra(Extra.SHARE_URL, photoGallery.getShareUrl());
      intent.putExtra(Extra.GUID, photoGallery.getGuid());

      // Copied into an ArrayList because putParcelableArrayListExtra requires that type.
      ArrayList<PhotoGallery> photoGalleries = new ArrayList<PhotoGallery>(mPhotoGalleries);
      intent.putParcelableArrayListExtra(Extra.PHOTO_GALLERIES, photoGalleries);
      intent.putExtra(Extra.PHOTO_GALLERY_POSITION, photoGallery.getPosition());
      getActivity().startActivity(intent);
    }
  }
}
