package com.qualara.android.e.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.admarvel.android.ads.AdMarvelView;
import com.androidquery.AQuery;
import com.eonline.mx.E.R;
import com.qualara.android.e.EOnlineApp;
import com.qualara.android.e.activity.ArticleActivity;
import com.qualara.android.e.adapter.RelatedAdapter;
import com.qualara.android.e.analytics.TrackingFactory;
import com.qualara.android.e.analytics.TrackingManager;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.Ad;
import com.qualara.android.e.api.model.Config;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.loader.AdLoader;
import com.qualara.android.e.loader.GalleryDetailLoader;
import com.qualara.android.e.loader.LoaderResult;
import com.qualara.android.e.loader.NewsDetailLoader;
import com.qualara.android.e.util.ShareUtil;
import com.qualara.android.e.view.ListenerForValidAd;
import com.qualara.android.e.view.TouchFriendlyViewPager;
import com.qualara.sdk.display.AdView;

import java.util.ArrayList;
import java.util.List;

public class ArticlePagerFragment extends EOnlineBaseFragment implements ViewPager.OnPageChangeListener, ListenerForValidAd {
	protected static final String TAG = ArticlePagerFragment.class.getSimpleName();

	private Ad mBannerAd;
	private Ad mInterstitialAd;
	private TouchFriendlyViewPager mPager;
	private ArticleAdapter mArticleAdapter;
	private List<MediaItem> mMediaItems;
	private List<MediaItem> mRelatedItems;
	private int mArticleIndex;
	private boolean mIsFromVideos;
	private String mLinkUrl;
	private String mRelatedUrl;
	private Button mShareButton;
	
	private static final int AD_TYPE_BANNER = 0;
	private static final int AD_TYPE_INTERSTITIAL = 1;
	
	public void doShareCurrentItem() {
		ArticleAdapter adapter = (ArticleAdapter) mPager.getAdapter();
		// Uses the adapter's list, which includes ad pages, so the pager position maps straight
		// onto it.
		MediaItem currentItem = adapter.getMediaItem(mPager.getCurrentItem());
		ShareUtil.doShareMediaItem(getActivity(), currentItem);
	}

	public static ArticlePagerFragment newInstance(final Bundle args) {
		final ArticlePagerFragment frag = new ArticlePagerFragment();
		frag.setArguments(args);
		return frag;
	}

	private final LoaderManager.LoaderCallbacks<LoaderResult<Ad>> mAdLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<Ad>>() {

		@Override
		public void onLoaderReset(final Loader<LoaderResult<Ad>> loader) {

		}

		@Override
		public Loader<LoaderResult<Ad>> onCreateLoader(final int id, final Bundle args) {
			// The loader id picks which ad slot name is requested.
			final AdLoader loader = new AdLoader(getActivity(), id == AD_TYPE_BANNER ? Ad.BANNER : Ad.ARTICLE_INTERSTITIAL);
			loader.forceLoad();
			return loader;
		}

		@Override
		public void onLoadFinished(final Loader<LoaderResult<Ad>> loader, final LoaderResult<Ad> result) {
			final Exception e = result.getException();
			if (e == null) {
				switch (loader.getId()) {
					case AD_TYPE_BANNER:
						mBannerAd = result.getData();
						break;
					case AD_TYPE_INTERSTITIAL:
						mInterstitialAd = result.getData();
						// The pager is only built once the interstitial result is back, so ad
						// pages can be mixed into the list first.
						intializePager(result.getData());
						break;
				}
			} else if (loader.getId() == AD_TYPE_INTERSTITIAL) {
				// A failed ad load still shows the stories, without ad pages.
				intializePager(null);
			}
		}
	};

	public void intializePager(Ad ad) {
		final Bundle extras = getArguments();
		mRelatedItems = new ArrayList<MediaItem>();
		List<MediaItem> mediaItems = extras.getParcelableArrayList(Extra.MEDIA_ITEMS);
		mArticleIndex = getArguments().getInt(Extra.ARTICLE_INDEX, -1);

		// we're going to create a new list to avoid tainting the passed in list
		if (ad == null || ad.getFrequency() <= 0) {
			// Without ads, or with a frequency that places none (as for the banner, only one above
			// 0 counts), the adapter holds the list from the arguments itself, so
			// deleteItemFromPager removes entries from that list.
			mArticleAdapter = new ArticleAdapter(getActivity().getSupportFragmentManager(), mediaItems);
			mMediaItems = mediaItems;
			
		} else {
			final List<MediaItem> temp = new ArrayList<MediaItem>(mediaItems);
			// Walks from the end so each insert leaves the lower positions still to be visited
			// unchanged. Ad pages go in at every position divisible by the frequency, which is
			// positive here. Example: 5 articles with frequency 2 become a0 a1 AD a2 a3 AD a4. Four
			// articles give a0 a1 AD a2 a3 AD, with an ad page at the end.
			for (int i = temp.size(); i > 0; i--) {
				if (i % ad.getFrequency() == 0) {
					temp.add(i, new MediaItem(MediaItem.AD));
				}
			}
			// Shifts the start index past the ad pages inserted before it. Example with frequency
			// 2: article 3 moves to 3 + 3/2 = 4, which matches the list above. An index of -1
			// stays -1.
			mArticleIndex = mArticleIndex + (mArticleIndex / ad.getFrequency());
			mArticleAdapter = new ArticleAdapter(getActivity().getSupportFragmentManager(), temp);
			mMediaItems = temp;
		}

		
		mPager.setAdapter(mArticleAdapter);
		mPager.setCurrentItem(mArticleIndex, false);
		mPager.setChildWithTouchPriority(R.id.article_related_gallery);
		
		final ArticleActivity act = (ArticleActivity) getActivity();
		// The gallery adapter shares mRelatedItems, so the related loader can refill that list in
		// place and just notify the adapter.
		act.getRelatedGallery().setAdapter(new RelatedAdapter(getActivity(), mRelatedItems));

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.frag_article_pager, null);

		mLinkUrl = getArguments().getString(Extra.LINK_URL); 

		mIsFromVideos = getArguments().getBoolean(Extra.IS_VIDEO, false);
		
		mPager = (TouchFriendlyViewPager) view.findViewById(R.id.article_pager);
		mPager.setOnPageChangeListener(this);
		
		final ArticleActivity act = (ArticleActivity) getActivity();
		act.getRelatedGallery().setOnItemClickListener(mGalleryOnItemClickListener);

		// get banner ads
		getLoaderManager().restartLoader(AD_TYPE_BANNER, null, mAdLoaderCallbacks);
		// get interstitial ads!
		Config config =  null;
		try {
			config = EOnlineApi.getInstance().getCachedConfig();
		} catch (Exception e) { }
		if (config != null && config.supportsEmbeddedInterstitialAds()) {
			getLoaderManager().restartLoader(AD_TYPE_INTERSTITIAL, null, mAdLoaderCallbacks);
		} else {		
			intializePager(null);
		}
		
		return view;

	}

	/**
	 * This is when someone taps into an item in the gallery below the article
	 * content
	 */
	private AdapterView.OnItemClickListener mGalleryOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			final ArticleActivity act = (ArticleActivity) getActivity();

			act.getRelatedGallery().setVisibility(View.GONE);
			
			final MediaItem clickRelatedItem = mRelatedItems.get(position);
			
			// instantiateItem returns the fragment the adapter already holds for the current page,
			// so this edits the page being shown.
			final Object frag = mArticleAdapter.instantiateItem(mPager, mPager.getCurrentItem());
			if (frag instanceof ArticleFragment) {
				
				final View v = ((ArticleFragment) frag).getView();
				((ScrollView)v.findViewById(R.id.article_scrollView)).fullScroll(ScrollView.FOCUS_UP);
				mShareButton = (Button) v.findViewById(R.id.btn_share_article);
				mLinkUrl = clickRelatedItem.getLinkUrl();
				
				mShareButton.setVisibility(View.VISIBLE);
				
				// turn on the progress bar
				setRefreshActionItemState(true);

				final Bundle b = new Bundle();
				b.putString(Extra.LINK_URL, mLinkUrl);
				// Loader ids 3, 4 and 5 stay apart from the ad ids 0 and 1, so starting one does
				// not replace an ad load. restartLoader drops an unfinished load with the same id.
				getLoaderManager().restartLoader(4, b,
						mNewsDetailLoaderCallbacks);
				// track that they clicked on this
				TrackingFactory.instance().subsection(TrackingManager.SECTION1_NEWS, getActivity().getIntent().getStringExtra(Extra.TITLE),
						clickRelatedItem.getTitle());
			}

		}
	};

	private LoaderManager.LoaderCallbacks<LoaderResult<List<MediaItem>>> mRelatedContentLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<List<MediaItem>>>() {

		@Override
		public void onLoaderReset(final Loader<LoaderResult<List<MediaItem>>> loader) {

			final ArticleActivity act = (ArticleActivity) getActivity();
			if (act.getRelatedGallery().getAdapter() != null) {
				((RelatedAdapter) act.getRelatedGallery().getAdapter()).notifyDataSetInvalidated();
			}
			act.getRelatedGallery().setAdapter(null);
		}

		@Override
		public Loader<LoaderResult<List<MediaItem>>> onCreateLoader(final int id, final Bundle args) {

			setRefreshActionItemState(true);

			final GalleryDetailLoader loader = new GalleryDetailLoader(getActivity(), args.getString(Extra.LINK_URL), MediaItem.NEWS);
			loader.forceLoad();
			return loader;
		}

		@Override
		public void onLoadFinished(final Loader<LoaderResult<List<MediaItem>>> loader, final LoaderResult<List<MediaItem>> result) {
			final ArticleActivity act = (ArticleActivity) getActivity();

			final Exception e = result.getException();
			if (e == null) {
				final List<MediaItem> relatedGalleryItems = result.getData();
				// The list is refilled rather than replaced so the RelatedAdapter keeps seeing the
				// same instance.
				mRelatedItems.clear();
				mRelatedItems.addAll(0, relatedGalleryItems);

				if (mRelatedItems.size() > 0) {
					final Gallery gallery = act.getRelatedGallery();
					// A view can have only one parent, so the shared gallery must be detached
					// before addView puts it on another page.
					if (gallery.getParent() != null) {
						final ViewGroup parent = (ViewGroup) gallery.getParent();
						parent.removeView(gallery);
					}
					final Object frag = mArticleAdapter.instantiateItem(mPager, mPager.getCurrentItem());
					if (frag instanceof ArticleFragment) {
						// A page without its view yet takes the detached gallery itself once its view is made.
						final View page = ((ArticleFragment) frag).getView();
						final ViewGroup relatedViewGroup = page == null ? null : (ViewGroup) page.findViewById(R.id.article_related_section);
						if (relatedViewGroup != null) {
							// Index 1 places the gallery after the first child of the related
							// section.
							relatedViewGroup.addView(gallery, 1);
						}
						if (act.getRelatedGallery().getAdapter() == null) {
							act.getRelatedGallery().setAdapter(new RelatedAdapter(getActivity(), mRelatedItems));
						} else {
							((RelatedAdapter) act.getRelatedGallery().getAdapter()).notifyDataSetChanged();
						}
						act.getRelatedGallery().setSelection(0);
					}
				}

			} else {
				showErrorMessage(e);
			}

			// Runs after both success and error, which clears the progress state set in
			// onCreateLoader.
			setRefreshActionItemState(false);
			// Undoes the hiding done when a related item is tapped.
			act.getRelatedGallery().setVisibility(View.VISIBLE);
		}

	};

	private LoaderManager.LoaderCallbacks<LoaderResult<MediaItem>> mNewsDetailLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<MediaItem>>() {

		@Override
		public void onLoaderReset(final Loader<LoaderResult<MediaItem>> laoder) {

		}

		@Override
		public Loader<LoaderResult<MediaItem>> onCreateLoader(final int id, final Bundle args) {
			final NewsDetailLoader loader = new NewsDetailLoader(getActivity(), args.getString(Extra.LINK_URL));
			loader.forceLoad();
			return loader;
		}

		/**
		 * Shows the loaded article in the current page and then loads its
		 * related items
		 */
		@Override
		public void onLoadFinished(final Loader<LoaderResult<MediaItem>> loader, final LoaderResult<MediaItem> result) {
			final Exception e = result.getException();
			if (e == null) {
				final MediaItem newsDetailItem = result.getData();
				mLinkUrl = newsDetailItem.getLinkUrl();
				mRelatedUrl = newsDetailItem.getRelatedUrl();
				final String title = newsDetailItem.getTitle();
				final String author = newsDetailItem.getAuthor();
				final String shareUrl = newsDetailItem.getShareUrl();
				hideErrorMessage();
				// update the current item with the loaded title, share url and author
				if(mShareButton != null) {
					// The stored item is only overwritten when the load returned both a title and
					// a share URL. doShareCurrentItem shares from this entry.
					if(title.length() > 0 && shareUrl.length() > 0) {
						mMediaItems.get(mPager.getCurrentItem()).setTitle(title);
						mMediaItems.get(mPager.getCurrentItem()).setShareUrl(shareUrl);
						mMediaItems.get(mPager.getCurrentItem()).setAuthor(author);
					}
				}
				final ArticleActivity act = (ArticleActivity) getActivity();
				AQuery aq = act.getAquery().recycle(getView());
				
				final Object frag = mArticleAdapter.instantiateItem(mPager, mPager.getCurrentItem());
				// Only a story page takes the story: a load still running when the user swiped on to
				// a video or gallery page must not overwrite that page. A page whose view is not made
				// yet loads and fills its own detail when it is.
				if (frag instanceof ArticleFragment && ((ArticleFragment) frag).getView() != null
						&& mMediaItems.get(mPager.getCurrentItem()).isType(MediaItem.NEWS)) {
					final View v = ((ArticleFragment) frag).getView();
					
					final TextView titleTextView = (TextView) v.findViewById(R.id.article_title);
					titleTextView.setText(title);
					
					final TextView dateTextView = (TextView) v.findViewById(R.id.article_date);
					dateTextView.setText(newsDetailItem.getDate());
					
					final TextView authorTextView = (TextView) v.findViewById(R.id.article_author);
					authorTextView.setText(author);
					
					final TextView textTextView = (TextView) v.findViewById(R.id.article_text);
					textTextView.setText(newsDetailItem.getDescription());
					final ImageView image = (ImageView) (v.findViewById(R.id.article_image));
		
					// Switches AQuery over to this fragment's view before loading the image into
					// it.
					aq.id(image).image(newsDetailItem.getImageUrl(), false, true, 0, 0, null, AQuery.FADE_IN_NETWORK);
					v.findViewById(R.id.clickableOverlay).setVisibility(View.GONE);
				}
				// load the related items
				final Bundle b = new Bundle();
				// Chains to the related-content load using the URL from the detail just loaded.
				b.putString(Extra.LINK_URL, mRelatedUrl);
				// Destroyed first for the same reason as the detail load in updateRelatedGallery.
				getLoaderManager().destroyLoader(3);
				getLoaderManager().restartLoader(3, b, mRelatedContentLoaderCallbacks);
			} else {
				showErrorMessage(e);
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(final int state) {

	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(final int selection) {
		// move the gallery and then if needed fire off the request to get the
		// related
		// article info
		moveGalleryToSelectedFragment(selection);
		final MediaItem mediaItem = mArticleAdapter.getMediaItem(selection);
		final ArticleActivity act = (ArticleActivity) getActivity();
		final EOnlineApp app = (EOnlineApp) act.getApplication();
		// Ad pages do not count as article visits for banner frequency.
		if (!mediaItem.isType(MediaItem.AD)) {
			app.visitArticle();
		}
		if (mBannerAd == null) {
			getLoaderManager().restartLoader(AD_TYPE_BANNER, null, mAdLoaderCallbacks);
		} else {
			// Requests a banner on every frequency-th article visit, then resets the count. The
			// count > 0 check stops a count of 0 from matching, since 0 % n == 0. Ad pages are
			// never counted.
			if (mBannerAd.getFrequency() > 0 && app.getArticleVisitCount() > 0 && (app.getArticleVisitCount() % mBannerAd.getFrequency() == 0)) {
				app.resetArticleVisitCount();
				final Object frag = mArticleAdapter.instantiateItem(mPager, selection);
				if (frag instanceof ArticleFragment) {
					((ArticleFragment) frag).requestBannerAd(mBannerAd);
				}
			}
		}
		
		boolean isMediaItemAd = mediaItem.isType(MediaItem.AD);
		boolean isMediaItemNews = mediaItem.isType(MediaItem.NEWS);
		if(isMediaItemNews) {
			act.getRelatedGallery().setVisibility(View.VISIBLE);
		} else {
			act.getRelatedGallery().setVisibility(View.GONE);
		}
		
		act.setShareActionVisibility(!isMediaItemAd);
		
		// Ad pages hide both banner views.
		if (isMediaItemAd) {
			AdView rhythmBanner = (AdView) act.findViewById(R.id.rhythm_banner_ad);
			if (rhythmBanner != null) {
				rhythmBanner.setVisibility(View.GONE);
			}
			AdMarvelView adMarvelBanner = (AdMarvelView) act.findViewById(R.id.admarvel_banner_ad);
			if (adMarvelBanner != null) {
				adMarvelBanner.setVisibility(View.GONE);
			}
		} else {
			TrackingFactory.instance().subsection(TrackingManager.SECTION1_NEWS, getActivity().getIntent().getStringExtra(Extra.TITLE),
					mArticleAdapter.getMediaItem(selection).getTitle());
		}
	}

	@Override
	public void refreshData() {

	}

	private class ArticleAdapter extends FragmentStatePagerAdapter {

		private List<MediaItem> mItems;
		private boolean mSelectedFirst;

		public ArticleAdapter(final FragmentManager fm, final List<MediaItem> items) {
			super(fm);

			setItems(items);

		}

		public void setItems(final List<MediaItem> items) {

			mItems = items;
		}

		public MediaItem getMediaItem(final int position) {
			// Returns null for a null or empty list. Otherwise pos must be within range.
			return mItems == null || mItems.isEmpty() ? null : mItems.get(position);
		}

		/**
		 * Creates the page fragment; the first time, when no article index
		 * was given, it also selects this page.
		 */
		@Override
		public Fragment getItem(final int pos) {

			final MediaItem item = mItems.get(pos);
			// With no start index (or index 0), the first page created selects itself once. The
			// post delays this until the adapter has been attached.
			if (!mSelectedFirst && mArticleIndex < 1) {
				mSelectedFirst = true;
				mPager.post(new Runnable() {
					@Override
					public void run() {
						boolean needNotify = false;
						// setCurrentItem on the page that is already current fires no page change,
						// so onPageSelected is called by hand in that case.
						if (mPager.getCurrentItem() == pos) {
							needNotify = true;
						}
						mPager.setCurrentItem(pos, false);
						if (needNotify) {
							onPageSelected(pos);
						}
					}
				});
			}
			// Each article fragment gets its own copy of the page list.
			return item.isType(MediaItem.AD) ? AdFragment.newInstance(mInterstitialAd, pos, ArticlePagerFragment.this)
					: ArticleFragment.newInstance(mIsFromVideos, mLinkUrl, item, mItems == null ? new ArrayList<MediaItem>()
							: new ArrayList<MediaItem>(mItems), getArguments());
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object) {
			super.destroyItem(container, position, object);
			// Only article pages need manual cleanup when they leave the pager.
			if (object instanceof ArticleFragment) {
				ArticleFragment frag = (ArticleFragment) object;
				// manually clean up the fragment
				frag.cleanUp();
			}
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public int getItemPosition(final Object object) {
			// POSITION_NONE makes the pager rebuild its pages on notifyDataSetChanged, so a removed
			// ad page leaves it.
			return POSITION_NONE;
		}
	}

	private void moveGalleryToSelectedFragment(final int selectedPosition) {
		final ArticleActivity act = (ArticleActivity) getActivity();
		final Gallery gallery = act.getRelatedGallery();
		
		final MediaItem pagerItem = mArticleAdapter.getMediaItem(selectedPosition);
		if (pagerItem.isType(MediaItem.NEWS)) {
			if (!TextUtils.isEmpty(pagerItem.getLinkUrl())) {
				updateRelatedGallery(pagerItem.getLinkUrl());
			}
		}

		if (gallery.getParent() != null) {
			final ViewGroup parent = (ViewGroup) gallery.getParent();
			parent.removeView(gallery);
		}

	}

	private void updateRelatedGallery(final String url) {
		setRefreshActionItemState(true);
		final Bundle b = new Bundle();
		b.putString(Extra.LINK_URL, url);
		// A restart while the last load still runs would wait as a pending loader whose result is
		// dropped; destroying first starts the new load at once, and the old one delivers nothing.
		getLoaderManager().destroyLoader(5);
		getLoaderManager().restartLoader(5, b, mNewsDetailLoaderCallbacks);
	}

	@Override
	public void deleteItemFromPager(final int pos) {
		// pos indexes the list the adapter also holds, so notifying the adapter shows the removal.
		mMediaItems.remove(pos);
		mArticleAdapter.notifyDataSetChanged();
		// A page removed before the current one moves the current article down by one; follow it.
		if (pos < mPager.getCurrentItem()) {
			mPager.setCurrentItem(mPager.getCurrentItem() - 1, false);
		}
	}

	@Override
	public void setAdState(final boolean state) {

	}
}
