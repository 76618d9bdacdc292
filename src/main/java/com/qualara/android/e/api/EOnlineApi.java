package com.qualara.android.e.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.qualara.android.e.EOnlineConfig;
import com.qualara.android.e.api.model.Ad;
import com.qualara.android.e.api.model.Category;
import com.qualara.android.e.api.model.Config;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.api.model.PhotoGallery;
import com.qualara.android.e.api.model.SettingsDetail;
import com.qualara.android.e.api.model.VideoGallery;
import com.qualara.android.e.api.xml.AdHandler;
import com.qualara.android.e.api.xml.BaseHandler;
import com.qualara.android.e.api.xml.CategoryHandler;
import com.qualara.android.e.api.xml.ConfigHandler;
import com.qualara.android.e.api.xml.MediaItemHandler;
import com.qualara.android.e.api.xml.MoreHandler;
import com.qualara.android.e.api.xml.NewsDetailHandler;
import com.qualara.android.e.api.xml.PhotoGalleryHandler;
import com.qualara.android.e.api.xml.SettingsDetailHandler;
import com.qualara.android.e.api.xml.StackHandler;
import com.qualara.android.e.api.xml.VideoGalleryHandler;
import com.qualara.android.e.api.xml.VideoHandler;
import com.qualara.android.e.constants.Build;
import com.qualara.android.e.constants.Feed;
import com.qualara.android.e.constants.Preference;
import com.urbanairship.push.PushManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

public class EOnlineApi {

	private final static String TAG = "EOnlineApi";
	
	// TTL
	private static final int DEFAULT_TTL = 300;
	/**
	 * Both TTLs are in seconds for the file cache, since fetchFile multiplies by 1000. A value of
	 * 300 keeps a cached feed for five minutes.
	 */
	private static final int CONFIG_TTL = 300;
	
	// config values
	private String mFeedUrl;
	
	// context
	private final Context mContext;
	
	private static EOnlineApi mInstance;
	
	// config
	private Config mConfig;
	
	private EOnlineApi(Context context) {
		mContext = context;
		
		setBuild(mContext.getPackageName());
	}
	
	public boolean supportsPushNotfication() {
		return true;
	}
	
	// local category types
		
	public void addLocalCategory(Category category) {
		if (category == null) {
			Log.d(TAG,"@@ addCategory: category is null");
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        Editor editor = prefs.edit();
        // Local categories live in the default preferences as "eolc_" + key mapped to the name,
        // e.g. key "news" is stored as "eolc_news". Adding an existing key overwrites its name.
        editor.putString(Preference.CATEGORY + category.getKey(),category.getName());
        editor.commit();
        Log.d(TAG,"@@ addLocalCategory: (" + category.getKey() + "=" + category.getName() + ")");
        // The push tag is the bare key, without the "eolc_" prefix.
        addPushTag(category.getKey());
	}
	
	public boolean hasLocalCategory(Category category) {
		if (category == null) {
			Log.d(TAG,"@@ hasLocalCategory: category is null");
			return false;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.contains(Preference.CATEGORY + category.getKey());
	}
	
	public void removeLocalCategory(Category category) {
		if (category == null) {
			Log.d(TAG,"@@ removeLocalCategory: category is null");
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        Editor editor = prefs.edit();
        editor.remove(Preference.CATEGORY + category.getKey());
        editor.commit();
        Log.d(TAG,"@@ removeLocalCategory: (" + category.getKey() + "=" + category.getName() + ")");
        removePushTag(category.getKey());
	}
	
	public List<Category> getLocalCategories() {
		List<Category> categories = new ArrayList<Category>();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        Map<String, ?> map = prefs.getAll();
        if (map!=null) {
	        for (Map.Entry<String, ?> entry : map.entrySet()) {
	            if (entry.getKey().startsWith(Preference.CATEGORY)) {
	            	Category cat = new Category();
	            	cat.setKey(entry.getKey().substring(Preference.CATEGORY.length(),entry.getKey().length()));
	            	// Every preference whose name starts with "eolc_" must hold a String, or this
	            	// cast fails. The list order follows map iteration and is not guaranteed.
	            	cat.setName((String)entry.getValue());
	            	categories.add(cat);
	            }
	        }
        }
		return categories;
	}
	
	public boolean hasLocalCategories() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        Map<String, ?> map = prefs.getAll();
        if (map!=null) {
	        for (Map.Entry<String, ?> entry : map.entrySet()) {
	            if (entry.getKey().startsWith(Preference.CATEGORY)) {
	            	return true;
	            }
	        }
        }
		return false;
	}
	
	public void setLocalCategories(List<Category> categories) {
		if (categories == null) {
			Log.d(TAG,"@@ setLocalCategories: categories is null");
			return;
		}
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        Map<String, ?> map = prefs.getAll();
        Editor editor = prefs.edit();
        if (map!=null) {
	        for (Map.Entry<String, ?> entry : map.entrySet()) {
	            // Old entries are removed in the same editor that writes the new ones. A key that
	            // is removed and then put again keeps the new value, so categories present both
	            // before and after survive the single commit.
	            if (entry.getKey().startsWith(Preference.CATEGORY)) {
	            	editor.remove(entry.getKey());
	            }
	        }
        }
        Set<String> tags = new HashSet<String>();
        for(Category cat:categories) {
        	editor.putString(Preference.CATEGORY + cat.getKey(),cat.getName());
        	tags.add(cat.getKey());
        }
        editor.commit();
        Log.d(TAG,"@@ setLocalCategories");
        // Push tags are replaced wholesale with the new keys, so an empty list clears all tags.
        // Duplicate keys collapse in the set.
        setPushTags(tags);
	}
	
	// push notification 
	
	private void addPushTag(String tag) {
		// setTags is only called when the tag set actually changes.
		Set<String> tags = PushManager.shared().getTags();
		if (tags.contains(tag)) {
			Log.d(TAG,"@@ addPushTag: already contains: " + tag);
		} else {
			tags.add(tag);
			PushManager.shared().setTags(tags);
			Log.d(TAG,"@@ addPushTag: added: " + tag);
		}
	}
	
	private void removePushTag(String tag) {
		Set<String> tags = PushManager.shared().getTags();
		if (!tags.contains(tag)) {
			Log.d(TAG,"@@ removePushTag: does not contain: " + tag);
		} else {
			tags.remove(tag);
			PushManager.shared().setTags(tags);
			Log.d(TAG,"@@ removePushTag: removed: " + tag);
		}
	}
	
	private void setPushTags(Set<String> tags) {
		if (tags == null) {
			Log.d(TAG,"@@ setPushTags: null");
			return;
		}
		PushManager.shared().setTags(tags);
		Log.d(TAG,"@@ setPushTags");
	}
	
	/**
	 * Sets the global EOnlineConfig.BUILD from the package name. Any package that matches no known
	 * build counts as US. The constructor calls this, so BUILD is only set once init has run.
	 */
	private void setBuild(String packageName) {
		// determine E! version
		if (Build.BRAZIL.getPackageName().equals(packageName)) {
			EOnlineConfig.BUILD = Build.BRAZIL;
        } else if (Build.LAJV.getPackageName().equals(packageName)) {
        	EOnlineConfig.BUILD = Build.LAJV;
        } else if (Build.ROW.getPackageName().equals(packageName)) {
        	EOnlineConfig.BUILD = Build.ROW;
        } else if (Build.LATINO.getPackageName().equals(packageName)) {
			EOnlineConfig.BUILD = Build.LATINO;
		} else { // else assume US build
        	EOnlineConfig.BUILD = Build.US;
        }
	}
	
	/**
	 * Set the feed url
	 * @param url
	 */
	public void setFeedUrl(String url) {
		mFeedUrl = url;
	}
	
	/**
	 * Get the feed url
	 * 
	 * @return feed url string
	 */
	public String getFeedUrl() {
		// Once computed, the feed URL is kept for the life of the instance, and later locale or
		// SIM changes are ignored. Calling setFeedUrl with null or "" makes the next call compute
		// it again.
		if (!TextUtils.isEmpty(mFeedUrl)) { // feed url has been set, return it 
			return mFeedUrl;
		}
		
		// get locale info
		String language = mContext.getResources().getConfiguration().locale.getISO3Language();
		String country = mContext.getResources().getConfiguration().locale.getISO3Country();
		
		// get SIM card info
		String sim_country = "";
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// sim_country stays "" when there is no SIM, so none of the SIM checks below can match.
		if (tm != null && tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT)
			sim_country = tm.getSimCountryIso();

		// get feed url based on current region
		switch(EOnlineConfig.BUILD) {
		case LAJV:
			// Default for LAJV. The locale country is only consulted when the language is Spanish
			// ("spa"), while the SIM check below runs regardless.
			mFeedUrl = Feed.MX.getUrl();
			if("spa".equalsIgnoreCase(language)) {
				if("MEX".equalsIgnoreCase(country))
					mFeedUrl = Feed.MX.getUrl(); // mexico
				else if("ARG".equalsIgnoreCase(country))
					mFeedUrl = Feed.AR.getUrl(); // argentina
				else if("PRY".equalsIgnoreCase(country))
					mFeedUrl = Feed.AR.getUrl(); // paraguay
				else if("URY".equalsIgnoreCase(country))
					mFeedUrl = Feed.AR.getUrl(); // uruguay 
				else if("VEN".equalsIgnoreCase(country))
					mFeedUrl = Feed.VE.getUrl(); // venezuela
				else if("COL".equalsIgnoreCase(country)) 
					mFeedUrl = Feed.CO.getUrl(); // colombia
			} 
			// 2nd check - SIM card
			if ("mx".equalsIgnoreCase(sim_country)) { // mexico
				mFeedUrl = Feed.MX.getUrl();
			} else if ("ar".equalsIgnoreCase(sim_country)) { // argentina 
				mFeedUrl = Feed.AR.getUrl();
			} else if ("py".equalsIgnoreCase(sim_country)) { // paraguay
				mFeedUrl = Feed.AR.getUrl();
			} else if ("uy".equalsIgnoreCase(sim_country)) { // uruguay
				mFeedUrl = Feed.AR.getUrl();
			} else if ("ve".equalsIgnoreCase(sim_country)) { // venezuela
				mFeedUrl = Feed.VE.getUrl();
			} else if ("co".equalsIgnoreCase(sim_country)) { // colombia
				mFeedUrl = Feed.CO.getUrl();
				
			// colombia shared feeds 
			} else if ("cl".equalsIgnoreCase(sim_country)) { // chile
				mFeedUrl = Feed.CO.getUrl();
			} else if ("re".equalsIgnoreCase(sim_country)) { // réunion
				mFeedUrl = Feed.CO.getUrl();
			} else if ("ec".equalsIgnoreCase(sim_country)) { // ecuador
				mFeedUrl = Feed.CO.getUrl();
			} else if ("cr".equalsIgnoreCase(sim_country)) { // costa rica
				mFeedUrl = Feed.CO.getUrl();
			} else if ("pa".equalsIgnoreCase(sim_country)) { // panama
				mFeedUrl = Feed.CO.getUrl();
			} else if ("do".equalsIgnoreCase(sim_country)) { // dominican
				mFeedUrl = Feed.CO.getUrl();
			} else if ("gt".equalsIgnoreCase(sim_country)) { // guatemala
				mFeedUrl = Feed.CO.getUrl();
			} else if ("sv".equalsIgnoreCase(sim_country)) { // el salvador
				mFeedUrl = Feed.CO.getUrl();
			} else if ("bb".equalsIgnoreCase(sim_country)) { // barbados
				mFeedUrl = Feed.CO.getUrl();
			} else if ("cw".equalsIgnoreCase(sim_country)) { // curaçao
				mFeedUrl = Feed.CO.getUrl();
			} else if ("aw".equalsIgnoreCase(sim_country)) { // aruba
				mFeedUrl = Feed.CO.getUrl();
			} else if ("bo".equalsIgnoreCase(sim_country)) { // bolivia
				mFeedUrl = Feed.CO.getUrl();
			} else if ("hn".equalsIgnoreCase(sim_country)) { // honduras
				mFeedUrl = Feed.CO.getUrl();
			} else if ("ni".equalsIgnoreCase(sim_country)) { // nicaragua
				mFeedUrl = Feed.CO.getUrl();
			} else if ("tt".equalsIgnoreCase(sim_country)) { // trinidad y tobago
				mFeedUrl = Feed.CO.getUrl();
			} 
			break;
		case US:
			mFeedUrl = Feed.US.getUrl();
			break;
		case ROW:
			// default to UK
			mFeedUrl = Feed.UK.getUrl();
			// 1st check: language
			if ("deu".equalsIgnoreCase(language)) // deutsch
				mFeedUrl = Feed.DE.getUrl();
			else if ("fra".equalsIgnoreCase(language)) // français
				mFeedUrl = Feed.FR.getUrl();
			else if ("ita".equalsIgnoreCase(language)) // italiano
				mFeedUrl = Feed.IT.getUrl();
			else if ("eng".equalsIgnoreCase(language)) // english
				mFeedUrl = Feed.UK.getUrl();
			// 2nd check: country
			if ("DEU".equalsIgnoreCase(country))
				mFeedUrl = Feed.DE.getUrl();
			else if ("FRA".equalsIgnoreCase(country))
				mFeedUrl = Feed.FR.getUrl();
			else if ("ITA".equalsIgnoreCase(country))
				mFeedUrl = Feed.IT.getUrl();
			else if ("GBR".equalsIgnoreCase(country))
				mFeedUrl = Feed.UK.getUrl();
			else if ("AUS".equalsIgnoreCase(country))
				mFeedUrl = Feed.AU.getUrl();
			else if ("NZL".equalsIgnoreCase(country))
				mFeedUrl = Feed.NZ.getUrl();
			else if ("IRL".equalsIgnoreCase(country))
				mFeedUrl = Feed.IR.getUrl();
			// 3rd check: SIM card country
			if ("de".equalsIgnoreCase(sim_country))
				mFeedUrl = Feed.DE.getUrl();
			else if ("fr".equalsIgnoreCase(sim_country))
				mFeedUrl = Feed.FR.getUrl();
			else if ("it".equalsIgnoreCase(sim_country))
				mFeedUrl = Feed.IT.getUrl();
			else if ("gb".equalsIgnoreCase(sim_country))
				mFeedUrl = Feed.UK.getUrl();
			else if ("au".equalsIgnoreCase(sim_country))
				mFeedUrl = Feed.AU.getUrl();
			else if ("nz".equalsIgnoreCase(sim_country))
				mFeedUrl = Feed.NZ.getUrl();
			else if ("ie".equalsIgnoreCase(sim_country))
				mFeedUrl = Feed.IR.getUrl();
			break;
		case BRAZIL:
			mFeedUrl = Feed.BR.getUrl();
			break;
		case LATINO:
			mFeedUrl = Feed.LATINO.getUrl();
			break;
		default: // assume us build
			mFeedUrl = Feed.US.getUrl();
			break;
		}
		return mFeedUrl;
	}
	
	/**
	 * Initialize API with context
	 * 
	 * @param context
	 * @return EOnlineApi
	 */
	public static EOnlineApi init(Context context) {
		// The first context passed in wins. Later calls with another context return the existing
		// instance, which keeps that first context for its whole life.
		if (mInstance == null) {
			 mInstance = new EOnlineApi(context);
		}
		return mInstance;
	}
	
	/**
	 * Accessor for initialized instance. Call "init" prior to use.
	 * 
	 * @return EOnlineApi
	 */
	public static synchronized EOnlineApi getInstance() {
		// Returns null until init has been called.
		return mInstance;	
	}
	
	/**
	 * Get the currently held config without refreshing it
	 * 
	 * @return Config
	 */
	public Config getCachedConfig() throws MalformedURLException, IOException, SAXException, URISyntaxException {
		// A ttl of -1 takes the no-refresh path in getConfig, so this may return null.
		return getConfig(-1);
	}
	
	/**
	 * Get config file
	 * 
	 * @return Config
	 */
	public Config getConfig() throws MalformedURLException, IOException, SAXException, URISyntaxException {
		return getConfig(CONFIG_TTL);
	}
	
	/**
	 * Get config file
	 * 
	 * @param ttl
	 * @return Config
	 */
	public Config getConfig(int ttl) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		if(ttl <= 0) {
			// A ttl of 0 or below never touches the network. It returns whatever is held, which is
			// null before the first successful load.
			return mConfig;	
		}
		// check to see if the config file needs to be refreshed
		if(mConfig == null || (System.currentTimeMillis() - mConfig.getCreationTime() > ttl * 1000) ) {
			String url = getFeedUrl();
			// The feed URL doubles as the cache key. The file cache applies ttl separately, so a
			// reload may still be served from a cached file on disk.
			Object object = fetchFile(url, ttl, url, new ConfigHandler());
			if (object != null) {
				mConfig = ((ConfigHandler)object).getConfig();
				// get detaillist url for rate and share 
				mConfig.setRateAppDetail(getInstance().getSettingsDetail(mConfig.getFeed(Config.RATE_APP)));
				mConfig.setShareAppDetail(getInstance().getSettingsDetail(mConfig.getFeed(Config.SHARE_APP)));
			}
		}
		return mConfig;
	}
	
	/**
	 * Get Ad information for presentation
	 * 
	 * @param adType
	 * @return Ad object containing info for appropriate Ad 
	 */
	public Ad getAd(String adType) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		return getAd(adType, DEFAULT_TTL);
	}
	
	/**
	 * Get Ad information for presentation
	 * 
	 * @param adType
	 * @param ttl
	 * @return Ad object containing info for appropriate Ad 
	 */
	public Ad getAd(String adType, int ttl) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		Ad ad = null;
		// get config
		Config config = getConfig();
		// Returns null unless the config, its ad provider, its ad config URL and adType are all
		// non-null.
		if(config != null && config.getAdProvider() != null && config.getAdConfigUrl() != null && adType != null) {		
			String url = config.getAdConfigUrl();
		
			Object object = fetchFile(url, ttl, url, new AdHandler());
			if (object != null) { // check is from file, or download and cache
				List<Ad>list =  ((AdHandler)object).getAdList();
				// The first ad matching both the configured provider and the requested type wins,
				// so the feed's order decides.
				for(Ad a: list) {
					// first ad matching the configured provider and the requested type
					if(a.getProvider().equals(config.getAdProvider()) && a.getType().equals(adType)) {
						ad = a;
						break;
					}
				}
			}
		}
		return ad;
	}
	
	/**
	 * Get media items from the first page of the news feed
	 * 
	 * @param type
	 * @return List of MediaItem objects loaded from a URL feed
	 */	
	public List<MediaItem> getMediaItems(int type) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		// Passes page 1, so even the first page gets "&page=1" appended.
		return getMediaItems(1, type);
	}
	
	/**
	 * Get media items from the news url feed
	 * 
	 * @param page number
	 * @param type
	 * @return List of MediaItem objects loaded from a URL feed
	 */
	public List<MediaItem> getMediaItems(int page, int type) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		Config config = getConfig();
		if (config == null) {
			return null;
		}
		String url = config.getFeed(Config.NEWS);
		return getMediaItems(url, page, type, DEFAULT_TTL);
	}
	
	/**
	 * Get media items from a url feed
	 * 
	 * @param url
	 * @param page number
	 * @param type
	 * @return List of MediaItem objects loaded from a URL feed
	 */
	public List<MediaItem> getMediaItems(String url, int page, int type) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		return getMediaItems(url, page, type, DEFAULT_TTL);
	}
	
	/**
	 * Get media items from a url feed
	 * 
	 * @param url
	 * @param page number
	 * @param type
	 * @param ttl
	 * @return List of MediaItem objects loaded from a URL feed
	 */
	public List<MediaItem> getMediaItems(String url, int page, int type, int ttl) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		List<MediaItem> mediaItems = null;
		
		Config config = getConfig();
		if(config != null) {
			if(page > 0) {
				// This appends with "&", so it assumes the URL already has a query string. For
				// example, ".../news?x=1" with page 2 becomes ".../news?x=1&page=2". Each page
				// gets its own cache file because the key includes the page. A page of 0 or below
				// leaves the URL unchanged.
				url += "&page=" + page;
			}
			Object object = fetchFile(url, ttl, url, new MediaItemHandler(type));
			if (object != null) { // check is from file, or download and cache
				mediaItems = ((MediaItemHandler)object).getMediaItemList();
			}
		}	
		return mediaItems;
	}
	
	/**
	 * Get media items from the more url feed
	 * 
	 * @return List of MediaItem objects loaded from a URL feed
	 */
	public List<MediaItem> getMoreItems() throws MalformedURLException, IOException, SAXException, URISyntaxException {
		return getMoreItems(DEFAULT_TTL);
	}
	
	/**
	 * Get media items from the more url feed
	 * 
	 * @param ttl
	 * @return List of MediaItem objects loaded from a URL feed
	 */
	public List<MediaItem> getMoreItems(int ttl) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		List<MediaItem> mediaItems = null;
		Config config = getConfig();
		if (config != null) {
			String url = config.getFeed(Config.MORE);
			Object object = fetchFile(url, ttl, url, new MoreHandler());
			if(object != null) {
				mediaItems = ((MoreHandler)object).getStoryList();
			}
		} 
		return mediaItems;
	}
	
	/**
	 * Get Media item from specific URL
	 * 
	 * @param url
	 * @return MediaItem loaded from specified URL
	 */
	public MediaItem getNewsDetail(String url) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		return getNewsDetail(url, DEFAULT_TTL);
	}
	
	/**
	 * Get Media item from specific URL
	 * 
	 * @param url
	 * @param ttl
	 * @return MediaItem loaded from specified URL
	 */
	public MediaItem getNewsDetail(String url, int ttl) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		MediaItem media = null;
		
		Object object = fetchFile(url, ttl, url, new NewsDetailHandler());
		if(object != null) {
			media = ((NewsDetailHandler)object).getStoryDetail();
		}
	
		return media;
	}
	
	/**
	 * Get Photo gallery items from photo url feed
	 * 
	 * @return List of PhotoGallery objects loaded from the photos feed url
	 */
	public List<PhotoGallery> getCarouselGalleries() throws MalformedURLException, IOException, SAXException, URISyntaxException {
		return getCarouselGalleries(DEFAULT_TTL);
	}
	
	/**
	 * Get Photo gallery items from photo url feed
	 * 
	 * @param ttl
	 * @return List of PhotoGallery objects loaded from the photos feed url
	 */
	public List<PhotoGallery> getCarouselGalleries(int ttl) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		List<PhotoGallery> photoGalleries = null;
		
		Config config = getConfig();
		if(config != null) {
			String url = config.getFeed(Config.PHOTOS);
			Object object = fetchFile(url, ttl, url, new PhotoGalleryHandler());
			if (object != null) { // check is from file, or download and cache
				photoGalleries = ((PhotoGalleryHandler)object).getPhotoGalleryList();
			} 
		} 	
		return photoGalleries;
	}
	
	/**
	 * Get Photo gallery items from photo gallery feed
	 * 
	 * @param url
	 * @return List of PhotoGallery objects loaded from the given url
	 */
	public List<PhotoGallery> getPhotoGalleries(String url) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		return getPhotoGalleries(url, DEFAULT_TTL);
	}
	
	/**
	 * Get Photo gallery items from photo gallery feed
	 * 
	 * @param url
	 * @param ttl
	 * @return List of PhotoGallery objects loaded from the given url
	 */
	public List<PhotoGallery> getPhotoGalleries(String url, int ttl) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		List<PhotoGallery> photoGalleries = null;
		
		Object object = fetchFile(url, ttl, url, new PhotoGalleryHandler());
		if (object != null) { // check is from file, or download and cache
			photoGalleries = ((PhotoGalleryHandler)object).getPhotoGalleryList();
		}
	
		return photoGalleries;
	}
	
	/**
	 * Get Video gallery items from video url feed
	 * 
	 * @return List of VideoGallery objects loaded from the videos feed url
	 */
	public List<VideoGallery> getVideoGalleries() throws MalformedURLException, IOException, SAXException, URISyntaxException {
		return getVideoGalleries(DEFAULT_TTL);
	}
	
	/**
	 * Get Video gallery items from video url feed
	 * 
	 * @param ttl
	 * @return List of VideoGallery objects loaded from the videos feed url
	 */
	public List<VideoGallery> getVideoGalleries(int ttl) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		List<VideoGallery> videoGalleries = null;
		
		Config config = getConfig();
		if(config != null) {
			String url = config.getFeed(Config.VIDEOS);
			Object object = fetchFile(url, ttl, url, new VideoGalleryHandler());
			if (object != null) { // check is from file, or download and cache
				videoGalleries = ((VideoGalleryHandler)object).getVideoGalleryList();
			} 
		} 	
		return videoGalleries;
	}
	
	/**
	 * Get Video items from Video gallery feed
	 * 
	 * @param url
	 * @return List of MediaItem objects loaded from the given url
	 */
	public List<MediaItem> getVideoItems(String url) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		return getVideoItems(url, DEFAULT_TTL);
	}
	
	/**
	 * Get Video items from Video gallery feed
	 * 
	 * @param url
	 * @param ttl
	 * @return List of MediaItem objects loaded from the given url
	 */
	public List<MediaItem> getVideoItems(String url, int ttl) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		List<MediaItem> videoItems = null;
		
		Object object = fetchFile(url, ttl, url, new VideoHandler());
		if (object != null) { // check is from file, or download and cache
			videoItems = ((VideoHandler)object).getVideoList();
		}
		
		return videoItems;
	}
	
	/**
	 * Get single video item from the Video feed
	 * 
	 * @param url
	 * @return first MediaItem loaded from the given url
	 */
	public MediaItem getVideo(String url) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		return getVideo(url, DEFAULT_TTL);
	}
	
	/**
	 * Get single video item from the Video feed
	 * 
	 * @param url
	 * @param ttl
	 * @return first MediaItem loaded from the given url
	 */
	public MediaItem getVideo(String url, int ttl) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		MediaItem video = null;
		
		List<MediaItem> videos = getVideoItems(url, ttl);
		// Returns null for a null or empty list. Otherwise it returns only the first item.
		if(videos != null && !videos.isEmpty()) {
			video = videos.get(0);
		}
		
		return video;
	}
	
	/**
	 * Get settings detail
	 * 
	 * @param url
	 * @return SettingsDetail loaded from the given url
	 */
	public SettingsDetail getSettingsDetail(String url) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		SettingsDetail detail = null;
		// A config must be loadable even though only the given URL is fetched. Without one this
		// returns null. The TTL is always DEFAULT_TTL.
		Config config = getConfig();
		if (config != null) {
			Object object = fetchFile(url, DEFAULT_TTL, url, new SettingsDetailHandler());
			if(object != null) {
				detail = ((SettingsDetailHandler)object).getSettingsDetail();
			}
		} 	
		return detail;
	}
	
	/**
	 * Get media list from the stack feed
	 * 
	 * @return List of MediaItem objects
	 */
	public List<MediaItem> getStackItems() throws MalformedURLException, IOException, SAXException, URISyntaxException {
		return getStackItems(DEFAULT_TTL);
	}
	
	/**
	 * Get media list from the stack feed
	 * 
	 * @param ttl
	 * @return List of MediaItem objects
	 */
	public List<MediaItem> getStackItems(int ttl) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		List<MediaItem> mediaItems = null;
		
		Config config = getConfig();
		if(config != null) {
			String url = config.getFeed(Config.STACK);
			Object object = fetchFile(url, ttl, url, new StackHandler());
			if (object != null) { // check is from file, or download and cache
				mediaItems = ((StackHandler)object).getStackList();
			} 
		} 	
		return mediaItems;
	}
	
	/**
	 * Get Categories
	 * 
	 * @return List of Category objects
	 */
	public List<Category> getCategories() throws MalformedURLException, IOException, SAXException, URISyntaxException {
		return getCategories(DEFAULT_TTL);
	}
	
	/**
	 * Get Categories list, sorted by name
	 * 
	 * @param ttl
	 * @return List of Category objects
	 */
	public List<Category> getCategories(int ttl) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		List<Category> categoryList = null;
		Config config = getConfig();
		if(config != null) {
			String url = config.getFeed(Config.CATEGORIES);
			Object object = fetchFile(url, ttl, url, new CategoryHandler());
			if (object != null) { // check is from file, or download and cache
				categoryList = ((CategoryHandler)object).getCategoryList();
				if (categoryList != null && !categoryList.isEmpty()) {
					// Sorts the handler's list in place, case-insensitively by name.
					Collections.sort(categoryList, new Comparator<Category>() {
			            public int compare(Category lhs, Category rhs) {
			            	return lhs.getName().compareToIgnoreCase(rhs.getName());
			            }
					});
				}
			} 
		} 	
		return categoryList;
	}
	
	// helpers
	
	// One fetch at a time: a loader must not read a cache file while another is still writing it.
	private synchronized Object fetchFile(String key, int ttl, String url, BaseHandler handler) throws MalformedURLException, IOException, SAXException, URISyntaxException {
		InputStream is;
		// The cache file name is the decimal hashCode of the first argument, which may be negative
		// (e.g. "-1452"), and sits flat in the app cache directory. The download itself uses the
		// third argument. Every caller passes the same string for both, so the file always belongs
		// to the URL that is fetched.
		String file = "" + key.hashCode();
		
		// download from url, no caching
		if (ttl < 1) {
			Log.d(TAG, "fetchFile: skip file fetch, download from url");
			is = getInputStream(url);
		} else { // get/refresh file, and cache
			is = readFile(file);
			// refreshFile expects milliseconds, so ttl in seconds is multiplied by 1000
			// (DEFAULT_TTL 300 gives 300000 ms, five minutes). The file is downloaded again when
			// it is at least that old, or when readFile could not open it.
			if (refreshFile(file, ttl * 1000) || is == null) {
				if (is != null) {
					is.close();
				}
				is = writeFile(file, getInputStream(url));
			}
		}
		
		// The same parse runs whether the stream came from disk or from the network. The handler
		// holds the parsed result.
		try {
			Xml.parse(is, Xml.Encoding.UTF_8, handler);
		} finally {
			is.close();
		}
		// The return value is always the handler that was passed in. Callers cast it back to that
		// type, and parse failures arrive as SAXException instead of a null.
		return handler;
	}

	/**
	 * Rebuilding the address through the multi-argument URI constructor quotes characters that are
	 * illegal in a URI. For example, a path "/a b" becomes "/a%20b" before the connection opens.
	 */
	private InputStream getInputStream(String urlStr) throws MalformedURLException, IOException, URISyntaxException {
		URL url = new URL(urlStr);
		URI uri = new URI(
			    url.getProtocol(), 
			    url.getUserInfo(), 
			    url.getHost(), 
			    url.getPort(), 
			    url.getPath(), 
			    url.getQuery(), 
			    url.getRef());
		Log.d(TAG, "getInputStream: " + uri.toURL().toString());
		return uri.toURL().openConnection().getInputStream();
	}

	private InputStream readFile(String name) {
		try {
			File file = new File(mContext.getCacheDir(), name);
			// A missing file yields null here, which makes fetchFile download the feed.
			Log.d(TAG, "readFile: " + file.getAbsolutePath() + ", fileExists=(" + file.exists() + ")");
			if (file.exists())
				return new BufferedInputStream(new FileInputStream(file), 8*1024);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	private InputStream writeFile(String name, InputStream is) throws IOException {
		FileOutputStream fos = null;
		try {
			File file = new File(mContext.getCacheDir(), name);
			if (file.exists()) {
				Log.d(TAG, "writeFile: " + file.getAbsolutePath() + ", file already exists");
			} else {
				Log.d(TAG, "writeFile: " + file.getAbsolutePath() + ", created new file");
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			// Copies the whole network stream to the cache file in 1 KB chunks, then reopens the
			// file, so parsing reads the saved copy rather than the socket.
			while((len=is.read(buf))!=-1){
			    fos.write(buf,0,len);
			}
			is.close();
			fos.flush();
			fos.close();
			is = new BufferedInputStream(new FileInputStream(file), 8*1024);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			if (fos != null) {
				// a partly copied feed is neither parsed nor kept as the cache file
				new File(mContext.getCacheDir(), name).delete();
				fos.close();
				is.close();
				throw e;
			}
		}
		return is;
	}

	private boolean refreshFile(String name, long ttl) {
		File file = new File(mContext.getCacheDir(), name);
		if (file.exists()) {
			long age = System.currentTimeMillis() - file.lastModified();
			// Returns false only for an existing file younger than ttl milliseconds. For example,
			// with ttl 300000 a file modified 120000 ms ago is kept, and a missing file always
			// triggers a refresh.
			if (age < ttl) {
				Log.d(TAG, "refreshFile: " + file.getAbsolutePath() + ", ttl=(" + ttl + ") age=(" + age + ")");
				return false;
			}
		}
		Log.d(TAG, "refreshFile: " + file.getAbsolutePath());
		return true;
	}
	
	public void flushCache() {
		Log.d(TAG, "flushCache");
		mConfig = null;
		// Deletes every file in the app cache directory, not only the feeds written here. Clearing
		// mConfig forces the next getConfig to reload. The feed URL is kept.
		File[] files = mContext.getCacheDir().listFiles();
		if(files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
	
}
