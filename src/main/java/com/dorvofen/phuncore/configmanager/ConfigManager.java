/*
 * Keeps one process-wide manager that fetches a JSON configuration in the background and acts on
 * it. register creates the singleton, resolves the SDK key and starts a ConfigLoader2 task; later
 * calls swap in the new context and listener and reload only if an earlier load finished without a
 * result. The task tries several URLs, first through the cache and then bypassing it, then on the
 * main thread stores the result, runs a daily upgrade check, starts optional modules by reflection
 * and saves server-supplied URLs for the next load. Outcomes go to a weakly held listener,
 * otherwise to alert dialogs.
 */
package com.dorvofen.phuncore.configmanager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorvofen.phuncore.cache.PhunCache;
import com.dorvofen.phuncore.util.helpers.AesCrypto;
import com.dorvofen.phunlocation.LocationTracker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles loading and caching of configuration options delivered via JSON.
 *
 */

public final class ConfigManager {
	
	/**
	 * Created by the first register call only; afterwards register updates this instance rather
	 * than replacing it.
	 */
	private static ConfigManager instance = null;
	
	/**
	 * Held weakly so a registered Activity can be collected; a null reference means no listener
	 * was set, which makes applyConfig show dialogs itself.
	 */
	private WeakReference<ConfigManagerListener> listener = null;
	private final PhunCache cache;
	/**
	 * Replaced on every register call and read by StartActivityListener, so dialogs and lookups
	 * use the most recent context.
	 */
	WeakReference<Context> contextRef;
	private final String sdkKey;
	private final String encryptionKey;
	/**
	 * Stays null until a load succeeds; register uses this to decide whether to reload.
	 */
	private JSONObject jsonConfig;
	private LocationTracker locationTracker;
	/**
	 * The most recently started task; register checks its status so a new load starts only after
	 * the previous one has finished.
	 */
	private ConfigLoader2 loader;

	private ConfigManager (final Context context, final String encryptionKey, final String sdkKey) {
		this.sdkKey = sdkKey;
		this.contextRef = new WeakReference<Context>(context);
		this.cache = PhunCache.getCache(context);
		this.encryptionKey = encryptionKey;
	}
	
	/**
	 * This method reads the release type from metadata in the AndroidManifest.
	 * It defaults to the production server, but will point to the dev server
	 * if the release type is dev.
	 */
	private String resolveServerUrl() {
		
    	// Returned unchanged when the package lookup fails.
    	String urlString = "http://config.example/api/configuration/";

		
    	String packageName = contextRef.get().getPackageName();
    	PackageManager packageManager = contextRef.get().getPackageManager();
    	Bundle metaData = null;
    	
    	try {
    		ApplicationInfo info = packageManager.getApplicationInfo( packageName, PackageManager.GET_META_DATA );
    		metaData = info.metaData;
    		
    		String buildType = null;
    		if (metaData != null) {
    			buildType = metaData.getString("com.dorvofen.phuncore.DORVOFEN_RELEASE_TYPE");
    		}
    		// Matched case-insensitively; only "development" selects the dev server, and any other
    		// or missing release type uses production.
    		if (buildType != null && buildType.equalsIgnoreCase("development")) {
    			urlString = "http://config-dev.example/api/configuration/";
    		} else if (buildType != null && buildType.equalsIgnoreCase("production")) {
    			urlString = "http://config.example/api/configuration/";
    		} else {
    			urlString = "http://config.example/api/configuration/";
    		}
    	} catch (NameNotFoundException e) {
    		return urlString;
    	}
    	
		return urlString;
	}
	
	
    public static void register (final Context context, final String myKey, final String encryptionKey, final boolean listen, final boolean skipCache) {
    	
    	String key;
    	// The key comes from manifest metadata only when none is passed; it stays empty if the
    	// lookup fails and becomes null if the entry is absent, since Bundle.getString returns
    	// null for a missing key.
    	if (instance == null) {
    		if (myKey == null) {
    			key = "";
	    		//First try to fetch key from meta data.
		    	String packageName = context.getPackageName();
		    	PackageManager packageManager = context.getPackageManager();
		    	
		    	try {
		    		ApplicationInfo info = packageManager.getApplicationInfo( packageName, PackageManager.GET_META_DATA );
		    		Bundle metaData = info.metaData;
		    		if (metaData != null) {
		    			key = metaData.getString("com.dorvofen.phuncore.DORVOFEN_SDK_KEY");
		    		}
		    	} catch (NameNotFoundException e) {
		    		e.printStackTrace();
		    	}
    		} else {
    			key = myKey;
    		}

			// The instance must exist before loading, because fetchJson reads the SDK key through
			// the static instance.
			instance = new ConfigManager(context, encryptionKey, key);    		
			
    		instance.loadConfig(skipCache);
        	if (listen) {
        		// When listen is true the context must implement ConfigManagerListener, otherwise
        		// this cast throws ClassCastException.
        		instance.setConfigManagerListener((ConfigManagerListener) context);
        	}
        	

    	} else {
    		instance.contextRef = new WeakReference<Context>(context);
    		// Reloads only if no configuration was applied and the previous task has finished, so
    		// a running load is not duplicated.
    		if (instance.jsonConfig == null && instance.loader.getStatus() == AsyncTask.Status.FINISHED) {
    			instance.loadConfig(skipCache);
    		}
        	if (listen) {
        		instance.setConfigManagerListener((ConfigManagerListener) context);
        		// A listener registering after the configuration is already loaded gets an
        		// immediate callback with false, since no upgrade check runs on this path.
        		if (instance.jsonConfig != null) {
        			((ConfigManagerListener) context).configDidFinishLoading(false);
        		}
        	}
    	}

		// A new location tracker is created on every register call, but only when fine location
		// permission is granted.
		if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, context)) {
			instance.locationTracker = new LocationTracker(context);
		}
    }

    private static boolean hasPermission(String permission, Context context) {
		return context.checkCallingOrSelfPermission(permission)
				== PackageManager.PERMISSION_GRANTED;
	}


	public void setConfigManagerListener(ConfigManagerListener listener) {
    	this.listener = new WeakReference<ConfigManagerListener>(listener);
    	
    }

	public static void register (final Context context, final String key) {
		// These overloads pass a null encryption key, so fetchJson accepts plain unencrypted JSON
		// when decryption yields nothing.
		ConfigManager.register(context,key, null, false, false);
	}
	
	public static void register (final Context context) {
		ConfigManager.register(context,null, null, false, false);
	}
	
	public static void register (final Context context, final String key, final boolean listen) {
		ConfigManager.register(context,key, null, listen, false);
	}
	
	public static void register (final Context context, final String key, final boolean listen, final boolean skipCache) {
		ConfigManager.register(context,key, null, listen, skipCache);
	}
	
	public static void register (final Context context, final boolean listen) {
		ConfigManager.register(context,null, null, listen, false);
	}

	/**
	 * Null until the first register call.
	 */
	public static ConfigManager getConfigManager() {
		return instance;
	}
	
	/**
	 * Loads the configuration in the background.
	 */

	private void loadConfig( boolean skipCache ) {
		
		// A new task is needed each time because an AsyncTask instance can run only once.
		loader = new ConfigLoader2();
		loader.execute(skipCache);


	}


	/**
	 * Fetches the configuration off the main thread in doInBackground and applies it in
	 * onPostExecute, which runs on the main thread where dialogs can be shown.
	 */
	private class ConfigLoader2 extends AsyncTask<Boolean, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Boolean... params) {
			return resolveConfig(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			applyConfig (result);

		}

		protected JSONObject resolveConfig (Boolean... params)
		{
			String prefConfigCacheUrl = getPrefConfigCacheUrl();
			String prefConfigUrl = getPrefConfigUrl();
			String metaConfigUrl = getMetaConfigUrl();
			String serverUrl = resolveServerUrl();
			boolean skipCache = params[0];
			
			JSONObject jsonConfig;
			
			// First pass, allowed to use cached responses, in priority order: saved cache URL,
			// saved configuration URL, manifest URL, built-in server URL; the first parseable
			// result wins.
			if (!skipCache) {			
				// first cache
				if (prefConfigCacheUrl != null) {
					jsonConfig = fetchJson( prefConfigCacheUrl, false );
					if (jsonConfig != null)  {
						return jsonConfig;
					}
				}
				// then preference
				if (prefConfigUrl != null) {
					jsonConfig = fetchJson( prefConfigUrl, false );
					if (jsonConfig != null)  {
						return jsonConfig;
					}
				}
				// next metadata
				if (metaConfigUrl != null) {
					jsonConfig = fetchJson( metaConfigUrl, false );
					if (jsonConfig != null) {
						return jsonConfig;
					}
				}
				// then server
				if (serverUrl != null) {
					jsonConfig = fetchJson( serverUrl, false );
					if (jsonConfig != null) {
						return jsonConfig;
					}
				}
			}
			//if we're skipping cache or haven't got preference yet
			if (prefConfigUrl != null) {
				jsonConfig = fetchJson( prefConfigUrl, true );
				if (jsonConfig != null)  {
					return jsonConfig;
				}
			}
			// next metadata
			if (metaConfigUrl != null) {
				jsonConfig = fetchJson( metaConfigUrl, true );
				if (jsonConfig != null) {
					return jsonConfig;
				}
			}
			// then server
			if (serverUrl != null) {
				jsonConfig = fetchJson( serverUrl, true );
				if (jsonConfig != null) {
					return jsonConfig;
				}
			}
			
			// Null makes applyConfig take its failure branch.
			return null;
			
		}
		
		protected void applyConfig (JSONObject jsonConfig)
		{
			boolean updateNeeded = false;
			
			if ( jsonConfig != null ) { //if JSON loads
				ConfigManager.this.jsonConfig = jsonConfig;
				
				//first check if upgrade is required.
				
				boolean requireUpgrades = false;
				try {
					// Only the string "1" under feedback.requireUpgrades forces a check; a missing
					// object or field leaves it false.
					String strReqUpgrades = jsonConfig.getJSONObject("feedback").getString("requireUpgrades");
					if (strReqUpgrades.equalsIgnoreCase("1")) {
						requireUpgrades = true;
					}
				} catch (JSONException e2) { }				

				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
				
				Date now = new Date();
				long time = now.getTime();

				updateNeeded = false;
				long prevTime = preferences.getLong("updatedDate", 0);
				// 86400000 ms is 24 hours, so the update check runs at most once a day. Example: a
				// stored 0 on first run always triggers it; stored 150,000,000 with now
				// 200,000,000 gives a window of 113,600,000, which is earlier, so no check.
				long prevCheckWindowTime =  time - 86400000L;
				SharedPreferences.Editor edit = preferences.edit();
				if (prevCheckWindowTime > prevTime) {
					updateNeeded = true;
					// Written to the editor here but saved only by the single commit further down.
					edit.putLong("updatedDate", time); //store this new preference					
				}
				
				// With no live listener an available upgrade shows the alert and clears the flag;
				// with a listener the flag stays true and is passed to configDidFinishLoading.
				if (updateNeeded || requireUpgrades) {
					if (checkForUpgrade()) {
						if (listener == null || listener.get() == null) {
							showUpgradeAlert();
							updateNeeded = false;
						} else {
							updateNeeded = true;
						}
					} else {
						updateNeeded = false;
					}
				} else {
					updateNeeded = false;
				}

				
				
				// Initialize Tremor Video via reflection if an ad ration of type 100 is configured.
				JSONArray data = null;
				// Each level of this path must exist; any missing level leaves data null and skips
				// the reflective start below.
				try {
					JSONObject ads = jsonConfig.getJSONObject("adNetworks");
					JSONObject versions = ads.getJSONObject("versions");
					JSONObject advanced = versions.getJSONObject("advanced");
					JSONObject rations = advanced.getJSONObject("rations");
					data = rations.getJSONArray("default");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				// keeps the last ration of type 100
				JSONObject tremorAd = null;
				if (data != null) {
					for (int i = 0; i < data.length(); i++) {
						try {
							JSONObject ration = data.getJSONObject(i);
							int type = ration.getInt("type");
							// A later ration of type 100 replaces an earlier one, so the last
							// match is used; entries without an integer type are skipped.
							if (type == 100) {
								tremorAd = ration;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				if (tremorAd != null) {
					String appID = null;
					try {
						JSONObject key = tremorAd.getJSONObject("key");
						appID = key.getString("appID");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
					if (appID != null) {
						try {
							// Loads the class by name, calls its static initialize(Context,
							// String) with the appID, then start(); any reflection failure is
							// logged and loading continues.
							Class<?> tremor = Class.forName("com.tremorvideo.sdk.android.videoad.TremorVideo");
							Method initialize = tremor.getDeclaredMethod("initialize", new Class[] {
								Context.class, String.class });
							Method start = tremor.getDeclaredMethod("start", (Class<?>[])null);
							initialize.invoke(null, new Object[] {
								contextRef.get(), appID });
							start.invoke(null, (Object[])null);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				}
				
				JSONObject services = null;
				try {
					// Server-supplied URLs are saved so the next load's first pass tries them
					// before the manifest and built-in server URLs.
					services = jsonConfig.getJSONObject("services");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				String configUrl = null;
				if (services != null) {
					try {
						configUrl = services.getString("configurationServer");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (configUrl != null) {
						edit.putString("configUrl", configUrl);
					}
				}
				
				String configCacheUrl = null;
				if (services != null) {
					try {
						configCacheUrl = services.getString("configurationCacheURL");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (configCacheUrl != null) {
						edit.putString("configCacheUrl", configCacheUrl);
					}
				}
				
				// One commit saves the check timestamp and both URLs together.
				edit.commit();
				
				//Init promotions.
				try {
					// Optional module started through its Context constructor; a missing class is
					// ignored silently, other failures are logged.
					Class<?> promoClass = Class.forName("com.dorvofen.phunpromo.PhunPromo");
					Constructor<?> promoConstructor = promoClass.getConstructor(Context.class);
					promoConstructor.newInstance(contextRef.get());
				} catch (java.lang.ClassNotFoundException e) {
					//If PromoSDK isn't included, nothing happens and the SDK continues.
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

				// The listener is told only after preferences are committed and optional modules
				// started.
				if (listener != null && listener.get() != null) {
					listener.get().configDidFinishLoading(updateNeeded);
				}
			} else {
				// A listener that was set but has been collected gets no call and no alert; with
				// no listener at all a no-network alert appears, but only when the context is an
				// Activity.
				if (listener != null) {
					if (listener.get() != null) {
						listener.get().configLoadFailed();
					}
				} else {
					//If listener doesn't exist, then pull up Context.
					Activity activity;
					try {
						activity = (Activity) contextRef.get();
						ConfigManager.this.showNoNetworkAlert(activity);
					} catch (ClassCastException e) {}
				}
			}
		}


	}
	

	/**
	 * Calls out to fetch the JSON data
	 */
	
	protected JSONObject fetchJson( String configUrl, boolean skipCache )
	{
		// The += changes only the local parameter; the SDK key is read from the static instance.
		String serviceUrl = configUrl += "?sdk=" + instance.sdkKey;

		// The skipCache flag is passed through to PhunCache, which chooses between cached and
		// fresh responses.
		String jsonString = cache.phunCacheHttpGet( serviceUrl, skipCache);
		
		
		// Decryption is tried first; plain JSON is accepted only when no encryption key was given,
		// so with a key set an undecryptable response yields null.
		String decString = AesCrypto.decrypt( jsonString);
		if (decString != null) {
			try {
				return new JSONObject( decString );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (encryptionKey == null) {
			try {
				//no key is registered, so the configuration is plain text
				return new JSONObject( jsonString );
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}
		return null;
	}

	
	/**
	 * Read on each load; written by applyConfig from services.configurationServer.
	 */
	protected String getPrefConfigUrl() {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
    	return preferences.getString("configUrl",null);
	}
	
	/**
	 * Written by applyConfig from services.configurationCacheURL and tried first in the cached
	 * pass.
	 */
	protected String getPrefConfigCacheUrl() {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
    	return preferences.getString("configCacheUrl",null);

	}
	
	/**
	 * The dialog cannot be cancelled; OK finishes the given activity through
	 * FinishActivityListener.
	 */
	public void showNoNetworkAlert(Activity activity) {
  
	    AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get());
	    builder.setMessage("Please return here when you have a network connection.")
	    .setCancelable(false)
	    .setPositiveButton("OK",
	            		new FinishActivityListener(this, activity)
	            )
	    .setTitle("Network Connection Needed");
	    
	    AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * The store link comes from information.storeUrl, falling back to a generic market URI;
	 * information.name, if present, goes into the message, e.g. name Foo gives "A new version of
	 * Foo is available".
	 */
	public void showUpgradeAlert() {
		  
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		try {
			JSONObject info = jsonConfig.getJSONObject("information");
			String storeUrl = info.getString("storeUrl");
			intent.setData( Uri.parse( storeUrl ));
		} catch (JSONException e) {
			intent.setData( Uri.parse( "market://details" ));
			e.printStackTrace();
		}
		
		String appName = "";
		try {
			appName = " of " + jsonConfig.getJSONObject("information").getString("name");
		} catch (JSONException e1) {
			
		}
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get());
	    builder.setMessage("A new version" + appName + " is available")
	    .setCancelable(false)
	    .setPositiveButton("Update",
	    		new StartActivityListener(this, intent))
	    .setNegativeButton("Later",
	            		new NoOpClickListener(this)
	            );
	    
	    AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Returns if there's an update available.
	 * Compares the app's version code from PackageManager with the build number in the configuration.
	 * 
	 */
	public boolean checkForUpgrade() {
		boolean retVal = false;
		int appVersion = 0;
		int buildVersion = 0;
		if (jsonConfig == null) {
			Log.d("PhunCore", "checkForUpgrade gets called before jsonConfig is finished.");
			return retVal;
		}
        try {
    		JSONArray versionArray = jsonConfig.getJSONArray("versions");
			JSONObject versionObj = versionArray.getJSONObject(0);
    		buildVersion = versionObj.getInt("buildNumber");
    	} catch (JSONException e) {
    		Log.d("PhunCore", "Couldn't find app version, setting to 0");
    		buildVersion = 0;
    	}
		
		try {
			PackageInfo pInfo = contextRef.get().getPackageManager().getPackageInfo(contextRef.get().getPackageName(), 0);
			appVersion = pInfo.versionCode;
		} catch (NameNotFoundException e) {
			Log.d("PhunCore", "Couldn't access app information, setting version code to 0");
			appVersion = 0;
		} catch (NullPointerException e) {
			// A collected context makes contextRef.get() null, and the resulting
			// NullPointerException ends the check with false.
			Log.d("PhunCore", "checkForUpgrade gets called before getPackageInfo is finished.");
			return retVal;
		}
		
		if (appVersion < buildVersion) {
			retVal = true;
		}
		
		return retVal;
	}
	
	/**
	 * Fetches the config url from the metadata in the Android Manifest.
	 */
	protected String getMetaConfigUrl() {
		String configUrl = null;
		
    	String packageName = contextRef.get().getPackageName();
    	PackageManager packageManager = contextRef.get().getPackageManager();
    	
    	try {
    		ApplicationInfo info = packageManager.getApplicationInfo( packageName, PackageManager.GET_META_DATA );
    		Bundle metaData = info.metaData;

    		if (metaData != null) {
    			configUrl = metaData.getString("com.dorvofen.phuncore.DORVOFEN_CONFIG_URL");
    		}
    	} catch (NameNotFoundException e) {
    		e.printStackTrace();
    	}

		return configUrl;
	}

	/**
	 * Returns the loaded configuration, or null if none has been loaded yet.
	 */
	public JSONObject getJSONConfig() {
		return jsonConfig;
	}

	public String getSdkKey() {
		return sdkKey;
	}

	public String getEncryptionKey() {
		return encryptionKey;
	}
}
