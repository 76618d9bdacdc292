/*
 * Shows one media item (a news article, a video or a photo gallery) with its title, date, author,
 * text, image, share button, play button, alert tags and a related gallery. onCreateView inflates
 * the layout, caches the views and applies the saved font level; onActivityCreated then reads the
 * arguments set by newInstance. Depending on the item's type, it calls populateData, starts one of
 * three detail loaders, or both. Each loader callback copies the fetched share URL into
 * mMediaItem, which the share click reads later, and updates the text and share button. The font
 * level lives in default SharedPreferences: onCreateView reads it, and the two font buttons read
 * and rewrite it.
 */
package com.qualara.android.e.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.eonline.mx.E.R;
import com.qualara.android.e.EOnlineApp;
import com.qualara.android.e.activity.ArticleActivity;
import com.qualara.android.e.activity.PhotoViewerActivity;
import com.qualara.android.e.activity.SettingsActivity;
import com.qualara.android.e.analytics.TrackingFactory;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.Category;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.constants.Preference;
import com.qualara.android.e.loader.GalleryDetailLoader;
import com.qualara.android.e.loader.LoaderResult;
import com.qualara.android.e.loader.NewsDetailLoader;
import com.qualara.android.e.loader.VideoDetailLoader;
import com.qualara.android.e.util.RhythmAdTargeting;
import com.qualara.android.e.util.ShareUtil;
import com.qualara.android.e.view.CroppedImageView;
import com.qualara.android.e.view.FlowLayout;
import com.qualara.android.e.view.MovieView;
import com.qualara.android.e.view.PlaceholderImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host must be an ArticleActivity, because onActivityCreated and populateData cast
 * getActivity() to it to reach the related gallery and the AQuery instance.
 */
public class ArticleFragment extends EOnlineBaseFragment {

	private static final String TAG = "ArticleFragment";

	//CONTAINER
	private LinearLayout mRelatedLayoutView;

	//DATA
	private MediaItem mMediaItem;
	/**
	 * Passed on to the video player only when mIsFromVideos is true.
	 */
	private List<MediaItem> mMediaItems;
	/**
	 * When true, the item is shown as received, with no detail loader, and the related heading
	 * reads as more videos.
	 */
	private boolean mIsFromVideos;

	//VIEWS
	private PlaceholderImageView mImageView;
	private TextView mTitle;
	private TextView mDate;
	private TextView mAuthor;
	private TextView mText;
	private Button mShareButton;
	/**
	 * populateData gives this view the item as its tag only when the item has an external video
	 * thumbnail; mOnExternalVideoClick reads that tag.
	 */
	private View mExternalVideoView;
	private ImageView mVideoThumb;
	private LinearLayout mAlertTagsLayout;

	/**
	 * Hidden in onCreateView and shown by populateData only for video items.
	 */
	private ImageView mPlayButtonImage;


	/**
	 * Shared by the share button, the article image and the play button, and dispatched on view
	 * id. The image and play cases act only when populateData has set the item as the view's tag,
	 * and ignore a null tag.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_share_article:
				// Shares mMediaItem rather than a tag, so it picks up the share URL that the
				// loader callbacks write into that field.
				ShareUtil.doShareMediaItem(getActivity(), mMediaItem);
				break;
			case R.id.article_image:
				if(v.getTag() != null){
					MediaItem mediaItem = (MediaItem)v.getTag();
					Intent intent = new Intent();
					intent.setClass(getActivity(), PhotoViewerActivity.class);
					intent.putExtra(Extra.SHARE_URL, mediaItem.getShareUrl());
					intent.putExtra(Extra.LINK_URL, mediaItem.getLinkUrl());
					intent.putExtra(Extra.TITLE, mediaItem.getTitle());
					// The photo viewer receives only the URLs, title and image count, not the item
					// itself.
					intent.putExtra(Extra.IMAGE_COUNT, mediaItem.getImageCount());
					v.getContext().startActivity(intent);
				}
			    break;
			case R.id.btn_play:
				if(v.getTag() != null){
					MediaItem mediaItem = (MediaItem)v.getTag();
					// The play is tracked with the item's title and guid before the player starts.
					TrackingFactory.instance().videoPlay(mediaItem.getTitle(), mediaItem.getGuid());

					Intent intent = new Intent(v.getContext(), MovieView.class);
					intent.putExtra(Extra.LINK_URL, mediaItem.getLinkUrl());
					intent.putExtra(Extra.SINGLE_MEDIA_ITEM, mediaItem);
					// Only when opened from the video list does the player also get a fresh
					// ArrayList copy of mMediaItems alongside the single item.
					if (mIsFromVideos) {
						intent.putExtra(Extra.MEDIA_ITEMS, new ArrayList<MediaItem>(mMediaItems));
						intent.putExtra(Extra.SINGLE_MEDIA_ITEM, mediaItem);
					}
					v.getContext().startActivity(intent);
				}
				break;
			}
		}
	};

	//VIDEO CODE
	private View.OnClickListener mOnExternalVideoClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is set by populateData. ACTION_VIEW hands the external link to whatever app
			// on the device handles that URI.
			MediaItem mediaItem = (MediaItem) v.getTag();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaItem.getExternalVideoLink()));

			startActivity(intent);
		}
	};
	//END VIDEO CODE

	private ImageView mButtonLargeFont;
	/**
	 * Steps up one level: small goes to medium (base size plus 2sp) and medium goes to large (base
	 * plus 4sp). Each size is the dimension resource plus a fixed offset, so repeated presses
	 * never compound. At large nothing changes.
	 */
	private View.OnClickListener mOnLargeButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int fontSize = FONT_SETTING_MEDIUM;
			switch (getFontSetting())
			{
				case FONT_SETTING_SMALL:
					fontSize = FONT_SETTING_MEDIUM;
					DisplayMetrics metrics = getResources().getDisplayMetrics();
					// applyDimension scales sp by scaledDensity and the cast truncates. At
					// scaledDensity 2.0, 2sp gives 4px; at 1.5 it gives 3px, and 4sp gives 6px.
					int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, metrics);
					mDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleDate) + size);
					mAuthor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleAuthor) + size);
					mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleText) + size);
					mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleTitle) + size);
					// Persisting the level lets onCreateView apply the same sizes to the next
					// article shown.
					setFontSetting(fontSize);
					break;
				case FONT_SETTING_MEDIUM:
					fontSize = FONT_SETTING_LARGE;
					DisplayMetrics metrics2 = getResources().getDisplayMetrics();
					int size2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4, metrics2);
					mDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleDate) + size2);
					mAuthor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleAuthor) + size2);
					mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleText) + size2);
					mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleTitle) + size2);
					setFontSetting(fontSize);
					break;
				// Already at the largest level, so the press is ignored and nothing is saved.
				case FONT_SETTING_LARGE:
					break;
			}
		}
	};

	private ImageView mButtonSmallFont;
	/**
	 * Steps down one level: large goes to medium (base plus 2sp) and medium goes to small (plain
	 * dimensions). At small nothing changes.
	 */
	private View.OnClickListener mOnSmallButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int fontSize = FONT_SETTING_SMALL;
			switch (getFontSetting())
			{
				case FONT_SETTING_SMALL:
					break;
				case FONT_SETTING_MEDIUM:
					mDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleDate));
					mAuthor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleAuthor));
					mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleText));
					mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleTitle));
					// fontSize is still FONT_SETTING_SMALL here, so this resets to the plain
					// dimensions.
					setFontSetting(fontSize);
					break;
				// Uses the same 2sp offset as the medium case in onCreateView and in the large
				// button, so all three agree on what medium looks like.
				case FONT_SETTING_LARGE:
					fontSize = FONT_SETTING_MEDIUM;
					DisplayMetrics metrics = getResources().getDisplayMetrics();
					int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, metrics);
					mDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleDate) + size);
					mAuthor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleAuthor) + size);
					mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleText) + size);
					mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleTitle) + size);
					setFontSetting(fontSize);
					break;
			}
		}
	};

	/**
	 * Stored under Preference.FONT_SETTING. getFontSetting falls back to FONT_SETTING_SMALL when
	 * nothing has been saved.
	 */
	private static final int FONT_SETTING_SMALL = 0;
	private static final int FONT_SETTING_MEDIUM = 1;
	private static final int FONT_SETTING_LARGE = 2;

	/**
	 * Starts from a copy of the caller's bundle, so extras it carries stay readable through
	 * getArguments(), for example the ad targeting keys read at the end of populateData. The four
	 * values then go on top.
	 */
	public static ArticleFragment newInstance(boolean isFromVideos, String originalLinkUrl, MediaItem mediaItem, ArrayList<MediaItem> mediaItems, Bundle bundle) {
		final ArticleFragment f = new ArticleFragment();
		Bundle args = new Bundle(bundle);
		args.putBoolean(Extra.IS_FROM_VIDEOS, isFromVideos);
		args.putString(Extra.LINK_URL, originalLinkUrl);
		args.putParcelable(Extra.SINGLE_MEDIA_ITEM, mediaItem);
		args.putParcelableArrayList(Extra.MEDIA_ITEMS, mediaItems);
		f.setArguments(args);
		return f;
	}

	/**
	 * commit writes before returning, so a getFontSetting call right after sees the new level.
	 */
	public void setFontSetting(int fontSetting)
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		final SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(Preference.FONT_SETTING, fontSetting);
		edit.commit();
	}

	/**
	 * Returns FONT_SETTING_SMALL until either font button has saved a level.
	 */
	public int getFontSetting()
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		return prefs.getInt(Preference.FONT_SETTING, FONT_SETTING_SMALL);
	}

	/**
	 * Detaches drawable callbacks before dropping the images, so the drawables keep no reference
	 * to these views. Afterwards the nulled fields can no longer be used by populateData or the
	 * font listeners, so neither should run.
	 */
	public void cleanUp() {
		if (mImageView != null) {
			if (mImageView.getDrawable() != null) {
				mImageView.getDrawable().setCallback(null);
				mImageView.setImageDrawable(null);
			}
			mImageView = null;
		}
		if(mVideoThumb != null) {
			if (mVideoThumb.getDrawable() != null) {
				mVideoThumb.getDrawable().setCallback(null);
				mVideoThumb.setImageDrawable(null);
			}
			mVideoThumb = null;
		}
		mTitle = null;
		mDate = null;
		mAuthor = null;
		mText = null;
		mShareButton = null;
		mPlayButtonImage = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Bundle args = getArguments();
		mMediaItem = args.getParcelable(Extra.SINGLE_MEDIA_ITEM);
		mIsFromVideos = args.getBoolean(Extra.IS_FROM_VIDEOS);
		mMediaItems = args.getParcelableArrayList(Extra.MEDIA_ITEMS);

		// Ad items skip all population and loading; only the related gallery is attached below.
		if (mMediaItem.getType() != MediaItem.AD) {
			// Items from the video list are already complete, so no loader runs and the refresh
			// indicator is switched off at once.
			if (mIsFromVideos) {
				setRefreshActionItemState(false);
				populateData(mMediaItem);
				((TextView)getView().findViewById(R.id.more_title)).setText(R.string.more_videos);
			} else if (mMediaItem.isType(MediaItem.VIDEO)) {
				setRefreshActionItemState(true);
				populateData(mMediaItem);
				// The video loader (id 0) runs only when the share URL is missing but a link URL
				// exists to fetch it from.
				if (mMediaItem.getShareUrl() == null && mMediaItem.getLinkUrl() != null) {
					getLoaderManager().restartLoader(0, null, mVideoItemLoaderCallBack);
				}
			} else if (mMediaItem.isType(MediaItem.PHOTO)) {
				setRefreshActionItemState(true);
				populateData(mMediaItem);
				// For photos, the gallery loader (id 1) always runs to fetch the description and
				// share URL.
				getLoaderManager().restartLoader(1, null, mGalleryDetailCallBack);
			}
			else {
				setRefreshActionItemState(true);
				getLoaderManager().restartLoader(2, null, mNewsDetailLoaderCallbacks);
			}

			// Video images are sized 16:9 and all others square. The width comes from
			// CroppedImageView.getFullScreenWidth with the standard_padding dimension.
			mImageView.setSizeByRatio(mMediaItem.isType(MediaItem.VIDEO) ? CroppedImageView.RATIO_SIXTEEN_BY_NINE : CroppedImageView.RATIO_SQUARE, CroppedImageView.getFullScreenWidth(getActivity(), R.dimen.standard_padding));
		}

		final ArticleActivity act = (ArticleActivity) getActivity();
		final Gallery gallery = act.getRelatedGallery();
		// The gallery belongs to the activity and can be reused across fragments. A view can have
		// only one parent, so it is added, at index 1 of the related section, only while it is
		// detached.
		if (gallery.getParent() == null){
			ViewGroup related = (ViewGroup) getView().findViewById(R.id.article_related_section);
			related.addView(gallery, 1);
		}

		// The base class is called only after the data and loaders are set up.
		super.onActivityCreated(savedInstanceState);
	}

	//CREATE
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container.
		View view = inflater.inflate(R.layout.frag_article, container, false);

		mTitle = (TextView)view.findViewById(R.id.article_title);
		mDate = (TextView)view.findViewById(R.id.article_date);
		mAuthor = (TextView)view.findViewById(R.id.article_author);
		mText = (TextView)view.findViewById(R.id.article_text);
		mShareButton = (Button)view.findViewById(R.id.btn_share_article);
		mPlayButtonImage = (ImageView)view.findViewById(R.id.btn_play);
		mPlayButtonImage.setVisibility(View.GONE);

		mRelatedLayoutView = (LinearLayout)view.findViewById(R.id.article_related_section);
		// Kept hidden here; populateData shows the related section only for news items.
		mRelatedLayoutView.setVisibility(View.GONE);

		mImageView = (PlaceholderImageView)view.findViewById(R.id.article_image);

		//VIDEO CODE
		mExternalVideoView = view.findViewById(R.id.emmbeded_container);
		mExternalVideoView.setOnClickListener(mOnExternalVideoClick);

		mVideoThumb = (ImageView)view.findViewById(R.id.video_image);
		//END VIDEO CODE

		mButtonLargeFont = (ImageView)view.findViewById(R.id.btn_large_text);
		mButtonSmallFont = (ImageView)view.findViewById(R.id.btn_small_text);
		mButtonLargeFont.setOnClickListener(mOnLargeButtonClickListener);
		mButtonSmallFont.setOnClickListener(mOnSmallButtonClickListener);

		// Applies the saved level with the same offsets the buttons use: none for small, 2sp for
		// medium, 4sp for large.
		switch (getFontSetting())
		{
			case FONT_SETTING_SMALL:
				mDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleDate));
				mAuthor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleAuthor));
				mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleText));
				mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleTitle));
				break;

			case FONT_SETTING_MEDIUM:
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, metrics);
				mDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleDate) + size);
				mAuthor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleAuthor) + size);
				mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleText) + size);
				mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleTitle) + size);
				break;

			case FONT_SETTING_LARGE:
				DisplayMetrics metrics2 = getResources().getDisplayMetrics();
				int size2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4, metrics2);
				mDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleDate) + size2);
				mAuthor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleAuthor) + size2);
				mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleText) + size2);
				mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeArticleTitle) + size2);
				break;
		}

		mAlertTagsLayout = (LinearLayout)view.findViewById(R.id.articleAlertTagsSection);
		// Hidden until populateData finds categories and push notification support.
		mAlertTagsLayout.setVisibility(View.GONE);

		return view;
	}

	@Override
	public void refreshData() {
		//not any implementation
	}

	 /**
	  * Fetches the gallery detail for the item's link URL, passing MediaItem.NEWS as the type
	  * argument. forceLoad starts the load as soon as the loader is created.
	  */
	 private final LoaderManager.LoaderCallbacks<LoaderResult<List<MediaItem>>> mGalleryDetailCallBack
	 	= new LoaderManager.LoaderCallbacks<LoaderResult<List<MediaItem>>>() {
		@Override
		public Loader<LoaderResult<List<MediaItem>>> onCreateLoader(int id, Bundle args) {
			GalleryDetailLoader loader = new GalleryDetailLoader(getActivity(), mMediaItem.getLinkUrl(), MediaItem.NEWS);
			loader.forceLoad();
			return loader;
		}

		@Override
		public void onLoadFinished(
				Loader<LoaderResult<List<MediaItem>>> loader,
				LoaderResult<List<MediaItem>> result) {
			// The refresh indicator is stopped on both success and error.
			setRefreshActionItemState(false);
			Exception e = result.getException();
			if (e == null) {
				hideErrorMessage();
				List<MediaItem> items = result.getData();

				// Only the first returned item is read, so the result must hold at least one
				// element.
				mMediaItem.setShareUrl(items.get(0).getShareUrl());
				mText.setText(items.get(0).getDescription());
				// The share button is wired only for a non-empty share URL. This loader is started
				// only for photos, so the photo label is the branch that applies.
				if(mMediaItem.getShareUrl()!= null && mMediaItem.getShareUrl().length() > 0) {
					if (mMediaItem.isType(MediaItem.VIDEO))
						mShareButton.setText(getString((R.string.btn_share_video)));
					else if (mMediaItem.isType(MediaItem.PHOTO))
						mShareButton.setText(getString((R.string.btn_share_photo)));
					mShareButton.setOnClickListener(mOnClickListener);
				}
			} else {
				showErrorMessage(e);
			}
		}

		@Override
		public void onLoaderReset(
				Loader<LoaderResult<List<MediaItem>>> loader) {
			//not any implementation
		}
	};

	private final LoaderManager.LoaderCallbacks<LoaderResult<MediaItem>> mVideoItemLoaderCallBack
	= new LoaderManager.LoaderCallbacks<LoaderResult<MediaItem>>() {
		@Override
		public Loader<LoaderResult<MediaItem>> onCreateLoader(int id, Bundle args) {
			// Started only when the video item has no share URL, to fetch it together with the
			// full description.
			VideoDetailLoader loader = new VideoDetailLoader(getActivity(), mMediaItem.getLinkUrl());
			loader.forceLoad();
			return loader;
		}

		@Override
		public void onLoadFinished(
				Loader<LoaderResult<MediaItem>> loader,
				LoaderResult<MediaItem> result) {
			setRefreshActionItemState(false);
			Exception e = result.getException();
			if (e == null) {
				hideErrorMessage();
				MediaItem item = result.getData();
				// The share URL goes into mMediaItem because the share click reads that field. The
				// button gets the video label without checking the URL.
				mMediaItem.setShareUrl(item.getShareUrl());
				mText.setText(item.getDescription());
				mShareButton.setText(getString(R.string.btn_share_video));
				mShareButton.setOnClickListener(mOnClickListener);
			} else {
				showErrorMessage(e);
			}
		}

		@Override
		public void onLoaderReset(
				Loader<LoaderResult<MediaItem>> loader) {
			//not any implementation
		}
	};

	private LoaderManager.LoaderCallbacks<LoaderResult<MediaItem>> mNewsDetailLoaderCallbacks
	= new LoaderManager.LoaderCallbacks<LoaderResult<MediaItem>>() {
		@Override
		public Loader<LoaderResult<MediaItem>> onCreateLoader(int id, Bundle args) {
			// The only path by which news items are displayed, since onActivityCreated does not
			// populate them beforehand.
			NewsDetailLoader loader = new NewsDetailLoader(getActivity(), mMediaItem.getLinkUrl());
			loader.forceLoad();
			return loader;
		}

		@Override
		public void onLoadFinished(
				Loader<LoaderResult<MediaItem>> loader,
				LoaderResult<MediaItem> result) {
			setRefreshActionItemState(false);
			Exception e = result.getException();
			if (e == null) {
				hideErrorMessage();
				MediaItem item = result.getData();
				// The share URL is copied into mMediaItem before populateData shows the fetched
				// item, because the share click still reads mMediaItem.
				mMediaItem.setShareUrl(item.getShareUrl());
				populateData(item);
			} else {
				showErrorMessage(e);
			}
		}

		@Override
		public void onLoaderReset(Loader<LoaderResult<MediaItem>> laoder) {
			//not any implementation
		}
	};


	/**
	 * Fills the common text and image first, then wires type-specific views, the external video,
	 * the alert tags and ad targeting. It uses the view fields, so it may run only while the view
	 * exists.
	 */
	public void populateData(MediaItem mediaItem) {
		mTitle.setText(mediaItem.getTitle());
		mDate.setText(mediaItem.getDate());
		mAuthor.setText(mediaItem.getAuthor());
		mText.setText(mediaItem.getDescription());

		final ArticleActivity act = (ArticleActivity) getActivity();
		// recycle binds the activity's AQuery to this fragment's view, so ids resolve inside this
		// layout.
		final AQuery aq = act.getAquery().recycle(getView());


		// Loads the image with memory caching off and file caching on, with no target width, no
		// fallback and no preset, and fades it in when it comes from the network.
		aq.id(R.id.article_image).image(mediaItem.getImageUrl(), false, true, 0, 0, null, AQuery.FADE_IN_NETWORK);

		// Shown only for a non-empty share URL; for non-video items the label keeps its layout
		// text.
		if(mediaItem.getShareUrl()!= null && mediaItem.getShareUrl().length() > 0) {
			mShareButton.setVisibility(View.VISIBLE);
			if (mediaItem.isType(MediaItem.VIDEO))
				mShareButton.setText(getString((R.string.btn_share_video)));
			mShareButton.setOnClickListener(mOnClickListener);
		}

		// The tag carries the item to mOnClickListener, which reads it to start playback or the
		// photo viewer.
		if (mediaItem.isType(MediaItem.VIDEO)) {
			mPlayButtonImage.setVisibility(View.VISIBLE);
			mPlayButtonImage.setTag(mediaItem);
			mPlayButtonImage.setOnClickListener(mOnClickListener);
			mRelatedLayoutView.setVisibility(View.GONE);
		}
		else if(mediaItem.isType(MediaItem.PHOTO)) {
			mImageView.setTag(mediaItem);
			mImageView.setOnClickListener(mOnClickListener);
			mRelatedLayoutView.setVisibility(View.GONE);
		}
		else if(mediaItem.isType(MediaItem.NEWS)) {//done to hide/show the related Section
			mRelatedLayoutView.setVisibility(View.VISIBLE);
		}

		// The external video block appears only when the item has a non-empty thumbnail URL.
		if (!TextUtils.isEmpty(mediaItem.getExternalVideoThumb())) {
			mExternalVideoView.setVisibility(View.VISIBLE);
			mExternalVideoView.setTag(mediaItem);
			aq.id(R.id.video_image).image(mediaItem.getExternalVideoThumb(), true, true);
		}

		final List<Category> categoriesList = mediaItem.getCategories();
		// Tag buttons are built only when the API reports push notification support and the item
		// has at least one category.
		if (EOnlineApi.getInstance().supportsPushNotfication() && categoriesList != null && !categoriesList.isEmpty()) {
			mAlertTagsLayout.setVisibility(View.VISIBLE);
			final FlowLayout tagsLayout = (FlowLayout)mAlertTagsLayout.findViewById(R.id.articleAlertTags);
			final EOnlineApp app = (EOnlineApp) getActivity().getApplication();
			for(final Category cat : categoriesList){
				// One toggle per category, labelled with its name in both states. The checked
				// state is set before the listener is attached, so restoring it adds nothing and
				// shows no toast.
				final ToggleButton button = (ToggleButton) LayoutInflater.from(getActivity()).inflate(R.layout.btn_tag, null);
				button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alert,0, 0, 0);
				button.setTextOn(cat.getName());
				button.setTextOff(cat.getName());
				button.setChecked(EOnlineApi.getInstance().hasLocalCategory(cat));
				button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){
							EOnlineApi.getInstance().addLocalCategory(cat);
							// The first alert ever set records usage with useAlerts and shows an
							// explanatory dialog; every later alert only shows a toast.
							if(app.getAlertsUsageCount() > 0){
								Toast.makeText(getActivity(), getString(R.string.alert_set, cat.getName()), Toast.LENGTH_SHORT).show();
							}else{
								app.useAlerts();
								// The dialog cannot be dismissed by back or an outside tap. OK
								// closes it; Settings opens SettingsActivity.
								final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
								builder.setTitle(getString(R.string.created_new_alert_title))
								       .setMessage(getString(R.string.created_new_alert_msg))
								       .setCancelable(false)
								       .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int which) {
								                dialog.cancel();
								           }
								       })
								       .setNegativeButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int id) {
								        	   final Intent intent = new Intent(getActivity(),SettingsActivity.class);
								        	   getActivity().startActivity(intent);
								           }
								       });
								builder.create().show();
							}
						}else{
							// Unchecking removes the category from the local store and confirms
							// with a toast.
							EOnlineApi.getInstance().removeLocalCategory(cat);
							Toast.makeText(getActivity(), getString(R.string.alert_remove, cat.getName()), Toast.LENGTH_SHORT).show();
						}
					}
				});
				tagsLayout.addView(button);
			}
		}else{
			mAlertTagsLayout.setVisibility(View.GONE);
		}

		// The shared targeting state is reset first. Target and id then come from the arguments
		// when a target was passed; otherwise the NEWS target with the item's guid is used.
		RhythmAdTargeting.getInstance().reset();
		final String target = getArguments().getString(Extra.RHYTHM_AD_TARGETING_TARGET);
		if(TextUtils.isEmpty(target))
			RhythmAdTargeting.getInstance().setTarget(RhythmAdTargeting.NEWS, mediaItem.getGuid());
		else
			RhythmAdTargeting.getInstance().setTarget(target, getArguments().getString(Extra.RHYTHM_AD_TARGETING_ID));
	}

}
